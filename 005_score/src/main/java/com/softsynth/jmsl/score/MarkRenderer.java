package com.softsynth.jmsl.score;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Enumeration;

// renders the various marks that can be associated with a note

public class MarkRenderer
{


	private static int markSize; // size of the mark; 12 pixels scaled by the zoom

	private static Point anchorPoint; // position of the mark being rendered
 
	private static final String[] glyphNames;
	
	static {
		String[] names = new String[27];
		int ii = 0;
		// the names are stored XOR-encoded in two length-prefixed blocks
		String block = "";
		int blockLength = block.length();
		int partLength = '\u000b';
		int pos = -1;
		int blockKey = 108;
		boolean lastBlock = false;
		while(true)
		{
			pos++;
			char[] arrayChar = block.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do
			{
				int key;
				switch(j % 7)
				{
					case 0:
						key = 38;
						break;
					case 1:
						key = 52;
						break;
					case 2:
						key = 60;
						break;
					case 3:
						key = 114;
						break;
					case 4:
						key = 81;
						break;
					case 5:
						key = 43;
						break;
					default:
						key = 88;
						break;
				}
				arrayChar[j] = (char) (arrayChar[j] ^ (blockKey ^ key));
				j++;
			} while(j < arrayChar.length);
			names[ii++] = new String(arrayChar).intern();
			if((pos += partLength) < blockLength)
			{
				partLength = block.charAt(pos);
				continue;
			}
			if(lastBlock)
				break;
			block = "";
			blockLength = block.length();
			partLength = '\u0007';
			pos = -1;
			blockKey = 46;
			lastBlock = true;
		}
		glyphNames = names;
		anchorPoint = new Point();
	}
	
   public static void renderMark(Graphics g, 
                                 double x, double y,
                                 double zoom,
                                 Note n,
                                 int type)
   {
      int dummy = NotePropertiesTransform.getFlowFlag();
		markSize = (int)(12 * zoom);
      positionAnchor(anchorPoint, x, y, zoom, n, type);
		
      switch(type)
      {
         case 0:
				if(dummy != 0)
				return;
         case 1:
            renderAccent(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n);                                 
				if(dummy != 0)
            break;
         case 2:
            renderStaccato(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n);                                 
				if(dummy != 0)
            break;
         case 3:
            renderTenuto(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n);                                 
            if(dummy != 0)
				break;
			case 4:
				renderWedge(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n);
            if(dummy != 0)
				break;
			case 5:
            renderAccentStaccato(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n);
				if(dummy != 0)
            break;
			case 6:
            renderAccentTenuto(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n);
				if(dummy != 0)
            break;
			case 7:
            renderWedgeStaccato(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n);
				if(dummy != 0)
            break;
         case 8:
            renderFermata(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n);
				if(dummy != 0)
            break;
         case 9:
            renderHarmonic(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n); 
            if(dummy != 0)
            break;
        case 10:
            renderTrill(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n);
				if(dummy != 0)
           	break;
	     case 11:
            renderTrillFlat(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n); 
				if(dummy != 0)
            break;
        case 12:
				renderTrillSharp(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n);
            if(dummy != 0)
            break;
        case 13:
				renderTrillNatural(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n); 
            if(dummy != 0)
				break;
        case 14:
			   renderMordant(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n);
            if(dummy != 0)
				break;

        case 15:
			   renderInvertedMordant(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n);
            if(dummy != 0)
				break;
        case 16:
				renderBowedTremolo(g,(int)anchorPoint.x, (int)anchorPoint.y, zoom, n,1);
            if(dummy != 0)
            break;
			case 17:
				renderBowedTremolo(g,(int)anchorPoint.x, (int)anchorPoint.y, zoom, n,2);
            if(dummy != 0)
            break;
			case 18:
				renderBowedTremolo(g,(int)anchorPoint.x, (int)anchorPoint.y, zoom, n,3); 
            if(dummy != 0)
            break;
			case 19:
				renderAccacciatura(g,(int)anchorPoint.x, (int)anchorPoint.y, zoom, n);
            if(dummy != 0)
            break;									   
			case 20:
				renderBreathMarkComma(g,(int)anchorPoint.x, (int)anchorPoint.y, zoom, n);          
				if(dummy != 0)
				break;	
			case 21:
				renderInvertedFermata(g, (int)anchorPoint.x, (int)anchorPoint.y, zoom, n);
            if(dummy != 0)
				break;	
      }
   }
 	
