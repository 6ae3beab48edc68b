package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicClock;
import com.softsynth.jmsl.NonRealTimeMusicClock;
import com.softsynth.jmsl.midi.MidiIO_JavaSound;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreCollection;
import com.softsynth.jmsl.score.ScoreCollectionBehavior;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.TieManager;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;

/**  Renders a JMSL score into a midi file.
 *
 *  @see JMSL
 */
public class JavaSoundMidiRenderer implements MetaEventListener
{

/*  --------------------------- Constructor ---------------------------  */
	public JavaSoundMidiRenderer ()
	{
		stopListener = new PlaybackStopListener(this);
	}

/*  --------------------------- Methods ---------------------------  */

/** 
 *  Set the score to write midi file from.
 *  @see Score.
 */
    public void setScore(Score score)
    {
    	this.score = score;
    }
    
    public void open() throws MidiUnavailableException
    {
	/* i. JavaSound: list devices
	*/
		Note[]	sharedNotes = WriteScoreMidiFile.getNotes();	
		MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();

		// without shared notes the first device is listed before the bound is checked
		for( int i=0;(sharedNotes==null && i==0) || i < infos.length; i++ )
		{
			 System.out.print (messages[1] + i + messages[9] + infos[i]);
			MidiDevice device = MidiSystem.getMidiDevice(infos[i]);
			System.out.println(messages[5] + device.getMicrosecondPosition());
		}
		
	/* ii. JavaSound: Create sequencer, listeners and synthesizer
	*/
		sequencer = MidiSystem.getSequencer();
		sequencer.open();
		sequencer.addMetaEventListener(this);
	
		synth = MidiSystem.getSynthesizer();
		if (synth == null) throw new MidiUnavailableException (messages[10]);
		synth.open();
		Soundbank soundbank = synth.getDefaultSoundbank();
		if (soundbank == null) throw new MidiUnavailableException (messages[3]);
		if( soundbank != null ) {
			System.out.println(soundbank.getDescription());
			System.out.println(soundbank.getName());
			System.out.println(soundbank.getVendor());
			System.out.println(soundbank.getVersion());
		}
	}
	
	public void close()
	{
		if( sequencer != null ) sequencer.close();
		sequencer = null;
		if( synth != null ) synth.close();
		synth = null;
	}
	
/*  ----------------- Implementation of MetaEventListener ---------------------------  */
	public void meta(MetaMessage message)
	{
		if( message.getType() == 47 ) // 47 is end of track
		{
			if( loopState )
			{
				if( sequencer != null && sequencer.isOpen() ) { sequencer.setTickPosition(0); sequencer.start(); }
			}
		}
	}
/*  --------------------------- Private Methods ---------------------------  */
	private void addNoteLurkerToAll()
	{
		Note[]	sharedNotes = WriteScoreMidiFile.getNotes();
		Enumeration staves;
		Enumeration tracks;
		boolean firstStaff;
		boolean firstTrack;
		for( int i=0;(sharedNotes==null && i==0) || i < score.size(); i++ )
		{
			for( staves=score.getMeasure(i).elements(), firstStaff = sharedNotes==null; firstStaff || staves.hasMoreElements(); firstStaff = false )
			{
				Staff staff = (Staff) staves.nextElement();
				for( tracks=staff.elements(), firstTrack = sharedNotes==null; firstTrack || tracks.hasMoreElements(); firstTrack = false )
				{
					com.softsynth.jmsl.score.Track track = (com.softsynth.jmsl.score.Track) tracks.nextElement();
					track.addPlayLurker( noteLurker );
				}
			}
		}
	}
	protected void removeNoteLurkerFromAll()
	{
		Note[]	sharedNotes = WriteScoreMidiFile.getNotes();
		Enumeration staves;
		Enumeration tracks;
		boolean firstStaff;
		boolean firstTrack;
		for( int i=0;(sharedNotes==null && i==0) || i < score.size(); i++ )
		{
			for( staves=score.getMeasure(i).elements(), firstStaff = sharedNotes==null; firstStaff || staves.hasMoreElements(); firstStaff = false )
			{
				Staff staff = (Staff) staves.nextElement();
				for( tracks=staff.elements(), firstTrack = sharedNotes==null; firstTrack || tracks.hasMoreElements(); firstTrack = false )
				{
					com.softsynth.jmsl.score.Track track = (com.softsynth.jmsl.score.Track) tracks.nextElement();
					track.removePlayLurker( noteLurker );
				}
			}
		}
	}

