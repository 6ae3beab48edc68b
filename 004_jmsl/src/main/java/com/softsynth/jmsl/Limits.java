package com.softsynth.jmsl;

import java.io.Serializable;

/** Lower and upper limits with a current value, initially chosen at random,
 * that can take random steps within the limits.
 */
public class Limits implements Serializable
{
    double low;
    double high;
    double currVal;
    /**
     * The step size used when the two-argument constructor is called.
     */
    double range = 7.0;

    public Limits(double min, double max)
    {
        low = min;
        high = max;
        // The value is drawn from [low, high + 1), so getIntValue() yields low..high for
        // whole-number limits. For example, 10 and 50 give 10..50.
        currVal = JMSLRandom.choose( low, high + 1 );
    }

    public Limits(double min, double max, double r)
    {
        this(min, max); /* Initialize currVal randomly within limits */
        range = r;
    }

    /** Get another randomly stepped value.  Limits will automatically be enforced.
     * The algorithm is: take the current value, add to it or subtract from it a random amount within the range, and then
     * clip the new value to the limits.
     */
    public double randomStep()
    {
        // The step lies in [-range, range) and is applied before clipping to [low, high].
        currVal = clip(currVal + JMSLRandom.choosePlusMinus(range));
        return currVal;
    }

    public double getValue()
    {
        return currVal;
    }

    public int getIntValue()
    {
        return (int)currVal;
    }

    public double getRange()
    {
        return range;
    }

    public void setRange(double d)
    {
        range = d;
    }

    public double getLow()
    {
        return low;
    }

    public double getHigh()
    {
        return high;
    }

    public void setLimits(double l, double h)
    {
        // currVal is not clipped here. The next randomStep() clips it.
        low = l;
        high = h;
    }

    public String toString()
    {
        return "Limits={" + low + ", " + high + "}";
    }

    public double clip(double val)
    {
        return clipTo(val, low, high);
    }

    static public double clipTo(double val, double low, double high)
    {
        if(val > high) return high;
        if(val < low) return low;
        return val;
    }

    static public int clipTo(int val, int low, int high)
    {
        if(val > high) return high;
        if(val < low) return low;
        return val;
    }

    static public boolean within(double val, double low, double high)
    {
        // Both ends count as inside.
        if(val >= low && val <= high)
            return true;
        else return false;
    }

    static public boolean within(int val, int low, int high)
    {
        if(val >= low && val <= high)
            return true;
        else return false;
    }

    public boolean within(double val)
    {
        return within(val, low, high);
    }

    public boolean within(int val)
    {
        // The limits are truncated toward zero, so a low of 10.7 becomes 10.
        return within(val, (int)low, (int)high);
    }

    /** Backdoor quick eval */
    static public void main(String s[])
    {
        JMSLRandom.randomize();
        Limits p;
        // A step range of 1.0 keeps successive values within one of each other.
        p = new Limits(10, 50, 1.0);
        for(int i = 0; i < 400; i++)
        {
            System.out.print ((int)p.getValue() + " ");
            p.randomStep();
        }
    }
}