	public static boolean renderBreathMarkComma(Graphics g,
													    					 int x, int y,
													                 double zoom, 
													                 Note note)
	{
		boolean found = false;								                 	
		Staff staff = note.getTrack().getStaff();
		y = (int)(staff.levelOfTopLine() - 13.200000000000001 * zoom);
		Note next = note.nextNote();
		int dummy = NotePropertiesTransform.getFlowFlag();
		if(next == null || Note.lastNoteOfLine(note))
			x = (int)(x + 40 * zoom);
		else
		{
			double normalized = 0.2;
			x = (int)(x * (1-normalized) + normalized * next.getDrawingAnchor().getX());
			if(dummy == 0)
            x = (int)(x + 40 * zoom);
		}			            
		if(!found) found	= renderGlyph(g, x, y, zoom, note,
														glyphNames[14]);	
					         
      if(!found)
		{
				g.drawLine(x, y, x + (markSize / 3), y + markSize / 3);
            g.drawLine(x + (markSize / 3), y + markSize / 3, x, y + markSize);               					               
		}					   
		return found;
	}
	
	public static void renderAccacciatura(Graphics g,
														       int x, int y,
														       double zoom, 
														       Note note)
	{
    	int dummy = NotePropertiesTransform.getFlowFlag();		
		// if the acciaccatura has been beamed to another note, leave it alone
		if(note.getBeamedOut())
			return;        
		
		int off = (int)(14.0 * zoom);
		int mag = 1;
		
		if(note.getStemInfo() == 1)
		{
			x += off;
			mag = -1;
		}
		double y_off;
		y_off = NoteRenderer.getAdjustedStemLength(note, zoom);;
		
		if(!(note.isChord() || note.isInterval()))
			y_off = NoteRenderer.getAdjustedStemLength(note, zoom);
		else
		{
			Note relative;
			if(note.getStemInfo() == 1)
				relative = Note.getHighest(note);
			else
				relative = Note.getLowest(note);
			
			y_off = NoteRenderer.getStemLength(relative, zoom) + 
					  NoteRenderer.calcDistanceBetweenTopAndBottomNotesInChord(note, zoom);
			if(dummy == 0)
				y_off = NoteRenderer.getAdjustedStemLength(note, zoom);			
		}
		
		// the glyph is moved further up when the stem info is 2
		double stem_dy = (note.getStemInfo() == 2) ? -1.5 * zoom * 12.0 : 0.0;
																											 
		boolean found = false;			
		if(!found) found = renderGlyph(g, (int)(x - 7.0 * zoom), (int)(y + mag * y_off + stem_dy), zoom, note,
									              glyphNames[3]);
		if(!found)
         drawSlash(g, x, (int)(y + (mag * 3.5 * (double)(12.0) * 0.6 * zoom)),
						 note.getStemInfo(), zoom);
	}
	
