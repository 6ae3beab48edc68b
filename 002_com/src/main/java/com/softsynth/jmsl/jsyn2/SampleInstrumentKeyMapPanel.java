/*
 * A single row of the key-map editor for one MIDI pitch. It shows the pitch number and name, a
 * button that toggles a reference sine tone at the instrument's tuned frequency, a play button
 * that loops the loaded sample, a button that picks a sample file, and the chosen sample's name. A
 * chosen file must lie inside the instrument's directory. Each load is registered in the shared
 * PitchMappedSamplesModel and asks the mapper panel to rebuild the instrument. The play button
 * stays disabled until a sample has loaded.
 */
package com.softsynth.jmsl.jsyn2;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.ViewFactory;
import com.belsavo.data.FloatSample;
import com.belsavo.unitgen.SineOscillator;
import com.belsavo.unitgen.VariableRateDataReader;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.util.MidiPitchNamer;
import com.softsynth.jmsl.view.Alert;
import com.softsynth.jmsl.view.PVLabelAdapter;
import com.softsynth.jmsl.view.PVPanelAdapter;

import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

public class SampleInstrumentKeyMapPanel extends PVPanelAdapter implements
		ActionListener 
	{
	
	/**
	 * Supplied by the caller. The tone button writes this oscillator's frequency and amplitude,
	 * and never creates its own.
	 */
	private SineOscillator oscillator;		/* The basic elements of the unit generator patch */
	/**
	 * May be null when passed in; it is then built from the mapper panel on the first playback
	 * toggle.
	 */
	private VariableRateDataReader sampleReader;
	private PVLabel pitchLabel;
	private PVLabel sampleNameLabel;
	private PVButton chooseSampleButton;
	private PVButton playButton;
	private PVButton toneButton;
	private MidiPitchNamer pitchNamer;
	private SamplePlayingInstrument instrument;
	private String sampleName;
	private FloatSample sample;
	/**
	 * Toggle flags that decide which label each button shows next and what the next press does.
	 */
	private boolean toneOn = false;
	private boolean playing = false;
	private SampleInstrumentMapperPanel mapperPanel;
	private int pitchIndex;
	/**
	 * Static, so every row shares it: the next file dialog opens where the last successful load
	 * was found.
	 */
	public static String currentDirectory = null;
	/**
	 * Each load adds this row's pitch, sample name and channel count here.
	 */
	PitchMappedSamplesModel samplesModel;
	
	public SampleInstrumentKeyMapPanel(SampleInstrumentMapperPanel mapperPanel,
			SamplePlayingInstrument instrument, SineOscillator oscillator,
			VariableRateDataReader sampleReader, int pitchIndex, 
			PitchMappedSamplesModel samplesModel) 
		{
		super();
		this.oscillator = oscillator;
		this.instrument = instrument;
		this.pitchIndex = pitchIndex;
		this.mapperPanel = mapperPanel;
		this.sampleReader = sampleReader;
		pitchNamer = new MidiPitchNamer();
		this.samplesModel = samplesModel;
		
		setLayout( new FlowLayout( FlowLayout.LEFT ) );
		
		pitchLabel = new PVLabelAdapter(pitchIndex + " "
				+ pitchNamer.getPitchName(pitchIndex));
		add(pitchLabel.getComponent());
		ViewFactory f = JMSL.getViewFactory();

		toneButton = f.createButton(labels[11]);
		add(toneButton.getComponent());
		playButton = JMSL.getViewFactory().createButton(labels[2]);
		add(playButton.getComponent());
		//Disable the play button as the default
		playButton.setEnabled(false);
		chooseSampleButton = JMSL.getViewFactory().createButton(labels[14]);
		add(chooseSampleButton.getComponent());
		sampleNameLabel = new PVLabelAdapter(labels[9]);
		add(sampleNameLabel.getComponent());
		
		toneButton.addActionListener(this);
		chooseSampleButton.addActionListener(this);
		playButton.addActionListener(this);
		
		}

	public int getPitchIndex() {
		return pitchIndex;
	}
	
	/**
	 * Dispatches on the event source; events from any other source are ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
		{
		Object source = e.getSource();
		if (source == toneButton)
		{
		if (toneOn) 
			{
			// Setting the amplitude to zero silences the tone while the oscillator keeps its
			// connections.
			oscillator.amplitude.set(0.0);
			toneButton.setLabel(labels[10]);
			}
		else    
			// Set the frequency's tuning to this midi note
			{
			double freq = instrument.getTuning().getFrequency(pitchIndex);
			System.out.println(labels[13] + pitchIndex + labels[7] + freq);
			oscillator.frequency.set(freq);
			oscillator.amplitude.set(0.5);
			toneButton.setLabel(labels[3]);
			}
		// Flipped after either branch, so the next press does the opposite.
		toneOn = !toneOn;
		}
		else if (source == chooseSampleButton)
		{
		chooseSampleFile();
		}
		else if (source == playButton)
		{
		togglePlayback();
		}

		return;
		}

	/**
	 * The flag flips and the label changes before any audio work. The queue is always cleared, so
	 * stopping only empties it. Starting sets the rate to the sample's own frame rate, so it plays
	 * at its recorded speed, and queues it as a loop. With no sample loaded, a message is printed
	 * and nothing else changes.
	 */
	private void togglePlayback() {
		if (sample != null) 
			{
			playing = !playing;
			if( playing )
				{
				playButton.setLabel(labels[12]);
				}
			else
				{
				playButton.setLabel(labels[1]);
				}
			if( sampleReader == null )
				{
				// Built once here and reused by later toggles.
				sampleReader = mapperPanel.buildSampleReaderFromSample(sample);
				}
			// Clearing before queueing keeps a restart from stacking a second loop behind the
			// first.
			sampleReader.dataQueue.clear();
			if (playing) 
				{
				sampleReader.rate.set(sample.getFrameRate());
				sampleReader.dataQueue.queueLoop(sample);
				} 
		} 
		else 
			{
			System.out.println(labels[8]);
			}
		return;
	}

	private void chooseSampleFile()
		{
		try 
			{
			// A fresh Frame only serves as the dialog's owner.
			Frame frame = new Frame();
			FileDialog fileDialog = new FileDialog( frame, labels[0] + pitchIndex + labels[16] + 
					pitchNamer.getPitchName(pitchIndex) + "", FileDialog.LOAD );

			String loadLocation = instrument.getDirectory().getAbsolutePath();
            if( currentDirectory != null ) loadLocation = currentDirectory;
			if ((loadLocation != null) && (loadLocation.endsWith("")||loadLocation.endsWith("")))
				{
				loadLocation = loadLocation.substring(0, loadLocation.length() - 1);
				}
			if (loadLocation != null)
				{
				fileDialog.setDirectory( loadLocation.replace('/', File.separatorChar) );
				}
			// A LOAD FileDialog is modal, so this blocks until the user picks a file or cancels.
			fileDialog.setVisible(true);

			String sampleFileName = null;
			// A null file or directory means the dialog was cancelled, and nothing changes.
			if ((fileDialog.getFile() != null) && (fileDialog.getDirectory() != null)) 
				{
				File sampleFile = new File( fileDialog.getDirectory(), fileDialog
						.getFile() );
				sampleFileName = sampleFile.getAbsolutePath();
				// The path must contain the instrument directory. The stored name is what follows
				// it; for directory /a/b and file /a/b/x/y.wav the name is /x/y.wav.
				if (sampleFileName.indexOf(instrument.getDirectory().getAbsolutePath()) == -1) 
					{
					showAlert(labels[6], labels[15]);
					return;
					}
				loadSample(sampleFileName, sampleFileName.substring(instrument.getDirectory()
						.getAbsolutePath().length()));
				// The directory is remembered only after the load succeeded.
				currentDirectory = fileDialog.getDirectory();
				mapperPanel.handleBuildInstrument();
				playButton.setEnabled(true);
				}
			} 
		catch( Exception e )
			{
			System.out.println(labels[5] + e);
			e.printStackTrace();
			showAlert(labels[5], "" + e);
			}
		}
	
	void showAlert( String heading, String message )
		{
		Alert alert = new Alert();
		alert.alert( heading, message );
		}

	/**
	 * The sample loads first, so if SampleLoader throws, the name, label and model keep their old
	 * values. A channel-count mismatch across mapped samples only raises a warning, and the sample
	 * stays loaded.
	 */
	private void loadSample(String sampleFileName, String name) throws IOException,
			UnsupportedAudioFileException {
		//Load the sample!! The name is taken only once it has loaded.
		sample = SampleLoader.load(sampleFileName);
		sampleName = name;
		// Set up the label and the play button now
		sampleNameLabel.setText(sampleName);
		playButton.setEnabled(true);
		samplesModel.add( getPitchIndex(), sampleName, sample.getChannelsPerFrame() );
		if( !samplesModel.allSamplesHaveSameNumberOfChannels() )
			{
			showAlert( labels[4],labels[17]);
			}
	}

	public String getSampleName() {
		return sampleName;
	}

	/**
	 * Resolves the name against the instrument directory, which restores a mapping without a
	 * dialog. The field is set before loading, so it keeps the new name even if loading throws.
	 */
	public void setSampleName(String sampleName) throws IOException,
			UnsupportedAudioFileException {
		this.sampleName = sampleName;
		File file = new File(instrument.getDirectory(), sampleName);
		String sampleFileName = file.getAbsolutePath();
		loadSample(sampleFileName, sampleName);
	}


// Labels are kept XOR-encoded and decoded when the class is loaded.
private static final String[] labels;

	/**
	 * The two packed strings together fill 18 slots. The second call starts at the count returned
	 * by the first, and each call has its own first chunk length and key.
	 */
	static
		{
		String[] decoded = new String[18];
		int count = unpackLabels( decoded, 0, "", 22, 40 );
		unpackLabels( decoded, count, "", 2, 19 );
		labels = decoded;
		}

	/** Decodes the length-prefixed chunks of a packed string into target, starting at count; returns the new count. */
	private static int unpackLabels( String[] target, int count, String packed, int firstLength, int key )
		{
		int length = packed.length();
		int chunkLength = firstLength;
		int position = -1;
		while (length > 0)
			{
			position++;
			target[count++] = decodeLabel( packed.substring( position, position + chunkLength ), key );
			position += chunkLength;
			if (position >= length)
				{
				return count;
				}
			chunkLength = packed.charAt( position );
			}
		return count;
		}

	/**
	 * Each char is XORed with the key combined with a position mask, and the result is interned.
	 */
	private static String decodeLabel( String encoded, int key )
		{
		char[] chars = encoded.toCharArray();
		int index = 0;
		do
			{
			chars[index] = (char) (chars[index] ^ (key ^ maskAt( index )));
			index++;
			}
		while (index < chars.length);
		return new String( chars ).intern();
		}

	/**
	 * The mask repeats every 7 positions, so index 7 uses the same value as index 0.
	 */
	private static int maskAt( int index )
		{
		switch (index % 7)
			{
			case 0:
				return 111;
			case 1:
				return 115;
			case 2:
				return 67;
			case 3:
				return 43;
			case 4:
				return 40;
			case 5:
				return 103;
			default:
				return 78;
			}
		}
	
}
