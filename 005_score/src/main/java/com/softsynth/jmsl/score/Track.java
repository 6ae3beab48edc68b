package com.softsynth.jmsl.score;

import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpaceComparison;
import com.softsynth.jmsl.DimensionNameSpaceTranslator;
import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.MusicList;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jmsl.score.XMLString;
import com.softsynth.jmsl.util.XMLWritable;

import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

// An ordered list of the notes in one voice of a Staff.
public class Track extends MusicList implements XMLWritable
{
    private Vector userBeans = new Vector();
    Staff staff;
    Point2D drawingAnchor = new Point2D.Double();
    int trackNumber;
    
    public static final double TOLERABLE_ERROR;

    // next index used by insertNote(Note)
    int insertionIndex = 0;
    
    private double multitrackRestAdjustmentY = 0.0;
	
	private double wedgeShiftY = 0.0;

    public static final String copyright;

    private static final String[] labels;

    // decodes the label table
    static
    {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        int key = 98;
        boolean secondPart = false;
        int[] masks = {53, 60, 67, 28, 70, 62, 97};
        while (encodedLength > 0)
        {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do
            {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
                j++;
            }
            while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength)
            {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) break;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 36;
            secondPart = true;
        }
        labels = decoded;
        copyright = Track.labels[1];
        TOLERABLE_ERROR = Note.coreDurations[8] / 5.0;
    }

    //////////////////////////////////// Instantiation ////////////////////////////////////
    /** for internal use only */
    public Track(Staff staff, int trackNumber)
    {
        super();
        this.trackNumber = trackNumber;
        this.staff = staff;
        insertionIndex = 0;
    }

    /** for internal use only */
    public Track(Staff staff, int trackNumber, Instrument instrument)
    {
        this(staff, trackNumber);
        setInstrument(instrument);
    }

	public double getWedgeShiftY() {
		return wedgeShiftY;
	}

	public void setWedgeShiftY(double wedgeShiftY) {
		this.wedgeShiftY = wedgeShiftY;
	}

    /** Returns true if this track is laid out as a bottom track of its staff. */
    public boolean isBottomTrack()
    {
       	int index = getTrackIndex();
    	int numStaves = getStaff().size();
		int rem2;
    	if(getScore().isUseLegacyMultiTrackOrientation() ) {
        	return(index < numStaves/2 );
    	}
    	else {
	    	//  00 11 22		// new orientation
        	rem2 = index % 2;
            if (rem2 == 0)
            {
                return true;
            }
        	else
            {
            	return false;
            }
    	}
    }

    
    //----------------------------------//
    //--------     NAMESPACE    --------//
    //----------------------------------//

    /**@internal*/
    @Override
    public void setInstrument(Instrument inNewInstrument)
    {
        super.setInstrument(inNewInstrument);
         
        if(inNewInstrument == null) return;
        
        DimensionNameSpace newNameSpace = (inNewInstrument).getDimensionNameSpace();
        if(newNameSpace == null) return;
            
        DimensionNameSpaceTranslator translator = new DimensionNameSpaceTranslator();
    
        // set invariant dimensions
        for(int i=0; i<4; i++)
        {
            translator.addInvariant(i);
        }
        // translate each note and interval
        Enumeration enumeration = this.elements();
        while(enumeration.hasMoreElements())
        {
            Note n =(Note) enumeration.nextElement();
            // translate first (highest or single) note
            translateNoteDimension(newNameSpace, translator, n);
            if(n.isChord())
            {
                Enumeration ints = (n.getIntervals()).elements();
                while(ints.hasMoreElements())
                {
                    translateNoteDimension( newNameSpace, translator, (Note)ints.nextElement() );
                }
            }
        }
    }
    /** @internal */
    private void translateNoteDimension(DimensionNameSpace inNewNS, DimensionNameSpaceTranslator inTranslator, Note inNote)
    {
        // checks whether space dimensions differ, & translates if necessary
        
        double [] newDim;
        DimensionNameSpace oldNameSpace = inNote.getDimensionNameSpace();
        // if note has no namespace yet
        if(oldNameSpace == null) return;
        
        // if spaces are the same
        if( DimensionNameSpaceComparison.equals(inNewNS,oldNameSpace)) return;
        
        // translate dimension
        inTranslator.setDestinationDimensionNameSpace(inNewNS);
        inTranslator.setSourceDimensionNameSpace(oldNameSpace);
        newDim = inTranslator.translate( inNote.getData() ); 
        // no scaling involved
        inNote.setDimensionNameSpace(inNewNS);
        inNote.setDoubleArray(newDim);
    } //end translateNoteDimension()
   
    public int getTrackIndex()
    {
        Vector siblings = staff.getChildren();
        return siblings.indexOf(this);
    }
    
    public Staff getStaff()
    {
        return staff;
    }
    
    public Score getScore()
    {
    		if(getStaff() == null ) return null;
        return getStaff().getScore();
    }

    public Note getNote(int index)
    {
        Vector children = getChildren();
        return (Note)children.elementAt(index);
    }
    
    public Vector getUserBeans()
    {
        return userBeans;
    }
    
    public void addUserBean(Object inBean)
    {
        userBeans.addElement(inBean);
    }
    
    public void removeUserBean(Object inBean)
    {
        userBeans.removeElement(inBean);
    }
    
    public void setDrawingAnchor(Point2D inAnchor)
    {
        drawingAnchor.setLocation(inAnchor);
    }
    
    public Point2D getDrawingAnchor()
    {
        return drawingAnchor;
    }
    
    public boolean isEmpty()
    {
       Vector children = getChildren();
       if( children.size() == 0) 
       	return true;
       else 
       	return false;
    }
    
    public int size()
    {
		return getChildren().size();    	
    }


    public boolean hasElementsLaterThan(double inTime) {
    	double currentTime = 0.0;
    	Enumeration enumeration = elements();
    		while(enumeration.hasMoreElements()) {
    			if(currentTime >= inTime ) return true;
    			currentTime += ((Note)enumeration.nextElement()).getDurationData();
		}
    		return false;
    	
    	}

    public double getDuration() {
    	double currentTime = 0.0;
    	Enumeration enumeration = elements();
    	while(enumeration.hasMoreElements()) {
			currentTime += ((Note)enumeration.nextElement()).getDurationData();
    	}
    	return currentTime;
    }
    	
    public double getStartTimeOfNote(Note inNote) {
	    	double currentTime = 0.0;
	    	
	    	if(inNote.isInterval() ) inNote = inNote.getHandle();
	    	for(int i=0; i<inNote.getNoteIndex(); i++) {
	    		Note foo = (Note) get(i);
	    		currentTime += foo.getDurationData();
	    	}
	    		
	    	return currentTime;
    	}

    public double getEndTimeOfNote(Note inNote) {
    	double currentTime = 0.0;

    	if(inNote.isInterval() ) inNote = inNote.getHandle();
    	for(int i=0; i<=inNote.getNoteIndex(); i++) {
    		Note foo = (Note) get(i);
    		currentTime += foo.getDurationData();
    	}

    	return currentTime;
	}
    
    public Note getFirstNoteAfterTime(double inTime) {
    	double currentTime = 0.0;
    	Enumeration enumeration = elements();
    	while(enumeration.hasMoreElements()) {
    		Note n = (Note)enumeration.nextElement();
    		if(currentTime >= inTime) return n;
    		currentTime += n.getDurationData();
    		}
		return null;
    }
    
    public int getInsertionIndexForTime(double inTime) {
    		Note n = getFirstNoteAfterTime(inTime);
    		if(n==null) return getChildren().size();
    		else return getChildren().indexOf(n);
    }
    
    public Note getLastNoteBeforeTime(double inTime) {
    	double currentTime = 0.0;
    	Note lastNote = null;
    	Enumeration enumeration = elements();
    	while(enumeration.hasMoreElements()&&currentTime <= inTime) {
    		Note n = (Note)enumeration.nextElement();
    		lastNote = n;
    		currentTime += n.getDurationData();
    	}
    	    	
    	if(lastNote != null && lastNote.isChord() ) return Note.getHighest(lastNote);
		return lastNote;
    }
    //////////////////////////////////// Layout ////////////////////////////////////
    
    void unbeamLastNote() {
        Vector children = getChildren();
        if(isEmpty()) return;
        Note last = getNote(children.size() -1 );
        if(last == null ) return;
        last.setBeamedOut(false);
        if(last.isChord() ) {
            Enumeration allIntervals = (last.getIntervals()).elements();
            while(allIntervals.hasMoreElements())
            {
                (((Note) allIntervals.nextElement())).setBeamedOut(false);
            }
            
        }
    }
     
    /**@internal*/
    void clearNaturalAccidentals()
    {
        // clear naturals that are not forced to show
        Enumeration enumeration = elements();
        while(enumeration.hasMoreElements())
        {
            Note myNote = (Note) enumeration.nextElement();
            if(myNote.getAcc() == Note.ACC_NATURAL && myNote.getAccidentalVisibilityPolicy() != Note.ACCIDENTAL_SHOW_ALWAYS  ) {
                myNote.setAcc(Note.ACC_NONE);
            }
            if(myNote.isChord()) {
                Enumeration chord_enum = myNote.getIntervals().elements();
                while(chord_enum.hasMoreElements()) {
                    Note chordNote = (Note)chord_enum.nextElement();
                    	if(chordNote.getAcc() == Note.ACC_NATURAL && chordNote.getAccidentalVisibilityPolicy() != Note.ACCIDENTAL_SHOW_ALWAYS  ) 
                    	{
                        chordNote.setAcc(Note.ACC_NONE);
                    	}
                }
            }
        }
    }

    double sumDurations() {
        double sum = 0.0;
        Enumeration noteEnum = elements();
        while (noteEnum.hasMoreElements())
            sum += ((Note)noteEnum.nextElement()).getDurationData();
        return sum;
    }
    
    public String getDurationReport()
    {
        String reportString = "";
        double trackSum = sumDurations();
        double measureTotal = (getStaff()).getMeasure().getTimeSig().getTotalTime();
        if (Math.abs(trackSum - measureTotal) > TOLERABLE_ERROR && trackSum != 0)
        {
            int staffIndex = (getStaff()).getStaffIndex();
            int measureIndex = ((getStaff()).getMeasure()).getMeasureIndex();
            reportString = labels[0] + (measureIndex + 1) +
            labels[4] + (staffIndex + 1) + labels[2] + measureTotal + labels[7] +
            trackSum + labels[6] + (measureTotal-trackSum);
        }
        return reportString;
    }

    public void layoutChildren()
    {
        layoutChildren(true);
    }
    
    
    // adds the note and, for a chord, its intervals
	void collectBeamNotes(final Vector notes, final Note note)
    {
	    notes.addElement(note);
	    if(note.isChord() ) {
	            Enumeration allIntervals = (note.getIntervals()).elements();
	            while(allIntervals.hasMoreElements()) {
	                notes.addElement((Note) allIntervals.nextElement());
	            }
	    }
    }

    
    
