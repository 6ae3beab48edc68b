/*
 * Renders a Score into a Java Sound Sequence by attaching a NoteLurker to every score Track, so
 * that launching the score collection on a NonRealTimeMusicClock writes its notes into one MIDI
 * track per staff plus one extra. Call setScore and open first, then loadSequencer. When the
 * collection stops, notifyStop hands the sequence to the sequencer, starts playback, writes the
 * MIDI file and puts back the global clock that loadSequencer swapped out. While looping is on,
 * meta restarts the sequencer at tick 0 at each end of track.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicClock;
import com.softsynth.jmsl.NonRealTimeMusicClock;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

/**
 * Renders the currently loaded Score into a Java Sound Sequence, then plays it and saves it
 * as a standard MIDI file.
 * 
 * @see com.softsynth.jmsl.score.Score
 */
public class JavaSoundMidiRenderer implements MetaEventListener {
	/**
	 * Ticks per quarter note for the PPQ Sequence built in loadSequencer.
	 */
	public static final int SEQUENCER_RESOLUTION = 960;

	Sequencer sequencer;
	Synthesizer synth;
	Sequence sequence;
	javax.sound.midi.Track [] tracks;
	Score score;
	NoteLurker noteLurker;
	StopNotifier stopNotifier;
	/**
	 * Chooses in loadSequencer between the current score section and the measure range 0 to
	 * size-1.
	 */
	boolean sectionPlayback=false;
	/**
	 * Copied from the control panel's loop state in loadSequencer and read by meta.
	 */
	boolean looping=false;
	/**
	 * Holds JMSL.clock while loadSequencer's NonRealTimeMusicClock is in use; notifyStop puts it
	 * back only if setSequence does not throw.
	 */
	MusicClock oldClock;
	

	public JavaSoundMidiRenderer() 
	{
		// One notifier for the renderer's lifetime: loadSequencer adds it to the score collection
		// as a stop playable and notifyStop removes it.
		stopNotifier = new StopNotifier( this );
	}
	public void setScore( Score s ){ score = s; }

	public void open() throws MidiUnavailableException
	{
		 // The device loop only prints each device and its microsecond position; nothing here
		 // picks a device.
		 javax.sound.midi.MidiDevice.Info [] deviceInfos = javax.sound.midi.MidiSystem.getMidiDeviceInfo();
		 for ( int i = 0; i < deviceInfos.length; i++ )
		 {
			System.out.print( "Device " + i + " = " + deviceInfos[i] );
			MidiDevice dev = javax.sound.midi.MidiSystem.getMidiDevice( deviceInfos[i] );
			System.out.println( ", getMicrosecondPosition() = " + dev.getMicrosecondPosition() );
		 }
		// The default sequencer is registered as meta listener so meta receives its end-of-track
		// messages; if a later step throws, close still releases it.
		sequencer = javax.sound.midi.MidiSystem.getSequencer();
		sequencer.open();
		sequencer.addMetaEventListener( this );
		synth = javax.sound.midi.MidiSystem.getSynthesizer();
		if ( synth == null ) { throw new MidiUnavailableException("NULL Synthesizer!" );}
		synth.open();
		Soundbank soundbank = synth.getDefaultSoundbank();
		if ( soundbank == null ) { throw new MidiUnavailableException("NULL Soundbank!" );}
		if ( soundbank != null )
		{
			System.out.println( soundbank.getDescription() );
			System.out.println( soundbank.getName() );
			System.out.println( soundbank.getVendor() );
			System.out.println( soundbank.getVersion() );
		}
	}

	public void close()
	{
		// Nulling the fields lets a second close skip the sequencer and the synthesizer opened in
		// open.
		if ( sequencer != null ){ sequencer.close();}
		sequencer = null;
		if ( synth != null ){ synth.close();}
		synth = null;
	}
	
	/**
	 * The sequencer checks skip a message that arrives after close has nulled or closed it.
	 */
	public void meta( javax.sound.midi.MetaMessage meta )
	{
		if ( ( meta.getType() == 0x2F ) && looping )  // END_OF_TRACK
			if ( sequencer != null && sequencer.isOpen() ) { sequencer.setTickPosition( 0 ); sequencer.start(); }
	}

	/**
		Adds the NoteLurker as play lurker to every Track of every Staff in every Measure
	*/
	private void loadAllWithNoteLurker()
	{
		// Walks measure, then Staff, then Track; elements of another class would throw
		// ClassCastException.
		for ( int i = 0; i < score.size(); i++ )
		{
			Enumeration e = score.getMeasure(i).elements();
			while ( e.hasMoreElements() )		
			{
				Staff staff = (Staff)e.nextElement();
				Enumeration t = staff.elements();
				while ( t.hasMoreElements() )
				{
					Track tr = (Track)t.nextElement();
					tr.addPlayLurker( noteLurker );
				}
			}
		}
	}
	
