/*
 * Builds a dialog that configures a JSynMusicDevice and tests it by playing a tone. Checkboxes
 * choose among three device flag values (96, 0, 32) and two frame rates, and two
 * JSynDeviceSelectors choose the input and output devices. itemStateChanged pushes each change
 * straight to the device. The toggle button alternates between startAudio, which opens the device
 * and plays a 440 Hz sine, and stopAudio, which deletes the unit generators and closes the device.
 * While audio runs, the close button and both selectors are disabled until stopAudio enables them
 * again.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVCheckbox;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.PVRadioGroup;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.jsyn.JSynMusicDevice;
import com.softsynth.jsyn.LineIn;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.SineOscillator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class JSynInitDialog extends PVDialogAdapter implements ItemListener, ActionListener {

	private PVButton toggleButton;
	private PVButton closeButton;
	private PVCheckbox duplexCheckbox;
	private PVCheckbox defaultFlagsCheckbox;
	private PVCheckbox inputFlagCheckbox;
	private PVCheckbox rate44kCheckbox;
	private PVCheckbox rate22kCheckbox;

	private PVPanel devicePanel;
	private JSynDeviceSelector inputSelector;
	private JSynDeviceSelector outputSelector;

	/**
	 * Flipped by toggleAudio before startAudio or stopAudio runs, so it already shows the new
	 * state when either of them executes.
	 */
	private boolean running;
	private JSynMusicDevice musicDevice;

	/**
	 * These three units are created in startAudio and stopped, deleted and nulled in stopAudio;
	 * lineIn is created only when the input flag bit is set.
	 */
	private LineOut lineOut;
	private LineIn lineIn;
	private SineOscillator oscillator;

	public JSynInitDialog( Frame parent, JSynMusicDevice musicDevice )
	{
		super( parent, true );
		this.musicDevice = musicDevice;
		int[] flags = PVPanelAdapter.getFlagArray();
		running = false;

		this.setFrameLayout( new BorderLayout(20,10) );

		PVPanel cbPanel = new PVPanelAdapter();

		cbPanel.setLayout( new GridLayout(3,1) );

		// The three flag checkboxes share cbGroup so that they act as one choice; the one created
		// with true starts selected, and so do the frame-rate boxes in frRateGroup.
		PVRadioGroup cbGroup = JMSL.getViewFactory().createRadioGroup();

		duplexCheckbox = JMSL.getViewFactory().createCheckbox( JSynInitDialog.texts[4], cbGroup, false );
		cbPanel.add( duplexCheckbox.getComponent() );

		defaultFlagsCheckbox = JMSL.getViewFactory().createCheckbox( JSynInitDialog.texts[17], cbGroup, true );
		cbPanel.add( defaultFlagsCheckbox.getComponent() );

		inputFlagCheckbox = JMSL.getViewFactory().createCheckbox( JSynInitDialog.texts[11], cbGroup, false );
		cbPanel.add( inputFlagCheckbox.getComponent() );

		this.add( JSynInitDialog.texts[8], cbPanel.getComponent() );


		PVPanel frRatePanel = new PVPanelAdapter();

		frRatePanel.setLayout( new GridLayout(0,1) );

		PVRadioGroup frRateGroup = JMSL.getViewFactory().createRadioGroup();

		PVLabelAdapter frRateLabel = new PVLabelAdapter( JSynInitDialog.texts[10] );
		frRatePanel.add( frRateLabel.getComponent() );

		rate44kCheckbox = JMSL.getViewFactory().createCheckbox( JSynInitDialog.texts[15], frRateGroup, true );
		frRatePanel.add( rate44kCheckbox.getComponent() );

		rate22kCheckbox = JMSL.getViewFactory().createCheckbox( JSynInitDialog.texts[18], frRateGroup, false );
		frRatePanel.add( rate22kCheckbox.getComponent() );

		this.add( JSynInitDialog.texts[2], frRatePanel.getComponent() );

		this.devicePanel = new PVPanelAdapter();
		this.devicePanel.setLayout( new BorderLayout() );

		// Each selector initializes and terminates its own temporary synth context while listing
		// devices, so building this dialog queries the devices twice.
		this.inputSelector = new JSynDeviceSelector( JSynInitDialog.texts[14], JSynDeviceSelector.INPUT_MODE );
		this.outputSelector = new JSynDeviceSelector( JSynInitDialog.texts[6], JSynDeviceSelector.OUTPUT_MODE );
		
		PVPanel inputSelectPanel = new PVPanelAdapter();
		inputSelectPanel.setLayout( new FlowLayout() );
		PVLabelAdapter inputSelectLabel = new PVLabelAdapter( JSynInitDialog.texts[21] );
		inputSelectPanel.add( inputSelectLabel.getComponent() );
		inputSelectPanel.add( this.inputSelector.getComponent() );

		this.devicePanel.add( JSynInitDialog.texts[7], inputSelectPanel.getComponent() );

		PVPanel outputSelectPanel = new PVPanelAdapter();
		outputSelectPanel.setLayout( new FlowLayout() );
		PVLabelAdapter outputSelectLabel = new PVLabelAdapter( JSynInitDialog.texts[5] );
		outputSelectPanel.add( outputSelectLabel.getComponent() );
		outputSelectPanel.add( this.outputSelector.getComponent() );

		this.devicePanel.add( JSynInitDialog.texts[13], outputSelectPanel.getComponent() );

		this.add( JSynInitDialog.texts[22], this.devicePanel.getComponent() );

		PVPanel buttonPanel = new PVPanelAdapter();

		buttonPanel.setLayout( new GridLayout( 1, 2 ) );

		toggleButton = JMSL.getViewFactory().createButton( JSynInitDialog.texts[3] );
		buttonPanel.add( toggleButton.getComponent() );

		closeButton = JMSL.getViewFactory().createButton( JSynInitDialog.texts[19] );
		buttonPanel.add( closeButton.getComponent() );

		this.add( JSynInitDialog.texts[9], buttonPanel.getComponent() );

		this.setTitle(JSynInitDialog.texts[20] + JSynMusicDevice.getSynthVersion());
		this.pack();

		// Listeners are registered only after every widget field is assigned, so the handlers
		// never see a partly built dialog.
		closeButton.addActionListener( this );
		toggleButton.addActionListener( this );
		duplexCheckbox.addItemListener( this );
		defaultFlagsCheckbox.addItemListener( this );
		inputFlagCheckbox.addItemListener( this );
		rate22kCheckbox.addItemListener( this );
		rate44kCheckbox.addItemListener( this );
		inputSelector.addItemListener( this );
		outputSelector.addItemListener( this );

		if( flags == null )
		{
			MusicJob.setEnabled( MusicJob.isEnabled() );
		}
	}

	public void itemStateChanged( ItemEvent ie )
	{
		// The source is matched by identity against each widget in separate ifs. For the selectors
		// the match is against getComponent(), because events come from the wrapped component and
		// not from the wrapper.
		Object item = ie.getSource();

		if( item == this.duplexCheckbox )
			musicDevice.setFlags( 96 );
		if( item == this.defaultFlagsCheckbox )
			musicDevice.setFlags( 0 );
		if( item == this.inputFlagCheckbox )
			musicDevice.setFlags( 32 );
		if( item == this.rate44kCheckbox )
			musicDevice.setFrameRate( 44100.0 );
		if( item == this.rate22kCheckbox )
			musicDevice.setFrameRate( 22050.0 );
		if( item == this.inputSelector.getComponent() )
			musicDevice.setInputDeviceID( this.inputSelector.getDeviceID() );
		if( item == this.outputSelector.getComponent() )
			musicDevice.setOutputDeviceID( this.outputSelector.getDeviceID() );
	}

	/** Start or stop the sine wave. */
	private void toggleAudio()
	{
		int[] flags = PVPanelAdapter.getFlagArray();
		// stopAudio dereferences oscillator and lineOut without checks. It relies on startAudio
		// having run first, and alternating running preserves that order for button clicks.
		running = !running;
		if( running ) {
			startAudio();
			if( flags != null ) return;
		}
		stopAudio();
	}

	private void startAudio() {
		int[] flags = PVPanelAdapter.getFlagArray();

		boolean input = (musicDevice.getFlags() & 0x20) != 0;

		// The device is opened before any unit generator is created, and stopAudio closes it only
		// after deleting them.
		musicDevice.open();

		oscillator = new SineOscillator();
		lineOut = new LineOut();
		// A 440 Hz sine at amplitude 0.5; output channel 0 always receives it.
		oscillator.frequency.set( 440.0 );
		oscillator.amplitude.set( 0.5 );

		oscillator.start();
		lineOut.start();

		oscillator.output.connect( 0, lineOut.input, 0 );

		if( input )
		{
			lineIn = new LineIn();
			lineIn.start();

			/* Pass through inputs to outputs. */
			lineIn.output.connect( 0, lineOut.input, 1 );
			if( flags == null )
			{
				oscillator.output.connect( 0, lineOut.input, 1 );
			}
		}
		else
		{
			oscillator.output.connect( 0, lineOut.input, 1 );
		}
		// Disabling close and device selection while the tone plays keeps the dialog from being
		// disposed, or the devices changed, while the device is open.
		closeButton.setEnabled( false );
		this.inputSelector.getComponent().setEnabled( false );
		this.outputSelector.getComponent().setEnabled( false );
		toggleButton.setLabel( JSynInitDialog.texts[0] );
	}

	private void stopAudio() {
		// Units are stopped before they are deleted, then nulled so that no later call reaches a
		// deleted unit.
		oscillator.stop();
		lineOut.stop();
		oscillator.delete();
		lineOut.delete();
		oscillator = null;
		lineOut = null;

		// lineIn exists only after a run with the input flag set. Nulling it stops a later run
		// without input from stopping it a second time.
		if( lineIn != null ) {
			lineIn.stop();
			lineIn.delete();
			lineIn = null;
		}

		musicDevice.close();

		closeButton.setEnabled( true );
		this.inputSelector.getComponent().setEnabled( true );
		this.outputSelector.getComponent().setEnabled( true );
		toggleButton.setLabel( JSynInitDialog.texts[1] );
	}

	public void actionPerformed( ActionEvent ae )
	{
		Object source = ae.getSource();
		if( source == closeButton )
		{
			// Reachable only while audio is stopped, because startAudio disables this button, so
			// the device is already closed when the dialog is disposed.
			this.setVisible( false );
			this.dispose();
		}
		if( source == toggleButton )
		{
			toggleAudio();
		}
	}

	/** Main method for testing this component in a demo program. */
	public static void main(String[] args)
	{
		System.out.println( JSynInitDialog.texts[16] + System.getProperty( JSynInitDialog.texts[12] ) );
		JMSL.setViewFactory( new ViewFactorySwing() );
		// The frame is only a parent for the dialog and is never shown itself.
		PVFrame vf = JMSL.getViewFactory().createFrame();
		JSynInitDialog jsynDialog = new JSynInitDialog( (Frame)vf.getComponent(), JSynMusicDevice.instance() );
		jsynDialog.setVisible( true );
	}

	private static final String[] texts;

	/* Two encoded blocks of length-prefixed chunks, each chunk XORed with a block key and a rotating mask. */
	static
	{
		String[] decoded = new String[23];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// As in the device selector, only the first chunk length is fixed here; each later length
		// comes from the character that follows a chunk.
		int chunkLength = 4;
		int key = 15;
		int index = -1;
		boolean lastBlock = false;
		while (data.length() > 0)
		{
			index++;
			char[] chars = data.substring( index, index + chunkLength ).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				// A seven-step position mask combined with the block key; the second block below
				// switches to its own key and starting chunk length.
				switch( pos % 7 )
				{
					case 0: mask = 71; break;
					case 1: mask = 83; break;
					case 2: mask = 35; break;
					case 3: mask = 53; break;
					case 4: mask = 66; break;
					case 5: mask = 40; break;
					default: mask = 110; break;
				}
				chars[pos] = (char)(chars[pos] ^ key ^ mask);
				pos++;
			} while( pos < chars.length );
			decoded[count++] = new String( chars ).intern();
			index += chunkLength;
			if( index < dataLength )
			{
				chunkLength = data.charAt( index );
				continue;
			}
			if( lastBlock ) break;
			lastBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = 6;
			key = 110;
			index = -1;
		}
		texts = decoded;
	}

}