   public static void drawSlash(Graphics g, int mx, int my,  
					                 int stemInfo, double zoom)
   {
			double len = 14.0 * zoom * 2.0;
			int wid = (int)(4.800000000000001 * zoom);
			double rise = 18.0 * zoom;
			int mag = 1;
			if(stemInfo == 1)
				mag = -1;
				
			if(stemInfo == 2)
				my = (int)(my + 26.400000000000002 * zoom);
			
			int left = (int)(mx - len/3.0);
			int right = (int)(mx + len/2.0 + 1.0);
			int yStart = (stemInfo == 1) ? my : (int)(my - rise);
			int yEnd = (stemInfo == 1) ? (int)(my - rise) : my;
			
			int xPoints[] = {left, left, right, right};
			g.fillPolygon(xPoints, new int[] {yStart, yStart + wid, yEnd + wid, yEnd}, xPoints.length);
	}		                     

	
	public static void renderBowedTremolo(Graphics g,
												             int x, int y, 
 												             double zoom, 
 												             Note note,
 												             int count)
	{
   	int dummy = NotePropertiesTransform.getFlowFlag();
		double y_delta = zoom * (6.0 * 1.0);
		double length = zoom * (14.0 * 1.0);
		int off = (int)(14.0 * zoom);
		
		int wid = (int)(4.800000000000001 * zoom) ;
		double h = zoom * 4.0;		
		int dir = 1;
		
		if(note.getStemInfo() == 1)
		{
			x += off;
			dir = -1;
		}
		y = (int)(y + dir * 3.5 * (double)(12.0) * 0.666 * zoom);	
		
		if(note.getStemInfo() == 2)
			y = (int)(y + 26.400000000000002 * zoom); 
		boolean tenor_clef_stem_down = note.getStemInfo() == 0 
											&& note.getLevel() >= 128; 
		boolean tenor_clef_stem_up = note.getStemInfo() == 0
											&& note.getLevel() < 128;
		if(tenor_clef_stem_down) 
		{			
			y = (int)(y + 26.400000000000002 * zoom);
			x += off/2.0;
		} 
		
		if(tenor_clef_stem_up) 
		{			
			y = (int)(y - 18.0 * zoom); 	
			x += off/2.0;		
		}
		y = (int)(y - y_delta * (3 - count) * 0.4); 
			
		boolean found = renderGlyph(g, x, y, zoom, note, 
										glyphNames[10] + count);	
		if(!found)
		{
         // without the flag the first bar is always drawn
	 	   for(int i = 0; i < count || (i == 0 && dummy == 0); i++)
         {
		    	int xPoints[] = {(int)(x - length/2), 
								  		  (int)((x - length/2)),
								  		  (int)((x + (length/2)) + 1),
								  		  (int)((x + (length/2)) + 1)};
			 	int y_low = (int)(y - h);
			 	int yPoints[] = {y,
				 					  y + wid,
						          y_low + wid,
								  	  y_low};
         
			 	g.fillPolygon(xPoints, yPoints, xPoints.length);
            y = (int)(y - y_delta);
         }
     } 		   								
  }


	public static boolean renderAccent(Graphics g, 
									            int x, int y, 
									            double zoom,
									            Note note)
	{
		boolean found = false;
      y = adjustForStem(y, zoom, note);		               
		if(!found) found = renderGlyph(g, x, y, zoom, note,
												 glyphNames[13]);
		if(!found)
		{
         found = renderGlyph(g, x, y, zoom, note,
									   (note.getStemInfo() == 2) ? glyphNames[7] :glyphNames[26]);                                   
                                                   
			if(!found)
			{
				g.drawLine(x, y +  markSize / 4, x + markSize, y +  markSize / 2);
				g.drawLine(x, y + 3 * markSize / 4, x + markSize, y +  markSize / 2);
			}
		}
	   return found;
	}
	
	public static void renderStaccato(Graphics g, 
												         int x, int y, 
												         double zoom,
												         Note note)
	{
		boolean found = false;
		if(!found) found = renderGlyph(g, x, y, zoom, note,
												 glyphNames[16]);
		if(!found)
		{
         found = renderGlyph(g, x, y, zoom, note,
									   (note.getStemInfo() == 2) ? glyphNames[15] : glyphNames[20]);
									                                                                        
			if(!found)		                                          
            g.drawOval(4 *markSize/10 + x, 3 * markSize/8 + y, 
						  		  (markSize)/4, (markSize)/4); 
	   }
	}
	
