/*
 * Models a clef as a type code plus a staff-level offset, with one shared instance per type and a
 * copy constructor for giving a staff its own clef through setStaff. The renderer reads the type
 * code to choose a shape.
 */
package com.softsynth.jmsl.score;

public class Clef
{
	int clefType;
	  public static final int TREBLE=0;
	  public static final int ALTO=1;
	  public static final int TENOR=2;
	  public static final int BASS=3;
	  public static final int PERCUSSION=4;
	  /** Staff level offset of this clef relative to treble clef */
	  int clefLevelOffset;
	 
	  
	public Clef(int clefType, int clefLevelOffset)
	{
	  this.clefType=clefType;
	  this.clefLevelOffset=clefLevelOffset;
	}

	/** Copy of a clef, to be attached to one staff. */
	public Clef(Clef c)
	{
	  // The copy takes only type and offset, so it has no staff until setStaff is called.
	  this(c.clefType, c.clefLevelOffset);
	}

	/** Staff this clef belongs to, or null for the shared constants. */
	Staff staff;

	public void setStaff(Staff staff) { this.staff = staff; }
	
	public static Clef TREBLE_CLEF = new Clef(TREBLE,0);
	public static Clef ALTO_CLEF = new Clef(ALTO,6);
	public static Clef TENOR_CLEF = new Clef(TENOR,8);
	public static Clef BASS_CLEF = new Clef(BASS,12);
	public static Clef PERCUSSION_CLEF = new Clef(PERCUSSION,0);
	
	/**
	 * The index equals the type code, so CLEF_ARRAY[BASS] is BASS_CLEF. The five constants must
	 * stay declared above this array, or the array would be filled with nulls.
	 */
	public static Clef CLEF_ARRAY[] = 
	{
		TREBLE_CLEF,
		ALTO_CLEF,
		TENOR_CLEF,
		BASS_CLEF,
		PERCUSSION_CLEF,
	};
	
  public int getClefType() {return clefType;}

  public int getClefLevelOffset() {return clefLevelOffset;}

  public String toString() {
    String s="";
    // A type code outside 0..4 matches no case and yields an empty string.
    switch(getClefType()) {
      case 0: s+="tr"; break;
      case 1: s+="al"; break;
      case 2: s+="te"; break;
      case 3: s+="ba"; break; 
      case 4: s+="pr"; break;
    }
    return s;
  }

    public static final String copyright = "copyright (C) 2000 Pat Example, all rights reserved";

  public static void main(String args[]) {
    System.out.println(TREBLE_CLEF.getClefType()+", "+TREBLE_CLEF.getClefLevelOffset());
    System.out.println(BASS_CLEF.getClefType()+", "+BASS_CLEF.getClefLevelOffset());
  }
}
