package com.softsynth.jmsl.jsyn2;

import com.belsavo.JSyn;
import com.belsavo.Synthesizer;
import com.belsavo.unitgen.UnitGenerator;
import com.softsynth.jmsl.EditListener;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicDevice;

import java.awt.Frame;

/**
 * This class is an interface from JMSL to the JSyn synthesis engine.
 * 
 */
public class JSynMusicDevice implements MusicDevice {

	private Synthesizer synth;

	private int frameRate = -1;

	private double suggestedInputLatency = -1.0;

	private double suggestedOutputLatency = -1.0;

	private static JSynMusicDevice sharedInstance;

	private boolean editEnabled = true;

	private int inputDeviceID = -1;

	private int outputDeviceID = -1;

	private int numInputChannels = -1;

	private int numOutputChannels = -1;

	private double timeOffset = 0.0;

	private boolean running = false;

	/**
	 * Creates the synthesizer and reads the default device settings from it.
	 */
	private JSynMusicDevice() {
		synth = JSyn.createSynthesizer();

		loadDeviceDefaults();
	}

	/**
	 * Sets up JSyn output device defaults.
	 */
	private void loadDeviceDefaults() {
	    frameRate = synth.getFrameRate();
		outputDeviceID = synth.getAudioDeviceManager().getDefaultOutputDeviceID();
		if (outputDeviceID != -1) {
			numOutputChannels = synth.getAudioDeviceManager().getMaxOutputChannels(outputDeviceID);
		}
	}

	/**
	 * The static method instance() returns the shared JSynMusicDevice.
	 * 
	 * @return com.softsynth.jmsl.jsyn2.JSynMusicDevice
	 */
	public static JSynMusicDevice instance() {
		return sharedInstance;
	}

	/**
	 * Returns the JSyn synthesizer that can actually generate sound.
	 * @return com.belsavo.Synthesizer
	 * @see com.belsavo.Synthesizer
	 */
	public Synthesizer getSynthesizer() {
		return synth;
	}

	/**The method add() adds a unit generator to the synthesizer.
	 * An error message is printed if there is no synthesizer or no shared state.
	 * 
	 * @param generator
	 * @see com.belsavo.unitgen.UnitGenerator
	 */
	public void add(UnitGenerator generator) {
		boolean usingSharedDefaults = (JSynSimpleUnitVoiceInstrument.getSharedState() != null);
		if (synth != null) {
			synth.add(generator);
			if (usingSharedDefaults) {
				return;
			}
		}
		System.err.println(messages[20]);
	}

	/**
	 * The method remove() removes a unit generator from the synthesizer.
	 * An error message is printed if there is no synthesizer or no shared state.
	 * @param generator
	 * @see com.belsavo.unitgen.UnitGenerator
	 */
	public void remove(UnitGenerator generator) {
		boolean usingSharedDefaults = (JSynSimpleUnitVoiceInstrument.getSharedState() != null);
		if (synth != null) {
			synth.remove(generator);
			if (usingSharedDefaults) {
				return;
			}
		}
		System.err.println(messages[5]);
	}

	/**
	 * The method jmslTimeToJSynTime() converts a JMSL time
	 * to the time of the JSyn clock.
	 * @param time
	 */
	public double jmslTimeToJSynTime(double time) {
		return JMSL.clock.timeToNative(time)/(JMSL.clock.getNativeRate());
	}

	/**
	 * The method setFrameRate() sets the frame rate for
	 * a JSyn Stream device.
	 * @param frameRate
	 */

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	/**
	 * The method getFrameRate() gets the frame rate for
	 * a JSyn Stream device.
	 * 
	 */
	public int getFrameRate() {
		return frameRate;
	}

	/**
	 * Gets the number of input channels for a JSyn synth device.
	 * @return The number of channels.
	 */
	public int getNumInputChannels() {
		return numInputChannels;
	}

	/**
	 * Sets the number of input channels for a JSyn synth device.
	 * @param numInputChannels The number of channels.
	 */
	public void setNumInputChannels(int numInputChannels) {
		this.numInputChannels = numInputChannels;
	}

	/**
	 * Gets the number of output channels for a JSyn synth device.
	 * @return The number of channels.
	 */
	public int getNumOutputChannels() {
		return numOutputChannels;
	}

	/**
	 * Sets the number of output channels for a JSyn synth device.
	 * @param numOutputChannels The number of channels.
	 */
	public void setNumOutputChannels(int numOutputChannels) {
		this.numOutputChannels = numOutputChannels;
	}

	/**
	 * Returns the JSyn version number this device was built for.
	 */
	public static int getSynthVersion() {
		return 1050624;
	}