// this is to draw beams
    void updateBeamStemDirections() {

    // get beamed notes segmented into chords
    Vector currentBeamNotes = null;
    Note currentNote = null;
    Enumeration beamEnumeration = elements();
        while (beamEnumeration.hasMoreElements()) {
			currentNote = (Note) beamEnumeration.nextElement();
            if (currentNote.getBeamedOut() ) {
                if (currentBeamNotes == null)   // is this the start of a beam-group ? Create a new beamGroup...
                    currentBeamNotes = new Vector();
           		// add current note's children
                collectBeamNotes(currentBeamNotes, currentNote);
            }
            else {   // not beamed
    			if(currentBeamNotes != null) { // If this is the first note after a beam-group
    				// add current note's children
    				collectBeamNotes(currentBeamNotes, currentNote);
                    // process current beam group
                    BeamRenderer.calcStemDirection(currentBeamNotes);
                    BeamRenderer.setStemDirection(currentBeamNotes);
                    currentBeamNotes = null;
    			}
            }
        }
        // if the last beam-group was not finished
        if (currentBeamNotes != null) {
            // process last beam group
            BeamRenderer.calcStemDirection(currentBeamNotes);
            BeamRenderer.setStemDirection(currentBeamNotes);
            currentBeamNotes = null;
        }
    }

    public void layoutChildren(boolean inSettingAnchors)
    {
        int stemInfo;
        
        if(getStaff().getMeasure().getMeasureIndex() == -1) return;
            
        // If this is a multi-track score...
        boolean amMulti = (getStaff().size() > 1);
        // stemInfo points the notes on an appropriate track up or down automatically, except a manual overrides this for a single note
        stemInfo = 1;	
        
        if(isBottomTrack() )
        {
            stemInfo = 2;
                
        }

        if(inSettingAnchors)
        {
            unbeamLastNote();
        }
        // clear natural accidentals
        clearNaturalAccidentals();

        AccidentalLevelManager levelManager = resetAccidentalLevelManager();

        double scale = getScore().getScoreLayoutManager().getZoom();
        Measure measure = (getStaff().getMeasure());
        double xAnchor = drawingAnchor.getX() + measure.getLeftMargin()*scale;

        TimeSig timeSig = measure.getTimeSig();
        double measureDur =  (timeSig.getTotalTime());

        double maxDur = Math.max(measure.getMaxDuration(), measureDur);
    
        Note currentNote = null;
        // the sum of durations
        double durationSum = 0.0;
        // calc space (according to first/last note)
        double avail = measure.getNoteAreaWidth();
        // space to share
        Enumeration enumeration = elements();
        while(enumeration.hasMoreElements())
			{
			    currentNote = (Note) enumeration.nextElement();
				// in a multi staff score, setup the stem infos of the child notes (only for notes that were not stemInfo-overriden)
			    if (amMulti && (currentNote.getStemInfo() != Note.STEM_NONE) && !currentNote.getStemInfoOverride()) 
			        {
			        	currentNote.setStemInfo(stemInfo);
					}
			    
			    // sum of durations up to and including this note
			    durationSum += currentNote.getDurationData();
			    
			    layoutNote(inSettingAnchors, levelManager, scale, xAnchor, measureDur, durationSum, currentNote);	// includes the children (e.g. chords)
				(new AccidentalPlacementCalculator()).calculateAccidentalPlacement(currentNote);
			    
				// Update xPos for next note
			    double applicableDuration = currentNote.getDurationData();
	    
			    double sucAnchor = scale* avail*applicableDuration / maxDur;
			xAnchor += sucAnchor;  // space to share
		}

        
        
    } //end layoutChildren


	public void setMultitrackRestAdjustmentY(final double adjustmentY) {
		multitrackRestAdjustmentY = adjustmentY;
	}
	public double getMultitrackRestAdjustmentY() {
		return multitrackRestAdjustmentY;
	}
	
	private void layoutNote(final boolean inSettingAnchors, 
	AccidentalLevelManager levelManager, 
	double scale,
    double xAnchor,
    double measureDur,
	double durationSum,
	final Note note) 
{
    Point2D currentAnchor;
    Note[] sortedChord;
    
    // if there is a chord, sort it   
    sortedChord = Note.getSortedChord(note);
 
     int stemInfo = note.getStemInfo();
     for(int i=0; i<sortedChord.length; i++) 
     {
         Note sortedNote = sortedChord[i];
         
         NoteFactory.setLevelPitch(sortedNote, sortedNote.getPitchData());

         // the other chord notes take the stem direction of the first; grace notes stem up
         if(i == 0) 
         {
             stemInfo = sortedNote.getStemInfo();
             if(sortedNote.isGraceNote() && stemInfo == 2) 
             {
                 stemInfo = 1;
                 sortedNote.setStemInfo(stemInfo);
             }
         } else {
            sortedNote.setStemInfo(stemInfo);
         }
         
         currentAnchor = new Point2D.Double(xAnchor, com.softsynth.jmsl.score.ScoreLayoutManager.calcNoteYPos(drawingAnchor.getY(), sortedNote.getLevel(), scale));
         if(sortedNote.isGraceNote()) currentAnchor.setLocation(currentAnchor.getX(), (currentAnchor.getY()+ 12.0 * scale/3.0));
         
         if(inSettingAnchors) 
         {
             sortedNote.setDrawingAnchor(currentAnchor);
             sortedNote.setOverflow((durationSum-measureDur) > TOLERABLE_ERROR);
         }
         
        if (!sortedNote.isRest())
        {
            manageAccidentals(levelManager, sortedNote );
        }
        else if(NoteFactory.isMultiTrack(note)) {
        	// offset rests vertically according to their track
        	double padding = 3.0*12.0*scale;
        	double lineGap = 12.0*scale;
        	int trk = note.getTrack().getTrackIndex();
            double anchorY = currentAnchor.getY();
        	int trkInStaffIdx = note.getScore().isUseLegacyMultiTrackOrientation()
        			? trk % (note.getTrack().getStaff().size()/2) + 1 : trk/2 + 1;

				if(isBottomTrack() )
				{
					anchorY += padding*trkInStaffIdx - lineGap;
				}
				else 
				{
	    			anchorY -=
	    			 padding*trkInStaffIdx - 2*lineGap;
				}

	    		anchorY += getMultitrackRestAdjustmentY()*scale;
	    		
	              currentAnchor.setLocation(currentAnchor.getX(), anchorY);
                
                if(inSettingAnchors) 
                {
                    sortedNote.setDrawingAnchor(currentAnchor);
                }
        }

         layoutGraceNotes(scale, sortedNote, levelManager);

     }
}


	private void layoutGraceNotes(double scale, final Note sortedNote, AccidentalLevelManager levelManager) {
		double x;
		double y;
		Note currentGrace;
		double gapFifth = (12.0*scale);

		int  i=0;
		 for(i=0; i < sortedNote.getGraceNotes().size(); i++)
		 {
		     currentGrace = (Note)(sortedNote.getGraceNotes()).elementAt(i);

 		    x = ((currentGrace).getDrawingAnchor()).getX();
		    y = com.softsynth.jmsl.score.ScoreLayoutManager.calcNoteYPos(drawingAnchor.getY(), currentGrace.getLevel() , scale) + (gapFifth/3);
		    ((currentGrace).getDrawingAnchor()).setLocation(x,y);

		    (currentGrace).setStemInfo(Note.STEM_UP);
		    if(currentGrace.isChord()) layoutNote(true, levelManager, scale, x, 0, 0, currentGrace);
		 }
	}


    // manages accidentals as to use naturals & repeated measure-internal sharps...
    public void manageAccidentals(AccidentalLevelManager inManager, Note inNote)
    {
        int measureAccForLevel;
        int myAcc = inNote.getAcc();
        int level = inNote.getLevel();
        measureAccForLevel = inManager.getAccidentalForLevel(level);
        
        // hide the accidental if it is already in effect at this level
        inNote.setAccHidden(myAcc == measureAccForLevel);
            
        // resolve level conflicts: notes at the same level
        boolean conflicts = hasSameLevelNote(inNote);
        if(conflicts)	{
            if(inNote.getAcc() == Note.ACC_NONE) inNote.setAcc(Note.ACC_NATURAL);
            inNote.setAccHidden(false);
        }
            
        // resolve accidental conflicts: if an accidental is in effect at this level and the note has
        // none, show a natural
        if(measureAccForLevel != 0 && myAcc == 0) {
            inNote.setAcc(Note.ACC_NATURAL);
            inManager.setAccidentalForLevel(0,level);
        }
        else
        {
            // now maintain the level manager
            if(myAcc != measureAccForLevel) 
            {
                inManager.setAccidentalForLevel(myAcc, level);
            }
        }

        // if there have been conflicting notes
        if(conflicts) {
            inManager.setAccidentalForLevel(-1, level);
        }
                
    }

    public AccidentalLevelManager resetAccidentalLevelManager()
    {
        AccidentalLevelManager manager =  getScore().getAccidentalLevelManager();
        manager.clear();
        manager.setAccidentalsFromKeySignature(getStaff());
        return manager;
            
    }

    private boolean hasSameLevelNote(final Note n)
    {
        int thisLevel;
        Enumeration enumeration;
        Note currentPrecedent;
        Note currentNote;
        if(n.isChord())
        {
            // loop till a note of same level is detected (n)
            thisLevel = n.getLevel();
                
            // get enum of chord children
            enumeration = ((n).getIntervals()).elements();
            while (enumeration.hasMoreElements())
            {
                currentNote = (Note) enumeration.nextElement();
                if (currentNote.getLevel() == thisLevel)
                    return true; // found
            }
        }
        else
        if(n.isInterval())
        {
            // loop till a note of same level is detected (n)
            thisLevel = n.getLevel();
            Note p = n.getHandle();
            // check if the principal is at same level
            if(p.getLevel() == thisLevel) return true;
            enumeration = ((n).getIntervals()).elements();
            while (enumeration.hasMoreElements())
            {
                currentPrecedent = (Note)enumeration.nextElement();
                if (currentPrecedent != n && currentPrecedent.getLevel() == thisLevel)
                    return true; // found
            }
            return false;
        }
            
        return false;
    }


    public void insertNote(Note inNote, int index) {
        getChildren().insertElementAt(inNote, index);
       inNote.setTrack(this);
      
        if(getStaff() != null && getStaff().getMeasure() != null)
            getStaff().getMeasure().calcWidth();
    }

    public void insertNote(Note inNote) {
        insertNote(inNote, insertionIndex++);
    }

    public void setInsertionIndex(int newIndex) {
        insertionIndex = newIndex;
    }

    public synchronized void deleteNote(Note inNote)
    {
        Vector children = getChildren();
        if(inNote.isMonoNote())
        {
            children.removeElement(inNote);
        }
        else
        if(inNote.isInterval())
        {
        	inNote.getHandle().removeInterval(inNote);
        }
        else
        if(inNote.isChord())
        {
            // get track-index of the chord
            int invar = children.indexOf(inNote);
            Note firstChild = (Note)(inNote.getIntervals()).elementAt(0);
                        // the first child becomes the new principal: detach it and move the remaining intervals to it
                        firstChild.setHandle(null);
                        inNote.removeInterval(firstChild);
                        Enumeration int_enum = inNote.getIntervals().elements();
                        while(int_enum.hasMoreElements())
            	{
            		firstChild.addInterval( (Note) int_enum.nextElement() );
            	}
                        // kill principal
	            inNote.clearIntervals();
	            children.removeElement(inNote);
	            // put new principal at the old principal's index position
	            insertNote( firstChild , invar );
	            Note.resortChord(firstChild);
        }

        if(getStaff() != null && getStaff().getMeasure() != null)
            getStaff().getMeasure().calcWidth();
        }


    //////////////////////////////////// Drawing ////////////////////////////////////

    public void render(Graphics inGraphics, double inZoom)
    {
        // set stem directions of beamed notes
            updateBeamStemDirections();
            
        // render
        Enumeration enumeration = elements();
        while(enumeration.hasMoreElements())
        {
            Note n = (Note) enumeration.nextElement();
            n.render(inGraphics, inZoom);
        }
    }

    public String getHierarchy()
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Score.indent()+ labels[8]);
        stringBuffer.append(Score.indent());
        Enumeration enumeration = elements();
        while(enumeration.hasMoreElements())
        {
            Note n = (Note) enumeration.nextElement();
            stringBuffer.append(n+" ");
        }
        return stringBuffer.toString();
    }

    //////////////////////////////////// java ////////////////////////////////////

    @Override
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(labels[9]);
        return stringBuffer.toString();
    }


    /** @internal */
    public void writeXML(PrintWriter inOut) throws IOException
    {
            XMLString trackBlock = new XMLString();
            trackBlock.startElement(labels[11],false);
            trackBlock.addAttribute(labels[3],getTrackIndex()+"");
            trackBlock.addAttribute(labels[10],getMultitrackRestAdjustmentY()+"");
            trackBlock.endElement(null,true);
            inOut.println(trackBlock);

            Enumeration enumeration = elements();
            while(enumeration.hasMoreElements())
            {
                Note n = (Note)enumeration.nextElement();
                n.writeXML(inOut);
            }

            if(userBeans != null)
            {
                Enumeration beansEnum = (userBeans).elements();
                while(beansEnum.hasMoreElements())
                {
                    Object bean = beansEnum.nextElement();
                    (new SimpleXMLSaver(bean, labels[5])).writeXML(inOut);
                }
            }

            XMLString trackEndBlock = new XMLString();
            trackEndBlock.endElement(labels[12],true);
            inOut.println(trackEndBlock);
    }
}