	public void setSectionPlayback( boolean selection )
	{
		sectionPlayback = selection;
	}
		
/**   JavaSound: Load sequencer with midi data to perform.
 */
	public void loadSequencer() throws InvalidMidiDataException
	{
		Note[]	sharedNotes = WriteScoreMidiFile.getNotes();
	 sequence = new Sequence (0f, SEQUENCER_RESOLUTION);
		// Clean out ties before playback.
		TieManager.pruneTies( score );
		score.setNoteFlash( false );
		score.setTurnPages(false);
		noteLurker = new MidiNoteLurker();

		addNoteLurkerToAll();
		
		ScoreCollection scoll = score.getScoreCollection();
		scoll.setRepeats(Integer.MAX_VALUE);
		((ScoreCollectionBehavior)scoll.getBehavior()).setLoop(false);
		loopState = score.getControlPanel().getLoopState();

		if( sectionPlayback )
		{
			int startTicks = score.getCurrentScoreSection().getStart();
			int endTicks = score.getCurrentScoreSection().getEnd();
			System.out.println(messages[7] + startTicks + messages[2] + endTicks);
			((ScoreCollectionBehavior)scoll.getBehavior()).setStartEndLoop( startTicks, endTicks, false);
			if (sharedNotes==null) ((ScoreCollectionBehavior)scoll.getBehavior()).setStartEndLoop(0, score.size()-1, false);
		}
		else 
		{
			((ScoreCollectionBehavior)scoll.getBehavior()).setStartEndLoop(0, score.size()-1, false);
		}
		scoll.addStopPlayable(stopListener);
		
		tracks = new Track[score.getNumStaves()+1];
 		for( int i=0;(sharedNotes==null && i==0) || i < tracks.length; i++ )
		{
			tracks[i] = sequence.createTrack();
		}
		
		noteLurker.setTracks( tracks );
		 // Tell MidiIO to shut up for now.
		((MidiIO_JavaSound)(JMSL.midi)).setQuiet(true);
		savedClock = JMSL.clock;
		
		JMSL.clock = new com.softsynth.jmsl.NonRealTimeMusicClock();

		scoll.launch( JMSL.now() );
	}
	
	public void playSequencer()
	{
		sequencer.start();
	}
	
	public void stopSequencer()
	{
		 sequencer.stop();
	}

	public void saveMidiFile( File outputfile )
	{
		Note[]	sharedNotes = WriteScoreMidiFile.getNotes();
		try{
		 int error;
	
		int[] filetypes = MidiSystem.getMidiFileTypes(sequence);
		if (filetypes.length == 0) {
			 System.out.println (messages[6]);
			 if (sharedNotes!=null) return;
		}
		if( (error = MidiSystem.write(sequence,filetypes[0], outputfile)) == -1 )
		{
			throw new IOException(messages[8]);
		}
		}catch (Exception _ex)
		{
		 _ex.printStackTrace();
		}
	}

	public void notifyStop()
	{
		ScoreCollection scoll = score.getScoreCollection();
		scoll.removeStopPlayable(stopListener);
		// Play file on JavaSoundMidi device.
		try {
			sequencer.setSequence(sequence);
			playSequencer();

			((MidiIO_JavaSound)(JMSL.midi)).setQuiet(false);
		
			long cur = System.currentTimeMillis();
			long now = System.currentTimeMillis();

			System.out.println(messages[0] + noteLurker.getSummary());

			JMSL.clock = savedClock;
		}catch (InvalidMidiDataException ee)
		{
			System.out.println(messages[4] + ee);
		}
	}

/*  --------------------------- Instance Variables ---------------------------  */
	Track[] tracks;
	Sequencer sequencer;
	Synthesizer synth;
	Sequence sequence;
	Score score;
	MidiNoteLurker noteLurker;
	PlaybackStopListener stopListener;
	boolean sectionPlayback = false;
	boolean loopState = false;
	MusicClock savedClock;
	
/*  --------------------------- Class Variables ---------------------------  */

    public static final int SEQUENCER_RESOLUTION = 960;
	
		private static final String[] messages;
		static{
			String[] decoded = new String[11];
			int count = 0;
			String data = "";
			int dataLength = ""
			        .length();
			char chunkLength = '\r';
			int position = -1;
		decoding:
			while (dataLength > 0)
			{
				int key = 97;
				position++;
				String chunk = data.substring(position, position + chunkLength);
				int mode = -1;
				while (true)
				{
					int chunkMode = mode;
					char[] chars = chunk.toCharArray();
					int charCount = chars.length;
					int index = 0;
					int chunkKey = key;
					boolean checkEnd = charCount > 1;
					while (true)
					{
						if (checkEnd)
						{
							if (charCount <= index)
							{
								String value = new String(chars).intern();
								switch (chunkMode)
								{
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < dataLength)
									{
										chunkLength = data.charAt(position);
										break;
									}
									break decoding;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < dataLength)
									{
										chunkLength = data.charAt(position);
										continue decoding;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\u0003';
									position = -1;
									break;
								}
								key = 64;
								position++;
								chunk = data.substring(position, position + chunkLength);
								mode = 0;
								break;
							}
							checkEnd = false;
							continue;
						}
						int xorIndex = index;
						int xorKey = chunkKey;
						while (true)
						{
							int mask;
							switch (index % 7)
							{
							case 0:
								mask = 113;
								break;
							case 1:
								mask = 30;
								break;
							case 2:
								mask = 78;
								break;
							case 3:
								mask = 55;
								break;
							case 4:
								mask = 78;
								break;
							case 5:
								mask = 33;
								break;
							default:
								mask = 108;
								break;
							}
							chars[xorIndex] = (char) (chars[xorIndex] ^ (xorKey ^ mask));
							index++;
							if (chunkKey != 0)
							{
								checkEnd = true;
								break;
							}
							xorKey = chunkKey;
							xorIndex = chunkKey;
						}
					}
				}
			}
			messages = decoded;
		}

}