	public static void renderTenuto(Graphics g, int x, int y, 
									        double zoom,
									        Note note)
	{
		boolean found = false;
		if(!found) found = renderGlyph(g, x, y, zoom, note,
												 glyphNames[24]);
		if(!found)
		{
       	found = renderGlyph(g, x, y, zoom, note,
						  (note.getStemInfo() == 2) ? glyphNames[18] : glyphNames[0]);
			if(!found)			  						  
         	g.drawLine(x, y + markSize/2, x + markSize, y + markSize/2);
		}
	}

	public static void renderWedge(Graphics g, int x, int y, 
										   	 double zoom,
										   	 Note note)
	{
   	int dummy = NotePropertiesTransform.getBranchFlag();						   	 
		boolean found = false;
		if(note.getStemInfo() == 2)
		{
			y = clampAboveStaff(y, zoom, note);
			found = renderGlyph(g, x, y, zoom, note, glyphNames[2]);
			if(found)
				return;
			g.drawLine(x + markSize/8, y + markSize, x + markSize/2, y);
         g.drawLine(x + 7 *markSize/8, y + markSize, x + markSize/2, y);
        	if(dummy == 0)
			return;
		}					
		y = clampBelowStaff(y, zoom, note);
		found = renderGlyph(g, x, y, zoom, note, glyphNames[25]);
		if(!found)
		{
      	g.drawLine(x + markSize/8, y, x + markSize/2, y + markSize);
         g.drawLine(x + 7 * markSize/8, y, x + markSize/2, y + markSize);
		}
	}				                                                        


	public static void renderAccentStaccato(Graphics g,
													    			int x, int y, 
													    			double zoom,
													    			Note note)
	{
		int dummy = NotePropertiesTransform.getFlowFlag();
		boolean found = renderGlyph(g,x, y, zoom, note, 
									 (note.getStemInfo() == 2) ?glyphNames[5] : glyphNames[4]);		                          
		                            
	 	if(!found)
	 	{		                              
			renderStaccato(g,x, y, zoom, note);
			if(note.getStemInfo() == 2)
			{
				y = clampAboveStaff(y, zoom, note);
				renderAccent(g, x, y - markSize/2, zoom, note);
	        	if(dummy != 0)
				return;
	        }
	 		y = clampBelowStaff(y, zoom, note);
			renderAccent(g, x, y, zoom, note);				 		
		}
	}
					  

	public static void renderAccentTenuto(Graphics g,                                         
				                          	int x, int y, 
                                          double zoom,
                                          Note note)
	{
		int dummy = NotePropertiesTransform.getBranchFlag();
		y = adjustForStem(y, zoom, note);			
	
		boolean found = renderGlyph(g, x, y, zoom, note,
				(note.getStemInfo() == 2) ? glyphNames[12] : glyphNames[23]);
		   
  	    if(!found)                          
		{	
			if(!renderAccent(g, x, y, zoom, note))
         {												
			  g.drawLine(x, y + markSize, x + markSize, y + markSize);
         if(dummy == 0)
        	return;	
         }																		
			int stem_down_dy = (int)(y + 1.5 * markSize) ;	
			if(note.getStemInfo() == 2)
			{
				stem_down_dy = y - markSize;
			}
			renderTenuto(g, x, stem_down_dy, zoom, note);										 
		}											                  
	}
	
	// with stem info 2, adjust up, above the staff
	// otherwise, adjust down, below the staff
   private static int adjustForStem(int y, double zoom, Note note)									                  	                          	
	{
    	int dummy = NotePropertiesTransform.getBranchFlag();		
		if(note.getStemInfo() == 2)
    	{    	
			y = clampAboveStaff(y, zoom, note);
        	if(dummy == 0)
			return y;
         }
	 	 y = clampBelowStaff(y, zoom, note);
	 	 return y;
   }