	/**
	 * The method open() starts the synthesizer if it is not running yet,
	 * installs a JSyn2SynthClock as the JMSL clock and registers this device with JMSL.
	 * 
	 * @return A boolean value indicating success or failure.
	 */
	@Override
	public final boolean open() {
		boolean ok = true;

		boolean usingSharedDefaults = (JSynSimpleUnitVoiceInstrument.getSharedState() != null);

		if (!JMSL.licenseSupportsJSyn2()) {
			String message = JMSL.getLicenseType() + messages[11];
			JMSL.alert(message);
			return false;
		}

		try {
			try {
				if (suggestedInputLatency > 0.) {
					synth.getAudioDeviceManager().setSuggestedInputLatency(suggestedInputLatency);
				}
			} catch (Throwable ex) {
				throw ex;
			}
			try {
				if (suggestedOutputLatency > 0.) {
					synth.getAudioDeviceManager().setSuggestedOutputLatency(suggestedOutputLatency);
					System.out.println(messages[17] + suggestedOutputLatency);
				}
			} catch (Throwable ex) {
				throw ex;
			}
			try {
				if (!running) {
					try {
						System.out.println(messages[18] + frameRate + messages[10] + inputDeviceID + messages[7] + numInputChannels + messages[13] + outputDeviceID
								+ messages[25] + numOutputChannels);
						if (inputDeviceID == -1) {
							synth.start();
						}
						if (inputDeviceID != -1 || !usingSharedDefaults) {
							synth.start(frameRate, inputDeviceID, numInputChannels, outputDeviceID, numOutputChannels);
						}
						running = true;
					} catch (Throwable e) {
						throw e;
					}
				}
				JMSL.clock = new JSyn2SynthClock();
				JMSL.addMusicDevice(this);
			} catch (Throwable ex) {
				throw ex;
			}
		} catch (Throwable ex) {
			System.err.println(messages[22]);
			ex.printStackTrace();
			ok = false;
		}
		return ok;
	}

	/**
	 * The method close() stops the synthesizer.
	 * @return A boolean value indicating success or failure.
	 */
	@Override
	public boolean close() {
		boolean ok = true;
		try {
			if (synth != null) {
				JMSL.out.println(messages[2]);
				synth.stop();
				running = false;
			}

		} catch (Throwable qe) {
			System.err.println(messages[24] + qe);
			qe.printStackTrace();
			ok = false;
		}
		return ok;
	}

	/**
	 * Edit listeners are not supported; this does nothing.
	 *
	 * @param listener
	 */
	@Override
	public void addEditListener(EditListener listener) {};

	/**
	 * Edit listeners are not supported; this does nothing.
	 *
	 * @param listener
	 */
	@Override
	public void removeEditListener(EditListener listener) {};

	/**
	 * There is no control panel for this device; this does nothing.
	 *
	 *@param parent
	 */
	@Override
	public void edit(java.awt.Frame parent) {};

	/** Returns the suggested output latency that is passed to the
	 * audio device manager when the device is opened.
	 * Values that are not greater than zero are not used.
	 */
	public double getSuggestedOutputLatency() {
		return suggestedOutputLatency;
	}

	public void setSuggestedOutputLatency(double suggestedOutputLatency) {
		this.suggestedOutputLatency = suggestedOutputLatency;
	}

	@Override
	public void setEditEnabled(boolean state) {
		editEnabled = state;
	}

	@Override
	public boolean getEditEnabled() {
		return editEnabled;
	}

	public int getInputDeviceID() {
		return inputDeviceID;
	}

	public void setInputDeviceID(int inputDeviceID) {
		this.inputDeviceID = inputDeviceID;
	}

	public int getOutputDeviceID() {
		return outputDeviceID;
	}

	public void setOutputDeviceID(int outputDeviceID) {
		this.outputDeviceID = outputDeviceID;
	}

	/**
	* Test program that opens and closes the shared JSynMusicDevice twice.
	*/

	public static void main(String[] args) {

		System.out.println(messages[15] + System.getProperty(messages[16]) + "\n");

		System.out.println(messages[0] + System.getProperty(messages[3]) + "\n");

		System.out.println(messages[26] + System.getProperty(messages[6]) + "\n");

		System.out.println(messages[12] + System.getProperty(messages[27]) + "\n");

		java.awt.Frame console = new java.awt.Frame();
		console.addWindowListener(new ExitOnCloseListener());
		console.setSize(100, 100);
		console.setVisible(true);

		JSynMusicDevice jsynMusicDevice = JSynMusicDevice.instance();
		System.out.println(messages[1]);
		jsynMusicDevice.open();
		System.out.println(messages[8] + jsynMusicDevice.getSynthesizer());
		try {
			jsynMusicDevice.getSynthesizer().sleepFor(1.0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println(messages[14] + jsynMusicDevice.getSynthesizer().getCurrentTime());
		jsynMusicDevice.close();
		System.out.println(messages[9]);
		System.out.println(messages[4]);
		jsynMusicDevice.open();
		System.out.println(messages[23] + jsynMusicDevice.getSynthesizer());
		System.out.println(messages[19] + jsynMusicDevice.getSynthesizer().getCurrentTime());
		jsynMusicDevice.close();
		System.out.println(messages[21]);
	}

	private static final String[] messages;

	static {
		messages = decodeMessages();
		sharedInstance = new JSynMusicDevice();
	}

	/**
	 * Decodes the message table from its two encoded parts.
	 * Each part holds length-prefixed chunks that are XOR-decoded with a per-part seed.
	 */
	private static String[] decodeMessages() {
		String[] decoded = new String[28];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 15;
		int position = -1;
		int seed = 1;
		boolean secondPart = false;
		while (length > 0) {
			position++;
			char[] chunk = encoded.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 119;
					break;
				case 4:
					key = 125;
					break;
				case 5:
					key = 66;
					break;
				default:
					key = 92;
					break;
				}
				chunk[j] = (char) (chunk[j] ^ (seed ^ key));
				j++;
			} while (j < chunk.length);

			decoded[count++] = new String(chunk).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				return decoded;
			}
			encoded = "";
			length = encoded.length();
			chunkLength = 17;
			position = -1;
			seed = 114;
			secondPart = true;
		}
		return decoded;
	}

}
