/*
 * Keeps a number between a low and a high bound and moves it by bounded random steps. The
 * constructor picks a random start, and randomStep adds a random amount scaled by range, then
 * clips the result back into the bounds. Static clipTo and within helpers do the same bound checks
 * for any values and are reused by the instance methods.
 */
package com.softsynth.jmsl;

import java.io.Serializable;

/**
 * Hold a value between limits. Also has range that can be used by randomStep().
 */
public class Limits implements Serializable {
  double low;
  double high;
  /**
   * Step size passed to JMSLRandom.choosePlusMinus when the two-argument constructor is used.
   */
  double range = 7.0;
  double value;

  public Limits(double l, double h) {
    low = l;
    high = h;
    // Called with high + 1 as the upper argument, so the starting value is drawn from that widened
    // span.
    value = JMSLRandom.choose(low, (high + 1));
  }

  public Limits(double l, double h, double r) {
    this(l, h);
    range = r;
  }

  /**
   * Take a random step in value using range, then constrain value to the
   * limits.
   */
  public double randomStep() {
    // The new value is clipped before it is stored, so after any step it lies within low..high.
    value = clip(value + JMSLRandom.choosePlusMinus(range));
    return value;
  }

  public double getValue() {
    return value;
  }

  public int getIntValue() {
    // The cast truncates toward zero, for example 12.9 gives 12 and -3.7 gives -3.
    return (int) value;
  }

  public void setValue(double newVal) {
    // Not clipped, so the value may sit outside the limits until the next randomStep.
    value = newVal;
  }

  public double getRange() {
    return range;
  }

  public void setRange(double newRng) {
    range = newRng;
  }

  public double getLow() {
    return low;
  }

  public double getHigh() {
    return high;
  }

  public void setLimits(double l, double h) {
    // The current value is left unchanged even if the new bounds exclude it.
    low = l;
    high = h;
  }

  public String toString() {
    return messages[0] + low + messages[1] + high + "";
  }

  public double clip(double val) {
    return clipTo(val, low, high);
  }

  static public double clipTo(double val, double valueLow, double valueHigh) {
    // The high bound is tested first, so if valueLow > valueHigh every value above valueHigh
    // returns valueHigh. For example, clipTo(12, 0, 10) gives 10 and clipTo(-2, 0, 10) gives 0.
    if (val > valueHigh)
      return valueHigh;
    if (val < valueLow)
      return valueLow;
    return val;
  }

  static public int clipTo(int val, int valueLow, int valueHigh) {
    if (val > valueHigh)
      return valueHigh;
    if (val < valueLow)
      return valueLow;
    return val;
  }

  static public boolean within(double val, double low, double high) {
    // Both ends are inclusive: within(10.0, 10.0, 50.0) is true.
    if ((val >= low) && (val <= high))
      return true;
    return false;
  }

  static public boolean within(int val, int low, int high) {
    if ((val < low) || (val > high))
      return false;
    return true;
  }

  public boolean within(double val) {
    return within(val, low, high);
  }

  public boolean within(int val) {
    // The bounds are truncated to int first. With low 2.7, within(2) is true while within(2.0) is
    // false.
    return within(val, (int) low, (int) high);
  }

  public static void main(String args[]) {
    JMSL.now();
    JMSLRandom.randomize();
    Limits mReinforcement = new Limits(10, 50, 1);
    for (int i = 0; i < 10; i++) {
      System.out.print("" + ((int) mReinforcement.getValue()) + " ");
      mReinforcement.randomStep();
    }
  }

  private static final String[] messages;

  // Decode the message table: each character is XORed with 21 and a repeating 7-entry key.
  static {
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char partLength = '\b';
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 109;
            break;
          case 1:
            key = 30;
            break;
          case 2:
            key = 67;
            break;
          case 3:
            key = 67;
            break;
          case 4:
            key = 58;
            break;
          case 5:
            key = 71;
            break;
          default:
            key = 119;
            break;
        }
        chars[index] = (char) (chars[index] ^ (21 ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos >= dataLength) {
        break;
      }
      partLength = data.charAt(pos);
    }
    messages = decoded;
  }
}