	public static void renderWedgeStaccato(Graphics g,
							   									int x, int y,
							   									double zoom,
							   									Note note)
	{
		int dummy = NotePropertiesTransform.getFlowFlag();
		boolean found = renderGlyph(g,x, y, zoom, note, 
				(note.getStemInfo() == 2) ? glyphNames[9] : glyphNames[11]);
																		
		if(!found)
		{			
			renderStaccato(g,x, y, zoom, note);
			if(note.getStemInfo() == 2)
				y -= markSize/4;						
			renderWedge(g, x, y, zoom, note);
										
	 		if(note.getStemInfo() == 2)
			{
            y = clampAboveStaff(y, zoom, note);
        	if(dummy != 0)
         return;
			}
			y = clampBelowStaff(y, zoom, note);
			y -= (int)(15.0 * zoom);
		}
	}



	public static void renderFermata(Graphics g, int x, int y, 
									         double zoom,
									         Note note)
	{
		y = Math.min(y, (int)(note.getTrack().getStaff().levelOfTopLine() - 24.0 * zoom));
		
		boolean found = false;
		if(!found) found = renderGlyph(g, x, y, zoom, note,
												 glyphNames[19]);
		if(!found)
		{
			g.drawArc(x - markSize/2, y - markSize / 2, markSize * 2, markSize * 2, 180, -180);
			renderStaccato(g, x, y, zoom, note);
		}
	}
	 
	public static void renderInvertedFermata(Graphics g, int x, int y, 
									         double zoom,
									         Note note)
    {
		y = Math.max(y, (int)(note.getTrack().getStaff().levelOfTopLine() + 252.0/3.0 * zoom));
			
		boolean found = false;
		if(!found) found = renderGlyph(g, x, y, zoom, note,
												 glyphNames[21]);
		
		if(!found)
		{
			g.drawArc(x - markSize/2, y - markSize / 2, markSize * 2, markSize * 2, 0, -180);
			renderStaccato(g, x, y, zoom, note);
		}  
 	}
 	
	public static void renderHarmonic(Graphics g, int x, int y, 
									           double zoom,
									           Note note)
	{
		y = clampAboveStaff(y, zoom, note);
		
		boolean found = false;
		if(!found) found = renderGlyph(g, x, y, zoom, note,
									             	 glyphNames[17]);		
		if(!found)
		{
			g.drawOval( markSize /4 + x, y, (markSize * 3) / 4, (markSize * 3) / 4);
	  }
	}


	public static void renderTrill(Graphics g, int x, int y, 
                                  double zoom,
                                  Note note)
	{
		y = clampAboveStaff(y, zoom, note);
		
		boolean found = false;
      	if(!found) 	found = renderGlyph(g, x, y, zoom, note,
									                   glyphNames[22]);
		if(!found)
		{
			g.drawString(glyphNames[6], x, y + markSize);
		}
	}

	// asks each glyph renderer of the score in turn to draw the glyph
	private static boolean renderGlyph(Graphics g,
                                      int x, int y,  
										            double zoom,
										            Note note,
										            String code)
	{
   	int dummy = NotePropertiesTransform.getBranchFlag();								    
      boolean rendered = false;
      Enumeration e = note.getScore().getMusicGlyphRenderers().elements();
      for(boolean first = dummy != 0; first || e.hasMoreElements(); first = false) 
      {
			MusicGlyphRenderer mgr = (MusicGlyphRenderer)e.nextElement();
	  		if((rendered = mgr.render(code, note, x, y + 1.5 * markSize, zoom, g)) && dummy == 0)
      	{                                                
			return rendered;
      	}
		}   
    	return rendered;
	}
    
   public static void renderTrillFlat(Graphics g, int x, int y,
				                          double zoom,
				                          Note note)
	{
		renderTrill(g, x, y, zoom, note);
		y = clampAboveStaff(y, zoom, note);
		NoteRenderer.renderFlatAccidentalAlt(g, note, (int)(x + markSize),
				                           y - 5 * markSize/4, markSize,
				                           3 * markSize/4, zoom);
	}
	   
