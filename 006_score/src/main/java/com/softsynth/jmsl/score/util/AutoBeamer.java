package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreFrame;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.util.FrameCloser;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Beams a track's notes by beat: clears all flags, groups notes that start on a beat, beams each
 * group, then unbeams around rests.
 */
public class AutoBeamer
{
    private Track track;
    Vector groups = new Vector();
    /**
     * Any nonzero value makes every loop in this class stop early, leaving work partly done.
     */
    public static int stopRequested;// nonzero forces exit

    private boolean unbeamRests = true;

      public AutoBeamer(Track track)
      {
         this.track = track;
      }

      /** @param unbeamRests if false, rests and the notes before them keep their beams */
      public AutoBeamer(Track track, boolean unbeamRests)
      {
         this.track = track;
         this.unbeamRests = unbeamRests;
      }

      /** Branch flag of the writers' loops: 0 lets each loop test its condition before every pass. */
      public static int getBranchFlag()
      {
         return 0;
      }

      /** Flow flag of the writers' loops: nonzero lets each loop test its condition before every pass. */
      public static int getFlowFlag()
      {
         return 1;
      }

      ///////////////////////////////////////////
      // PUBLIC
      public void autobeam()
      {
         // Order matters: old flags are cleared first, and unbeamRests runs last so it overrides
         // flags set by applyBeams.
         clearBeamFlags();

         groupNotesByBeat();

         applyBeams();

         if( unbeamRests )
            unbeamRests();
      }

      /////////////////////////////////////////////
      // PRIVATE
      private void clearBeamFlags()
      {
      Enumeration e= track.elements();
      while(e.hasMoreElements())
      {
         Note note = (Note) e.nextElement();

         note.setBeamedOut(false);
         if( stopRequested !=0 )  break;
      }
      }

      private void groupNotesByBeat()
      {
         double timePerBeat = track.getStaff().getMeasure().getTimeSig().getTimePerBeat();

         double timeofar = 0; // time of all notes processed so far
         BeamGroup group = null;

         // break the measure into beats
         for( int i=0; i<track.size(); i++)
         {
            Note note = (Note) track.get(i);

            double beatOfar = timeofar/timePerBeat;
            // A note starts a new group when its start lies within 0.005 beats of a whole beat.
            // With 0.2 notes and one beat of 1.0, the sixth note starts near 1.0 and opens a new
            // group. The first note starts at 0, so a group always exists before add.
            if( Math.abs( beatOfar - (int)Math.round( beatOfar ) )<0.005 )
            {
               // this note is very nearly on a beat

               // store the previous group, if any, and start a new one
               if(group != null )
                  groups.addElement( group );

               group = new BeamGroup(this);
            }

            group.add( note );

            timeofar += note.getDurationData();
            if( stopRequested !=0 )  break;
         }

         // Keeps the final group, which no later beat closes; an empty track adds none.
         if( group != null )
            groups.addElement( group );
      }

      private void applyBeams()
      {
         // The stop flag is read once here, so changes made during beaming are not seen.
         int old = stopRequested;
         Enumeration e = groups.elements();
         while( e.hasMoreElements() )
         {
           BeamGroup group = (BeamGroup) e.nextElement();
           for( int i=0; i<group.size(); i++)
           {
              group.process(i);
              if(old != 0 )  break;
           }
           group.finish();
           if(old != 0 )  return;
         }
      }

      private void unbeamRests()
      {
         // rests and the notes just before them are not beamed
      Note last = null;

      Enumeration e = track.elements();
      while( e.hasMoreElements() )
      {
         Note note = (Note) e.nextElement();

         // A rest and the note just before it both lose their beam.
         if( note.isRest() )
         {
            note.setBeamedOut(false);
            if( last != null )
               last.setBeamedOut(false);
         }
         last = note;
         if( stopRequested !=0 )  break;
      }
      }

      public static void main(String[] args)
      {
         // test with randomly generated input
         JMSLRandom.randomize();
         Score s = new Score(1,600,400);

         s.addMeasure();

         double dur, pitch;
         for(int i=0; i<16; i++)
         {
            dur = 0.2;
            boolean rest = (JMSLRandom.choose() < .15);
            pitch = (rest ? 0.0 : 60+i);
            Note n = s.addNote( dur, pitch, 0.5, 0.4 );

            if( !rest )  n.addInterval( 80.0 );
            if( stopRequested !=0 )  break;
         }

         ScoreFrame sf = new ScoreFrame();
         sf.addScore( s );
         sf.pack();
         sf.setVisible(true);
         sf.addWindowListener( new FrameCloser() );

         // beam it
         Track track = s.getMeasure(0).getStaff(0).getTrack(0);
         AutoBeamer rb = new AutoBeamer( track );
         rb.autobeam();

         s.render();
      }
}
