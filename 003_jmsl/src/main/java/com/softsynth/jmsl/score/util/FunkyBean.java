/*
 * Demo bean whose two properties each have a matching get and set, so the editor shows the rows
 * MyInt and MyDouble; buildFromAttributes prints their sum, so 2 and 0.5 give 2.5.
 */
package com.softsynth.jmsl.score.util;

// Example bean used by BeanEditor's demo.
class FunkyBean implements AttributeBuildable {
    int myInt;
    double myDouble;

    public int getMyInt () { return myInt; }
    public void setMyInt (int d) { myInt = d; }
    public double getMyDouble () { return myDouble; }
    public void setMyDouble (double d) { myDouble = d; }
    
    public String toString () {
        return "FunkyBean... my int = " + getMyInt() + ", my double = " + getMyDouble();
    }

    public void buildFromAttributes () {
        double gv = myDouble + myInt;
        System.out.println("FunkyBean callulated a critical value: " + gv);
    }
}