	public static void renderTrillSharp(Graphics g, int x, int y,
                       	          double zoom,
                       	          Note note)
 	{
      if(note.getStemInfo() != 2)
      		y += 2 * markSize;
		renderTrill(g, x, y, zoom, note);		
		y = clampAboveStaff(y, zoom, note);
		NoteRenderer.renderSharpAccidental(g, note, (int)(x + markSize),
		                           y - 3 * markSize/2, markSize,
		                           3 * markSize/4, zoom);
	}
	
	   
   public static void renderTrillNatural(Graphics g, int x, int y,
				                             double zoom,
				                             Note note)
	{
      if(note.getStemInfo() != 2)
         	y += 2 * markSize;
			renderTrill(g, x, y, zoom, note);
			y = clampAboveStaff(y, zoom, note);
			NoteRenderer.renderNatural(g, note, (int)(x + markSize),
			                           y - 3 * markSize/2, (3 * markSize/4),
			                           (3 * markSize/4), zoom); 
	}
	
	// drawn as an inverted mordent with a vertical line through it
	public static void renderMordant(Graphics g, int x, int y,
									         double zoom,
									         Note note)
	{
		boolean found = false;
		if(!found) found = renderGlyph(g, x, y, zoom, note,
										      		 glyphNames[8]);
		if(!found)
		{
			renderInvertedMordant(g, x, y, zoom, note);
			y = clampAboveStaff(y, zoom, note);
			g.drawLine(x + markSize/2, y , x + markSize/2, y + markSize);				           
		}
	}
			                  
	 
	public static void renderInvertedMordant(Graphics g, int x, int y,
								             double zoom,
								             Note note)
	{		
		boolean found = false;
		y = clampAboveStaff(y, zoom, note);
		if(!found) found = renderGlyph(g, x, y, zoom, note,
									     		 glyphNames[1]);
		if(!found)
		{
			int yy = y + markSize/8;
			int yyy = y + 7 * markSize/8;
			g.drawLine(x , y + markSize/2, x + 1 *markSize/5, yy);
			g.drawLine(x + 1 * markSize/5, yy, x + 2 * markSize/5, yyy);
			g.drawLine(x + 2 * markSize/5, yyy, x + 3 * markSize/5, yy);
			g.drawLine(x + 3 *markSize/5, yy, x + 4 * markSize/5, yyy);
			g.drawLine(x + 4 * markSize/5, yyy, x + markSize, y + markSize / 2);
		}			                    		  
	}
	
	private static int clampBelowStaff(int y, double zoom, Note note)
   {
      if(!NoteFactory.isMultiTrack(note))
      {
      	
      	int y_stem_offscore_down = (int)(note.getTrack().getStaff().levelOfTopLine() + 54.0 * zoom);
			return Math.max(y, y_stem_offscore_down);
		}
		return y;
 	}
	
	private static int clampAboveStaff(int y, double zoom, Note note)
	{
		if(!NoteFactory.isMultiTrack(note))
      {
			int y_stem_offscore_up = (int)(note.getTrack().getStaff().levelOfTopLine() - 18.0 * zoom);
 			return Math.min((int)(y - 6.0 * zoom), y_stem_offscore_up);
		}
		return y;
	}

	private static void positionAnchor(Point2D anchor, 
								  								 	   double x, double y, 
								                         double zoom, 
								                         Note note,
								                         int type) 
	{
      int dummy =  NotePropertiesTransform.getBranchFlag();	
      int levelParity = 1;
		if(note.getStemInfo() == 2 || (note.getCoreDuration() == 0))
		{
			y -= (int)(12.0 * zoom * 1.5);
			if(dummy != 0)
			{
				y += (int)(12.0 * zoom * 1.25);
				levelParity = 0;
			}
		}
		else
	 	{
   		y += (int)(12.0 * zoom * 1.25);		
   		levelParity = 0;
       	}
	 	
		if((type == 2 || 
	 		 type == 3) &&
	    	(note.getLevel() % 2 == levelParity))
			y += (int)(6 * zoom);			       
		anchor.setLocation(x, y);				
	}
}