	/**
	 * Removes only the lurker now in the field; since loadSequencer makes a new lurker each call,
	 * this must run before the next load or the old lurker stays on the tracks.
	 */
	protected void removeNoteLurkerFromAll()
	{
		for ( int i = 0; i < score.size(); i++ )
		{
			Enumeration e = score.getMeasure(i).elements();
			while ( e.hasMoreElements() )		
			{
				Staff staff = (Staff)e.nextElement();
				Enumeration t = staff.elements();
				while ( t.hasMoreElements() )
				{
					Track tr = (Track)t.nextElement();
					tr.removePlayLurker( noteLurker );
				}
			}
		}
	}

	/** if true, plays the current score section; otherwise plays entire score */
	public void setSectionPlayback( boolean onOff )
	{
		sectionPlayback = onOff;
	}

	public void loadSequencer() throws InvalidMidiDataException
	{
		// A new Sequence on each load drops whatever the previous load recorded.
		sequence = new Sequence( Sequence.PPQ, SEQUENCER_RESOLUTION );
		// Ties are pruned and note flashing and page turning turned off before the score is
		// rendered.
		TieManager.pruneTies( score );
		score.setNoteFlash( false );
		score.setTurnPages( false );
		noteLurker = new NoteLurker();
		loadAllWithNoteLurker();
		ScoreCollection collect = score.getScoreCollection();
		// The collection itself is not looped; loop playback comes from the sequencer in meta.
		collect.setRepeats( Integer.MAX_VALUE );
		
		((ScoreCollectionBehavior)collect.getBehavior()).setLoop( false );
		looping = score.getControlPanel().getLoopState();;
		
		if ( sectionPlayback )
		{
			// With an empty score the whole-score branch passes an end of -1.
			int start = score.getCurrentScoreSection().getStart();
			int end = score.getCurrentScoreSection().getEnd();
			System.out.println( "Start: " + start + ", end: " + end );
			((ScoreCollectionBehavior)collect.getBehavior()).setStartEndLoop( start, end, false );
		}
		else
		{
			((ScoreCollectionBehavior)collect.getBehavior()).setStartEndLoop( 0, score.size() - 1, false );
		}
		collect.addStopPlayable(stopNotifier);
		// One track per staff plus one, e.g. 3 staffs give 4 tracks, all handed to the lurker.
		tracks = new javax.sound.midi.Track[ score.getNumStaffs() + 1 ];
		for ( int i = 0; i < tracks.length; i++ ) tracks[i] = sequence.createTrack();
		noteLurker.setTracks( tracks );
		
		((com.softsynth.jmsl.midi.MidiIO_JavaSound)JMSL.midi).setQuiet( true );
		
		oldClock = JMSL.clock;
		// The launch time comes from JMSL.now() after the swap, so it is read from the
		// non-real-time clock.
		JMSL.clock = new NonRealTimeMusicClock();
		collect.launch( JMSL.now() );
	}
	
	public void playSequencer()
	{
		// Needs open first, since sequencer is null until then and after close.
		sequencer.start();
	}

	public void stopSequencer()
	{
		sequencer.stop();
	}

	/** once sequence is loaded, save MIDI file */
	public void saveMidiFile( File file )
	{  
		try
		{ 
			// The first file type the system supports for this sequence is used; with none, only a
			// message is printed.
			int [] allowedTypes = MidiSystem.getMidiFileTypes( sequence );
			
			if ( allowedTypes.length == 0 ) System.out.println("Can't save sequence" );
			else
			{
				if ( MidiSystem.write( sequence, allowedTypes[0], file) == -1)
				{
					throw new IOException("Problems writing to file");
				}
			}
		}
		catch( Exception e )
		{
			// Every failure is printed here, so callers never see an exception.
			e.printStackTrace();
		}   
	}


	/**
	 * Order matters: the sequence must be set before playSequencer, and MIDI output is made
	 * audible again, since loadSequencer made it quiet.
	 */
	public void notifyStop()
	{
		score.getScoreCollection().removeStopPlayable( stopNotifier );
		try
		{
			sequencer.setSequence( sequence );
			playSequencer();
			((com.softsynth.jmsl.midi.MidiIO_JavaSound)JMSL.midi).setQuiet( false );
			
			long t1 = System.currentTimeMillis();
			// A fixed name in the working directory, overwritten on each stop; it is written while
			// the sequencer is already playing.
			saveMidiFile( new File("JScoreMidiFile.MID") );
			long t2 = System.currentTimeMillis();
			System.out.println( "Saved to JScoreMidiFile.MID which took " + ( ( t2 - t1 ) / 1000.0 ) + " sec" );
			System.out.println( "Total notes: " + noteLurker.getTotalNotes() );
			
			JMSL.clock = oldClock;
		}
		catch( InvalidMidiDataException e )
		{
			System.out.println( "ERROR: " + e );
		}
	}


}
