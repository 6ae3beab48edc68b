/*
 * Maps x to a y value that eases from startValue at start to endValue at end along half a cosine
 * period, with zero slope at both ends. setInterp stores the four endpoint values, and interp
 * reads them on every call, so a later setInterp changes all further results. toString joins those
 * values with the text pieces from the static table. main samples the curve and shows it in a
 * MusicShapeEditor window.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

import java.awt.Frame;

/**
 * y = ((startValue + endValue) / 2) + ((startValue - endValue) / 2)
 * * cos( PI * ( x - start ) / ( end - start ) )
 */
public class HalfCosineInterpolator implements Interpolator
{
   /**
    * Written only by setInterp; interp and toString read them.
    */
   private double start, startValue, end, endValue;
   /**
    * Text pieces that toString places between the four values; filled once by the static block.
    */
   private static final String[] strings;

   static
   {
      // decodes the packed, XOR-encoded strings used by toString(), in two passes
      String[] decoded = new String[5];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int segmentLength = 4;
      int key = 93;
      int pos = -1;
      boolean secondPass = false;
      while (packed.length() > 0)
      {
         pos++;
         char[] chars = packed.substring( pos, pos + segmentLength ).toCharArray();
         int j = 0;
         do
         {
            int mask;
            switch( j % 7 )
            {
               case 0:
                  mask = 17;
                  break;
               case 1:
                  mask = 84;
                  break;
               case 2:
                  mask = 87;
                  break;
               case 3:
                  mask = 27;
                  break;
               case 4:
                  mask = 44;
                  break;
               case 5:
                  mask = 13;
                  break;
               default:
                  mask = 59;
                  break;
            }
            chars[j] = (char)( chars[j] ^ ( key ^ mask ) );
            j++;
         } while( j < chars.length );
         decoded[count++] = new String( chars ).intern();
         if( ( pos += segmentLength ) < packedLength )
         {
            segmentLength = packed.charAt( pos );
            continue;
         }
         if( secondPass )
         {
            break;
         }
         packed = "";
         packedLength = packed.length();
         segmentLength = 5;
         key = 91;
         pos = -1;
         secondPass = true;
      }
      strings = decoded;
   }
   
   public HalfCosineInterpolator( double start, double startValue, double end, double endValue )
   {
      setInterp( start, startValue, end, endValue );
   }
   
   /**
    * Stores the values as given, with no checks. If end equals start, interp returns NaN because
    * the cosine argument becomes 0/0 or infinite.
    */
   public void setInterp( double start, double startValue, double end, double endValue )
   {
      this.start = start;
      this.startValue = startValue;
      this.end = end;
      this.endValue = endValue;
   }
   
   /**
    * Example with start 0, startValue -10, end 20, endValue 10: the midpoint term is 0 and the
    * amplitude is -10. x=0 gives -10*cos(0) = -10, x=10 gives about 0, and x=20 gives -10*cos(PI)
    * = 10. Outside start..end the cosine keeps cycling, so results swing back but stay between the
    * two end values.
    */
   public double interp( double x )
   {
      return ( ( startValue + endValue ) / 2 ) + ( ( ( startValue - endValue ) / 2 ) * java.lang.Math.cos( java.lang.Math.PI * 
        ( x - start ) / ( end - start ) ) );
   }
   
   public String toString()
   {
      // Joins pieces 4, 0, 3, 2 and 1 in that order, with start, startValue, end and endValue
      // between them.
      return strings[4] + strings[0] + start + strings[3] + startValue + strings[2] + end + strings[1] + endValue;
   }
   
   // for testing
   public static void main( String args[] )
   {
      // Samples integer x from 0 to 20 inclusive, so the 21 printed values rise from -10 to 10.
      Interpolator interp = new HalfCosineInterpolator( 0, -10, 20, 10 );
      
      // Each sampled y goes into this one-dimensional shape so the editor can draw the curve.
      MusicShape ms = new MusicShape( 1 );
      for( int i = 0; i < 21; i++ )
      {
         System.out.println( i + " " + interp.interp( i ) );
         ms.add( interp.interp( i ) );
      }
         
      MusicShapeEditor editor = new MusicShapeEditor();
      editor.addMusicShape( ms );
      
      Frame frame = new Frame();
      frame.addWindowListener( new FrameCloser() );
      frame.add( editor.getComponent() );
      frame.pack();
      frame.setVisible( true );
   }
}
