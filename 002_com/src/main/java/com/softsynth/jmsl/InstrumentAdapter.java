package com.softsynth.jmsl;

/**
 * Adapter used for implementing Instruments. This class can be used as a base for creating Instruments so that you
 * don't have to implement all methods in the interface.
 */
public class InstrumentAdapter implements Instrument {
  protected String name;

  /**
   * The mixerClassName field contains the Java name of a mixer capable of reading the data being put out by this
   * instrument.
   */
  private String mixerClassName;

  protected int openCount;

  static int instanceCount;

  /**
   * The interpreter field defines how the data passed to play() is interpreted.
   */
  Interpreter interpreter = null;

  private DimensionNameSpace dimensionNameSpace;

  private double transposition = 0.0;

  private MusicDevice musicDevice;

  private static final String[] messages;

  public InstrumentAdapter() {
    name = messages[2] + (instanceCount++);
    interpreter = new Interpreter();
    setMusicDevice(NullMusicDevice.instance());
    setMixerClassName(messages[1]);
  }

  @Override
  public void setDimensionNameSpace(DimensionNameSpace dimensionNameSpace) {
    this.dimensionNameSpace = dimensionNameSpace;
  }

  @Override
  public DimensionNameSpace getDimensionNameSpace() {
    return dimensionNameSpace;
  }

  @Override
  public void setTransposition(double transposition) {
    this.transposition = transposition;
  }

  @Override
  public double getTransposition() {
    return transposition;
  }

  @Override
  public void setInterpreter(Interpreter module) {
    this.interpreter = module;
  }

  @Override
  public Interpreter getInterpreter() {
    return interpreter;
  }

  /** Open the device. */
  @Override
  public double open(double time) throws InterruptedException {
    return time;
  }

  @Override
  public double close(double time) throws InterruptedException {
    return time;
  }

  /**
   * Interpret the data.
   *
   * @param data Instrument data array.
   */
  @Override
  public double play(double time, double durationOfEvent, double[] data) {
    if (interpreter != null) {
      time = interpreter.interpret(time, durationOfEvent, data, this);
    }
    return time;
  }

  /**
   * Returns the time advanced by data[0] * tempo.
   *
   * @param time is the current beat position
   * @param tempo is the current tempo
   * @param data is the array of data
   * @return new time for the next execution cycle
   */
  @Override
  public double update(double time, double tempo, double[] data) {
    return time + (data[0] * tempo);
  }

  /**
   * Does nothing here and returns the given time.
   */
  public double noteOn(double time, double pitch, double velocity) {
    return time;
  }

  public double noteOff(double time, double pitch, double velocity) {
    return time;
  }

  public double noteOnFor(double time, double durationOfEvent, double pitch, double velocity) {
    noteOn(time, pitch, velocity);
    noteOff(time + durationOfEvent, pitch, velocity);
    return time;
  }

  @Override
  public Object on(double time, double durationOfEvent, double[] data) {
    return null;
  }

  @Override
  public Object off(double time, double durationOfEvent, double[] data) {
    return null;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public void setMusicDevice(MusicDevice musicDevice) {
    this.musicDevice = musicDevice;
  }

  @Override
  public MusicDevice getMusicDevice() {
    return musicDevice;
  }

  public static void main(String[] args) {
    InstrumentAdapter generator = new InstrumentAdapter();
    double[] gens = { 1.0, 65.0, 120.0, 2.0 };
    JMSL.out.println("" + generator.play(JMSL.now(), 1.0, gens));
  }

  /** Prints a message and returns null; no output is available here. */
  @Override
  public Object getOutput() {
    JMSL.out.println(messages[0]);
    return null;
  }

  /** Prints a message and returns null; no output is available here. */
  @Override
  public Object getOutput(int index) {
    JMSL.out.println(messages[4]);
    return null;
  }

  /** Prints a message and returns 0. */
  @Override
  public int getNumOutputs() {
    JMSL.out.println(messages[3]);
    return 0;
  }

  /**
   * @return The Java name of the class that is used to read the data being output from this instrument.
   */
  @Override
  public String getMixerClassName() {
    return mixerClassName;
  }

  /*
   * Sets the mixerClassName property.
   */
  @Override
  public void setMixerClassName(String mixerClassName) {
    this.mixerClassName = mixerClassName;
  }

  // Decodes the packed message strings.
  static {
    String[] decodedMessages = new String[5];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = 'D';
    int pos = -1;
    int key = 26;
    boolean lastBlock = false;
    while (packedLength > 0) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 29;
            break;
          case 1:
            mask = 56;
            break;
          case 2:
            mask = 113;
            break;
          case 3:
            mask = 54;
            break;
          case 4:
            mask = 1;
            break;
          case 5:
            mask = 93;
            break;
          default:
            mask = 104;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decodedMessages[count++] = new String(chars).intern();
      pos += partLength;
      if (pos < packedLength) {
        partLength = packed.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      partLength = 'U';
      pos = -1;
      key = 92;
      lastBlock = true;
    }
    messages = decodedMessages;
  }
}
