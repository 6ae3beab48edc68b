package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.DefaultDimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpaceEditable;
import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.InstrumentPlayable;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.util.JMSLMath;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jmsl.score.XMLString;
import com.softsynth.jmsl.util.XMLWritable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public class Note implements InstrumentPlayable, Cloneable, XMLWritable,
    DimensionNameSpaceEditable 
{
    public static byte ACCIDENTAL_SHOW_NORMAL = 0;

    public static byte ACCIDENTAL_SHOW_NEVER = 1;

    public static byte ACCIDENTAL_SHOW_ALWAYS = 2;

    private byte accidentalVisibilityPolicy;

    private DimensionNameSpace dimensionNameSpace;

    private double[] data;

    private double[] performanceData;

    private Track track;

    private Vector intervals;

    private Note handle = null;

    private Vector graceNotes = new Vector();

    private Note graceNoteHandle;

    // anchor point for drawing the note
    private Point2D drawingAnchor; 

    public static boolean DBUG = false;

    public static double GRACE_NOTE_SIZE_SCALER = 0.65;

    public static double GRACE_NOTE_TIME_SCALER = 0.25;
    
    /* bit coded fields */
    private byte accidentalFlags; // acc, accPref, accHidden, altEnharmonicSpelling

    private byte displayFlags; // overflow, selected, stemInfo, stem hidden,
                               // stemInfoOverride, notehead hidden

    private byte durationFlags; // duration and note head type

    private byte dynamicFlags; // numDots, tiedOut, dynamic, beamedOut

    private byte spanFlags; // crescOut, decrescOut, 8va, 8vb, slurredOut,
                            // hidden, graceNote, glissOut
 
    private Vector marks = new Vector();

    private byte tuplet; // 0=>not a tuplet, otherwise {3,5,7,9,11,etc...}

    private byte level;

    private boolean ledgerLinesVisible = true;
    
    private Vector userBeans;
    
    public static final double coreDurations[] = { 4.0, /* WHOLE */2.0, /* HALF */1.0, /* QUARTER */
        0.5, /* EIGHTH */0.25, /* SIXTEENTH */0.125, /* THIRTYSECOND */
        0.0625, /* SIXTYFOURTH */0.03125, /* ONEHUNDREDTWENTYEIGHTH */
        0.015625 /* TWOHUNDREDFIFTYSIXTH */
    };

    public static final int MARK_NONE = 0;

    public static final int MARK_ACCENT = 1;

    public static final int MARK_STACCATO = 2;

    public static final int MARK_TENUTO = 3;

    public static final int MARK_WEDGE = 4;

    public static final int MARK_ACCENT_STACCATO = 5;

    public static final int MARK_ACCENT_TENUTO = 6;

    public static final int MARK_WEDGE_STACCATO = 7;

    public static final int MARK_FERMATA = 8;

    public static final int MARK_HARMONIC = 9;

    public static final int MARK_TRILL = 10;

    public static final int MARK_TRILL_FLAT = 11;

    public static final int MARK_TRILL_SHARP = 12;

    public static final int MARK_TRILL_NATURAL = 13;

    public static final int MARK_MORDANT = 14;

    public static final int MARK_INVERTED_MORDANT = 15;

    public static final int MARK_BOWED_TREMOLO_1 = 16;

    public static final int MARK_BOWED_TREMOLO_2 = 17;

    public static final int MARK_BOWED_TREMOLO_3 = 18;

    public static final int MARK_ACCIACCATURA = 19;

    public static final int MARK_BREATH_MARK_COMMA = 20;

    public static final int MARK_INVERTED_FERMATA = 21;

    public static final int MARK_COUNT = 22;

    public static final int STEM_NONE = 0;

    public static final int STEM_UP = 1;

    public static final int STEM_DOWN = 2;

    public static final int ACC_FORCE_REDECLARATION = -1;

    public static final int ACC_NONE = 0;

    public static final int ACC_SHARP = 1;

    public static final int ACC_FLAT = 2;

    public static final int ACC_NATURAL = 3;

    public static final int ACC_DOUBLE_FLAT = 4;

    public static final int ACC_DOUBLE_SHARP = 5;

    public static final int ACC_QUARTERTONE_FLAT = 6;

    public static final int ACC_THREEQUARTERTONE_FLAT = 7;

    public static final int ACC_QUARTERTONE_SHARP = 8;

    public static final int ACC_THREEQUARTERTONE_SHARP = 9;

    public static final int ACC_PREFER_SHARP = 0;

    public static final int ACC_PREFER_FLAT = 1;

    public static final int ACC_NO_PREFERENCE = 2;

    public static final int WHOLE = 0;

    public static final int HALF = 1;

    public static final int QUARTER = 2;

    public static final int EIGHTH = 3;

    public static final int SIXTEENTH = 4;

    public static final int THIRTYSECOND = 5;

    public static final int SIXTYFOURTH = 6;

    public static final int ONEHUNDREDTWENTYEIGHTH = 7;

    public static final int TWOHUNDREDFIFTYSIXTH = 8;

    public static final String coreDurationNames[];

    public static final int NOTEHEAD_BLACK = 0;

    public static final int NOTEHEAD_WHITE = 1;

    public static final int NOTEHEAD_X = 2;

    public static final int NOTEHEAD_X_OVAL = 3;

    public static final int NOTEHEAD_X_DIAMOND = 4;

    public static final int NOTEHEAD_WHITE_DIAMOND = 5;

    public static final int NOTEHEAD_BLACK_DIAMOND = 6;

    public static final int NOTEHEAD_WHITE_TRIANGLE = 7;

    public static final int NOTEHEAD_BLACK_TRIANGLE = 8;

    public static final int NOTEHEAD_WHITE_INVERTEDTRIANGLE = 9;

    public static final int NOTEHEAD_BLACK_INVERTEDTRIANGLE = 10;

    public static final int NOTEHEAD_BREVE = 11;

    public static final int NOTEHEAD_SLASH = 12;

    public static final int NOTEHEAD_RESERVED_1 = 13;

    public static final int NOTEHEAD_RESERVED_2 = 14;

    public static final String noteheadNames[];

    public static final int DYNAMIC_NONE = 0;

    public static final int DYNAMIC_PPP = 1;

    public static final int DYNAMIC_PP = 2;

    public static final int DYNAMIC_P = 3;

    public static final int DYNAMIC_MP = 4;

    public static final int DYNAMIC_MF = 5;

    public static final int DYNAMIC_F = 6;

    public static final int DYNAMIC_FF = 7;

    public static final int DYNAMIC_FFF = 8;

    private String text;
    private int textOffsetX;
    private int textOffsetY;
    
    private static boolean performExpressionMarks = true;

    private int accidentalOffset;

    private Color noteheadColor;

    private double noteheadScale;

    private double layoutShiftX;

    private int overrideLevel;

    private boolean levelOverridden;
    
    /* used when the note is not in a track */
    private int staffIndex;

    private int measureIndex;
    
    private double graceNoteSeparationScaler = 2.0;
    
    public static final String copyright;

    public Note(Track track, double dur, double pitch, double vel, double hold) 
    {
      
        setDimensionNameSpace(DefaultDimensionNameSpace.instance()); // init
        noteheadColor = null;
        ledgerLinesVisible = true;
        noteheadScale = 1.0;
        overrideLevel = -1;
        levelOverridden = false;
        accidentalVisibilityPolicy = Note.ACCIDENTAL_SHOW_NORMAL;
        this.track = track;
        this.userBeans = new Vector();
        
        data = new double[4];
        performanceData = new double[data.length];
        data[0] = dur;
        data[1] = pitch;
        data[2] = vel;
        data[3] = hold;
        drawingAnchor = new Point2D.Double();
        intervals = new Vector();
    }

    public Note(int noteDuration, int tuplet, int numdots, int accidental) 
    {
        userBeans = new Vector();
        
        setDimensionNameSpace(DefaultDimensionNameSpace.instance()); // init
        noteheadColor = null;
        ledgerLinesVisible = true;
        noteheadScale = 1.0;
        overrideLevel = -1;
        levelOverridden = false;
        accidentalVisibilityPolicy = Note.ACCIDENTAL_SHOW_NORMAL;
        setNoteDur(noteDuration);
        if (noteDuration <= 1) {
            /* if WHOLE or HALF, use white notehead */
            setNoteHeadType(NOTEHEAD_WHITE);
        } else {
            setNoteHeadType(NOTEHEAD_BLACK);
        }
        setNumDots(numdots);
        setAcc(accidental);
        setTuplet(tuplet);
        
        double dur = coreDurations[noteDuration];
        if (tuplet != 0)
            dur = tupletDur(tuplet, dur);
        switch (numdots) {
        case 1:
            dur = 1.5 * dur;
            break;
        case 2:
            dur = dur + dur * 0.5 + dur * 0.25;
            break;
        }
        dur = NoteFactory.truncPrecision(dur);
        data = new double[4];
        performanceData = new double[data.length];
        data[0] = dur;
        data[1] = 60.0; /* Middle C */
        data[2] = 0.2;
        data[3] = 0.8 * dur;
        drawingAnchor = new Point2D.Double();
        intervals = new Vector();
    }

    public static Note cloneNote(Note n) {
        Note ncopy = null;
        try {
            ncopy = (Note) n.clone();
            ncopy.setIntervals((new Vector()));
            ncopy.setUserBeans(new Vector());
            ncopy.setGraceNotes(new Vector());
            ncopy.setMarks(new Vector());
            copyProperties(n, ncopy);
        } catch (CloneNotSupportedException e) {
            System.err.println(decodedStrings[46]
                    + e);
        }
        return ncopy;
    }

    private void setUserBeans(Vector userBeans) {
        this.userBeans = userBeans;
    }

    public byte getAccidentalVisibilityPolicy() {
        return accidentalVisibilityPolicy;
    }
    public void setAccidentalVisibilityPolicy(byte accidentalVisibilityPolicy) {
        this.accidentalVisibilityPolicy = accidentalVisibilityPolicy;
    }
    
    private void setMarks(Vector marks) {
        this.marks = marks;
    }

    public boolean isLedgerLinesVisible() {
        return ledgerLinesVisible;
    }
    
    public void setLedgerLinesVisible(boolean ledgerLinesVisible) {
        this.ledgerLinesVisible = ledgerLinesVisible;
    }

    public static void copyProperties(Note src, Note dst) {
        double[] dscarry;
        double[] dst_performanceData;
        dscarry = new double[src.getData().length];
        dst_performanceData = new double[src.getData().length];
	
        System.arraycopy(src.getData(), 0, dscarry, 0, src.getData().length);
        System.arraycopy(src.getData(), 0, dst_performanceData, 0, src
            .getData().length);
        dst.setData(dscarry);
        dst.performanceData = dst_performanceData;
	
        dst.setNumDots(src.getNumDots());
	
        dst.replaceDrawingAnchor(new Point2D.Double(src.getDrawingAnchor()
            .getX(), src.getDrawingAnchor().getY()));
	
        dst.setTrack(src.getTrack());
        dst.setTuplet(src.getTuplet());
        dst.setDimensionNameSpace(src.getDimensionNameSpace());
        dst.setDynamic(src.getDynamic());
        dst.setSlurredOut(src.getSlurredOut());
        dst.setBeamedOut(src.getBeamedOut());
        dst.setGlissOut(src.getGlissOut());
        dst.setNoteDur(src.getNoteDur());
        dst.setAccPref(src.getAccPref());
        dst.setLedgerLinesVisible(src.isLedgerLinesVisible());
        if (src.getCrescOut())
            dst.setCrescOut(true);
        else if (src.getDecrescOut())
            dst.setDecrescOut(true);
        else
            dst.setCrescOut(false);
        if (src.is8va())
            dst.set8va(true);
        else if (src.is8vb())
            dst.set8vb(true);
        else
            dst.set8va(false);
	
        dst.setNoteHeadType(src.getNoteHeadType());
        dst.setIsGraceNote(src.isGraceNote());
        NoteFactory.calcAndSetNoteHeadStemTailInfo(dst, dst.getNoteDur());
        NoteFactory.calcAndSetDurationData(dst,dst.getNoteDur(),dst.getTuplet(),dst.getNumDots());

        dst.setUserBeans(new Vector());
        for(Enumeration ubs = src.getUserBeans().elements();
        	ubs.hasMoreElements();)
        	dst.addUserBean(ubs.nextElement());
        
        // copy grace notes together with their intervals
        for(Enumeration g = src.getGraceNotes().elements();
        	g.hasMoreElements();) {
        	Note gn = (Note)g.nextElement();
        	Note gc = cloneNote(gn);
        	if(gn.isChord())
        	    for(int i=0; i<gn.getIntervals().size(); i++) {
        	    	gc.addInterval(cloneNote((Note)gn.getIntervals()
                         .elementAt(i)));
        	    }
        	dst.addGraceNote(gc);
        }
        		
        for(Enumeration m = src.getMarks().elements();
           	m.hasMoreElements();) {
           	dst.addMark(((Integer)m.nextElement()).intValue());
           }
    }

    public static void setIntervalsToTrackOfHandle(Note handle) {
        if (handle.isChord()) {
            for (Enumeration e = handle.getIntervals().elements(); 
                e.hasMoreElements();) {
                Note note = (Note) e.nextElement();
                note.setTrack(handle.getTrack());
            }
        }
    }
    
    public static void setGraceNotesToTrackOfParent(Note note) {
        for (int i = 0; i < note.getGraceNotes().size(); i++) {
            Note gn = (Note) note.getGraceNotes().elementAt(i);
            gn.setTrack(note.getTrack());
            Note.setIntervalsToTrackOfHandle(gn);
        }
    }
    
    public double getLayoutShiftX() {
        return layoutShiftX;
    }

    public void setLayoutShiftX(double set) {
        this.layoutShiftX = set;
    }


    public boolean isChord() {
         return intervals.isEmpty() == false;
    }

    public boolean isInterval() {
        return (handle != null);
    }

    public boolean isMonoNote() {
        return !(isChord() || isInterval());
    }

	  public void setGraceNotes(Vector list) {
        graceNotes = list;
    }
    
    /**
     * @return whether this note, or an interval of it, is the first grace note of its handle
     */
    public boolean isFirstGraceNote() {
        if (isGraceNote() == false)
            return false;
        if (getGraceNoteHandle().getGraceNotes().size() == 0) {
            System.out.println((System.currentTimeMillis() % 1000) + decodedStrings[145] 
                                  + this.getPitchData() + decodedStrings[44]
                                  + getGraceNoteHandle().getPitchData() + decodedStrings[123]
                                  + getGraceNoteHandle().getGraceNotes().size());
        }
        boolean foundThis = false;
        Note gn = (Note)getGraceNoteHandle().getGraceNotes().elementAt(0);
        if (gn != null && gn.isChord())
            for (int i = 0; i < gn.getIntervals().size(); i++)
                if ( ((Note)gn.getIntervals().elementAt(i)).equals(this)) {
                    foundThis = true;
                    break;
                }            
        return (foundThis == true || (gn != null && gn.equals(this)));
    }
    
    /**
     * @param note the grace note to add
     * @return the added grace note
     */
    public Note addGraceNote(Note note) {
        graceNotes.addElement(note);
        note.setGraceNoteHandle(this);
        note.setTrack(getTrack());
        if (note.isChord()) {
            for (int i = 0; i < note.getIntervals().size(); i++) {
                Note n = (Note) note.getIntervals().elementAt(i);
                n.setTrack(getTrack());
                n.setGraceNoteHandle(this);
            }
        }
        return note;
    }

    public Note addGraceNote(double noteDur, double pitch, double vel,
    	double hold, boolean accidentalVisible, boolean beamedOut,
    	boolean slurredOut, boolean tiedOut, boolean acciacciatura,
    	int mark) {
        Note newNote = NoteFactory.makeNote(noteDur, pitch, vel, hold);
        
        newNote.setIsGraceNote(true);
        newNote.setGraceNoteHandle(this);
        newNote.setAccPref(accidentalVisible ? ACC_PREFER_SHARP : ACC_PREFER_FLAT);
        newNote.setBeamedOut(beamedOut);
        newNote.setTiedOut(tiedOut);
        newNote.setSlurredOut(slurredOut);
        if (mark != Note.MARK_NONE)
	      newNote.addMark(mark);
	    if (acciacciatura)
	      newNote.addMark(MARK_ACCIACCATURA);
	    	
        newNote.setTrack(getTrack());
        NoteFactory.setLevelPitch(newNote, newNote.getPitchData());
        graceNotes.addElement(newNote);
        return newNote;
    }
      
    public void removeGraceNote(Note note) {
		graceNotes.removeElement(note);
    }

    public Note getGraceNoteHandle() {
        return graceNoteHandle;
    }

    public void setGraceNoteHandle(Note handle) {
    		this.graceNoteHandle = handle;
    }
 
    public void removeAllGraceNotes() {
    	graceNotes.removeAllElements();
    }
    
    public Note addInterval(double pitch) {
        Note interval = cloneNote(this);
        interval.removeAllGraceNotes();
        NoteFactory.setLevelPitch(interval, pitch);
        return (addInterval(interval));
    }

    public Note addInterval(Note note) {
        Note interval = note;
        if (isRest() || interval.isRest()
                || (this.getHandle() != null && this.getHandle().isRest())) {
            System.err.println(decodedStrings[159]);
            return null;
        }
		
		if(getDimensionNameSpace()!=null)
		{
			double[] newData=interval.getData();
			double[]defaultSets=new double[getDimensionNameSpace().dimension()];
			int numDefaults=defaultSets.length;
			int numNew=getData().length;
			// copy the values provided, from the beginning
			for(int i=0;i<Math.min(newData.length,defaultSets.length);i++)
			{
				defaultSets[i]=newData[i];
			}
			interval.setDimensionNameSpace(getDimensionNameSpace());
			for(int i=4;i<defaultSets.length;i++)
			{
				if(newData.length>i) defaultSets[i]=newData[i];
				else defaultSets[i]=getDimensionNameSpace().getDefault(i);
			}
			interval.setData(defaultSets);
			double[] dscarry=new double[defaultSets.length];
			System.arraycopy(defaultSets, 0, dscarry, 0, defaultSets.length);
			interval.performanceData=dscarry;
			
		}
        // reject a pitch that is already present in this chord
        double pitch = interval.getPitchData();
        boolean foundNotUniquePitch = false;
        for (Enumeration e = getIntervals().elements(); e.hasMoreElements();) {
            double ip = ((Note) e.nextElement()).getPitchData();
            if (ip == pitch) {
                foundNotUniquePitch = true;
                break;
            }
        }
        if (foundNotUniquePitch || pitch == getPitchData()) {
            if (DBUG) {
                System.err.println(decodedStrings[136]
                        + pitch);
                System.err.println(decodedStrings[149]
                        + interval);
                System.err.print(decodedStrings[88]
                        + this.getPitchData() + " ");
                for (Enumeration e = this.getIntervals().elements(); e
                        .hasMoreElements();)
                    System.err
                            .print(((Note) e.nextElement()).getPitchData()
                                    + " ");
                System.err.println("");
            }
            return null;
        }
        intervals.addElement(interval);
        interval.setHandle(this);
        interval.setDynamic(this.getDynamic());
        interval.setTrack(this.getTrack());
        interval.setSlurredOut(this.getSlurredOut());
		interval.setMark(this.getMark());
		interval.setBeamedOut(this.getBeamedOut());
        if (this.getCrescOut())
            interval.setCrescOut(true);
        else if (this.getDecrescOut())
            interval.setDecrescOut(true);
        if (this.is8va())
            interval.set8va(true);
        else if (this.is8vb())
            interval.set8vb(true);
        return interval;
    }

    public void removeInterval(Note interval) {
        intervals.removeElement(interval);
    }
    
    public void clearIntervals() {
        intervals.removeAllElements();
    }

    public void setHandle(Note handle) {
        this.handle = handle;
    }

    public Note getHandle() {
        return handle;
    }

    public Vector getIntervals() {
        return intervals;
    }

	  private void setIntervals(Vector list) {
        intervals = list;
    }
      
    public double getNoteheadScale() {
        return noteheadScale;
    }

    public void setNoteheadScale(double d) {
        noteheadScale = d;
    }

    public int getNoteIndex() {
        if (isInterval() == true) 
            return getTrack().getChildren().indexOf(getHandle());
        else
            return getTrack().getChildren().indexOf(this);
    }

    public Note nextNote() {
        if (getNoteIndex() < getTrack().size() - 1)
            return getTrack().getNote(getNoteIndex() + 1);
        else {
            int trackIndex = getTrack().getTrackIndex();
            int staffIndex = getTrack().getStaff().getStaffIndex();
            int measureIndex = getTrack().getStaff().getMeasure()
                    .getMeasureIndex();
            if (measureIndex == getScore().size() - 1)
                return null;
            else {
                Track track = getScore().getMeasure(measureIndex + 1)
                		.getStaff(staffIndex).getTrack(trackIndex);
                if (track.isEmpty())
                   return null;
                return track.getNote(0);
            }
        }
    }

    public Note prevNote() {
        if (getNoteIndex() > 0)
            return getTrack().getNote(getNoteIndex() - 1);
        else {
          int trackIndex = getTrack().getTrackIndex();
          int staffIndex = getTrack().getStaff().getStaffIndex();
          int measureIndex = getTrack().getStaff().getMeasure()
                    .getMeasureIndex();
          if (measureIndex == 0)
              return null;
          else {
              Track track = getScore().getMeasure(measureIndex - 1)
              		.getStaff(staffIndex).getTrack(trackIndex);
              if (track.isEmpty())
                 return null;
              return track.getNote(track.size() - 1);
          }
        }
    }

    public boolean isRest() {
        return (getPitchData() == 0);
    }
    
    public boolean isBeamable() {
        return !isRest();
    }
    
    public double getDurationData() {
        return data[0];
    }

    public double getPitchData() {
        return data[1];
    }

    public double getVelData() {
        return data[2];
    }

    public double getHoldData() {
        return data[3];
    }

    public void setDurationData(double dur) {
        data[0] = dur;
    }

    public void setPitchData(double pitch) {
        data[1] = pitch;
    }

    public void setVelData(double vel) {
        data[2] = vel;
    }

    public void setHoldData(double hold) {
        data[3] = hold;
    }

    public void setData(double dur, double pitch, double vel, double hold) {
        data[0] = dur;
        data[1] = pitch;
        data[2] = vel;
        data[3] = hold;
    }

    public boolean isNoteheadVisible() {
        return (0 == ((displayFlags>>6) & 0x01) );
    }

    public void setNoteheadVisible(boolean noteheadVisible) {
        int i = noteheadVisible ? 0 : 1;
        displayFlags = (byte) ((displayFlags & 0xBF) | (i << 6));
    }

    public boolean isStemVisible() {
        return (0 == ((displayFlags>>4) & 0x01) );
    }

    public void setStemVisible(boolean visible) {
        int i = visible ? 0 : 1;
        displayFlags = (byte) ((displayFlags & 0xEF) | (i << 4));
    }
    
    public void setSelected(boolean selected) {
        int i = selected ? 1 : 0;
        displayFlags = (byte) ((displayFlags & 0xfd) | (i << 1));
    }
    
    public boolean getSelected() {
        return (1 == ((displayFlags>>1) & 0x01) );
    }
    
    public int getStemInfo() {
        return (displayFlags>>2) & 0x03;
    }
    
    public void setStemInfo(int i) {
        displayFlags = (byte) ((displayFlags & 0xf3) | (i << 2));
        for (Enumeration e = intervals.elements(); e.hasMoreElements();) {
            Note n = (Note) e.nextElement();
            n.setStemInfo(i);
        }
    }

    public boolean getStemInfoOverride() {
        return (1 == ((displayFlags>>5) & 0x01) );
    }

    public void setStemInfoOverride(int i) {
        displayFlags = (byte) ((displayFlags & 0xdf) | (0x01 << 5));
        setStemInfo(i);
        // don't reset stemInfoOverride flag!!!!
    }
    
    public void clearStemInfoOverride() {
        displayFlags = (byte) (displayFlags & 0xdf);        
    }

    public void setOverflow(boolean set) {
        int i = set ? 1 : 0;
        displayFlags = (byte) ((displayFlags & 0xFE) | i);
    }

    public boolean getOverflow() {
        return (1 == (displayFlags & 0x01) );
    }

    public static double getNoteDurationAsPerformanceTime(int noteDur) {
	 
    	if(noteDur < WHOLE || noteDur > ONEHUNDREDTWENTYEIGHTH) {
    	    throw new NumberOutOfRangeException(decodedStrings[65]
                + noteDur + decodedStrings[96]);
    	}
	    return coreDurations[noteDur];
    }

    public double getNoteDurationAsPerformanceTime() {
        return coreDurations[getNoteDur()];
    }

    /**
     * @return index of d in coreDurations, or -1
     */
    public static int getIndexOfCoreDuration(double d) {
        int rval = -1;
        for (int i = 0; i < coreDurations.length; i++) {
            if (coreDurations[i] == d) {
                rval = i;
                break;
            }
        }
        return rval;
    }
    
    public int getNoteDur() {
        return durationFlags & 0x0f;
    }

    public int getCoreDuration() // alias
    {
        return getNoteDur();
    }

    public void setNoteDur(int noteDur) {
        durationFlags = (byte) ((durationFlags & 0xf0) | noteDur);
    }
    
    public void setNoteHeadType(int noteHeadType) {
        durationFlags = (byte) ((durationFlags & 0x0f) | (noteHeadType<<4));
    }
    
    public int getNoteHeadType() {
        return (durationFlags >> 4) & 0x0f;
    }

    public int getAcc() {
        return accidentalFlags & 0x0f;
    }

    public void setAcc(int acc) {
        accidentalFlags = (byte) ((accidentalFlags & 0xf0) | acc);
    }

    public int getAccPref() {
        return (accidentalFlags >> 4) & 1;
    }

    public void setAccPref(int accPref) {
        accidentalFlags = (byte) ((accidentalFlags & 0xef) | ((accPref & 1)<<4) );
    }
    
    public boolean getAccHidden() {
        return (1 == ((accidentalFlags>>5) & 0x01) );
    }
    
    public void setAccHidden(boolean accHidden) {
        int i = accHidden ? 1 : 0;
        accidentalFlags = (byte) ((accidentalFlags & 0xDF) | (i << 5));
    }

    public boolean getAltEnharmonicSpelling() {
        return (1 == ((accidentalFlags>>6) & 0x01) );
    }
    
    public void setAltEnharmonicSpelling(boolean altSpelling) {
        int j = altSpelling ? 1 : 0;
        accidentalFlags = (byte) ((accidentalFlags & 0xBF) | (j << 6));
    }
    
    public static String accToString(int acc) {
	String s = decodedStrings[101]
                + acc;
	switch (acc) {
	case ACC_NONE:
	    s = decodedStrings[32];
	    break;
	case ACC_SHARP:
	    s = decodedStrings[34];
	    break;
	case ACC_FLAT:
	    s = decodedStrings[63];
	    break;
	case ACC_NATURAL:
	    s = decodedStrings[128];
	    break;
	case ACC_DOUBLE_FLAT:
	    s = decodedStrings[111];
	    break;
	case ACC_DOUBLE_SHARP:
	    s = decodedStrings[132];
	    break;
	case ACC_QUARTERTONE_FLAT:
	    s = decodedStrings[105];
	    break;
	case ACC_THREEQUARTERTONE_FLAT:
	    s = decodedStrings[9];
	    break;
	case ACC_QUARTERTONE_SHARP:
	    s = decodedStrings[135];
	    break;
	case ACC_THREEQUARTERTONE_SHARP:
	    s = decodedStrings[72];
	}
	return s;
    }
    
    public int getNumDots() {
        return dynamicFlags & 0x03;
    }

    public void setNumDots(int n) {
        dynamicFlags = (byte) ((dynamicFlags & 0xfc) | n);
    }

    public boolean getBeamedOut() {
        return (dynamicFlags & 0x80 /* 10000000 */) != 0;
    }

    public boolean getGlissOut() {
        return (spanFlags & 0x80 /* 10000000 */) != 0;
    }

    public int getDynamic() {
        return (dynamicFlags >> 3) & 0x0f;
    }

    public void setDynamic(int dyn) {
        dyn = Limits.clipTo(dyn, DYNAMIC_NONE, DYNAMIC_FFF);
        dynamicFlags = (byte) ((dynamicFlags & 0x87) | (dyn << 3));
    }

    public void setMark(int m)
    {
      addMark(m);
    }
    
    /**
     * @param m mark to add; MARK_NONE removes all marks
     */
    public void addMark(int m) {
        if (m == MARK_NONE) {
		    marks.removeAllElements();
		    return;
        }
        
        Integer imark = new Integer(m);
		if (!marks.contains(imark))
                    marks.addElement(imark);
    }

    public int getMark()
    {
      if (marks.size() == 0)
	    return MARK_NONE;
      return ((Integer)marks.elementAt(0)).intValue();
    }

    
    public Vector getMarks() 
    {
      return marks;
    }

    public static String dynamicToString(int dyn) {
	String s = "";
      
	switch (dyn) {
	case DYNAMIC_NONE:
	    s = decodedStrings[142];
	    break;
	case DYNAMIC_PPP:
	    s = decodedStrings[110];
	    break;
	case DYNAMIC_PP:
	    s = decodedStrings[29];
	    break;
	case DYNAMIC_P:
	    s = "";
	    break;
	case DYNAMIC_MP:
	    s = decodedStrings[74];
	    break;
	case DYNAMIC_MF:
	    s = decodedStrings[143];
	    break;
	case DYNAMIC_F:
	    s = "";
	    break;
	case DYNAMIC_FF:
	    s = decodedStrings[6];
	    break;
	case DYNAMIC_FFF:
	    s = decodedStrings[62];
	}
	return s;
	
    }

    public static String markToString(int mark) {
	String s = "";
	switch (mark) {
	case MARK_NONE:
	    s = decodedStrings[27];
	    break;
	case MARK_ACCENT:
	    s = decodedStrings[69];
	    break;
	case MARK_STACCATO:
	    s = decodedStrings[124];
	    break;
	case MARK_TENUTO:
	    s = decodedStrings[78];
	    break;
	case MARK_WEDGE:
	    s = decodedStrings[152];
	    break;
	case MARK_ACCENT_STACCATO:
	    s = decodedStrings[83];
	    break;
	case MARK_ACCENT_TENUTO:
	    s = decodedStrings[2];
	    break;
	case MARK_WEDGE_STACCATO:
	    s = decodedStrings[133];
	    break;
	case MARK_FERMATA:
	    s = decodedStrings[21];
	    break;
	case MARK_HARMONIC:
	    s = decodedStrings[157];
	    break;
	case MARK_TRILL:
	    s = decodedStrings[49];
	    break;
	case MARK_TRILL_FLAT:
	    s = decodedStrings[91];
	    break;
	case MARK_TRILL_SHARP:
	    s = decodedStrings[59];
	    break;
	case MARK_TRILL_NATURAL:
	    s = decodedStrings[64];
	    break;
	case MARK_MORDANT:
	    s = decodedStrings[148];
	    break;
	case MARK_INVERTED_MORDANT:
	    s = decodedStrings[107];
	    break;
	case MARK_BOWED_TREMOLO_1:
	    s = decodedStrings[35];
	    break;
	case MARK_BOWED_TREMOLO_2:
	    s = decodedStrings[14];
	    break;
	case MARK_BOWED_TREMOLO_3:
	    s = decodedStrings[93];
	    break;
	case MARK_ACCIACCATURA:
	    s = decodedStrings[38];
	    break;
	case MARK_BREATH_MARK_COMMA:
	    s = decodedStrings[43];
	    break;
	case MARK_INVERTED_FERMATA:
	    s = decodedStrings[82];
	}
	return s;
    }

    public void setBeamedOut(boolean set) {
	
	if (isInterval())
	    getHandle().setBeamedOut(set);
	else {
	    applyBeamedOut(set);
	    for (Enumeration e = intervals.elements(); e.hasMoreElements();) {
		((Note) e.nextElement()).applyBeamedOut(set);
	    }
	}
	
    }
    
    private void applyBeamedOut(boolean set) {
	int i = set ? 128 : 0;
	dynamicFlags = (byte) ((dynamicFlags & 0x7f /* 01111111 */) | i);
    }

    public void setGlissOut(boolean set) {
    	int i = set ? 128 : 0;
    	spanFlags = (byte) ((spanFlags & 0x7f /* 01111111 */) | i);    	
    }
    
    public void setTiedOut(boolean set) {
	int i = set ? 1 : 0;
	dynamicFlags = (byte) ((dynamicFlags & 0xfb) | (i << 2));
    }

    public boolean getTiedOut() {
	return (1 == ((dynamicFlags>>2) & 0x01) );
    }

    public void setSlurredOut(boolean set) {
	int i = set ? 1 : 0;
	spanFlags = (byte) ((spanFlags & 0xef) | (i << 4));
    }

    public boolean getSlurredOut() {
	return (1 == ((spanFlags>>4) & 0x01) );
    }
    
    public void setVisible(boolean set) {
        int i = set ? 0 : 1;    	
    	spanFlags = (byte) ((spanFlags & 0xdf) | (i << 5));
    }

    public boolean isVisible() {
        return ((spanFlags>>5) & 0x01) == 0;
    }
    
    public boolean isGraceNote() {
        return (1 == ((spanFlags>>6) & 0x01) );
    }

    public void setIsGraceNote(boolean set) {
        int i = set ? 1 : 0;
        spanFlags = (byte) ((spanFlags & 0xbf) | (i << 6));
    	
    	if (set)
    	    setAccHidden(false);
    }

    public Vector getGraceNotes() {
        return graceNotes;
    }
    
    public int getNumGraceNotes() {
        return getGraceNotes() != null ? getGraceNotes().size() : 0;
    }
    
    public int[] getCompleteIndexArray() {
        int rval[] = { -1, -1, -1, -1, -1, -1, -1 };
        if (isGraceNote() == true) {
            int gval[] = getGraceNoteHandle().getCompleteIndexArray();
            Note nh = (isInterval() ? getHandle() : this);
            gval[5] = getGraceNoteHandle().getGraceNotes().indexOf(nh);
            if (isInterval() == true)
                gval[6] = getHandle().getIntervals().indexOf(this);
            System.arraycopy(gval, 0, rval, 0, rval.length);
            return rval;
        }
        rval[0] = getMeasureIndex();
        rval[1] = getStaffIndex();
        rval[2] = getTrack() != null ? getTrack().getTrackIndex() : -1;
        rval[3] = getTrack() != null ? getNoteIndex() : -1;
        if (isInterval() == true)
            rval[4] = getHandle().getIntervals().indexOf(this);
        return rval;
    }
    
    public void setCrescOut(boolean set) {
        int i = set ? 1 : 0;
        spanFlags = (byte) ((spanFlags & 0xfc) | i);
    }
    
    public void setDecrescOut(boolean set) {
        int i = set ? 3 : 0;
            spanFlags = (byte) ((spanFlags & 0xfc) | i);
    }
    
    public boolean getCrescOut() {
            return (spanFlags & 0x01 /* 00000001 */) == 1
                    && (spanFlags & 0x02 /* 00000010 */) == 0;
        }

    public boolean getDecrescOut() {
            return (spanFlags & 0x01 /* 00000001 */) == 1
                    && (spanFlags & 0x02 /* 00000010 */) == 2;
        }
    public void set8vaOut(boolean set) {
    	set8va(set);
    }
    
    public void set8vbOut(boolean set) {
    	set8vb(set);
    }
    
    public void set8va(boolean set) {
    	int i = set ? 4 : 0;
    	spanFlags = (byte) ((spanFlags & 0xf3/* 11110011 */) | i);
    }
    
    public void set8vb(boolean set) {
    	int i = set ? 12 : 0;
    	spanFlags = (byte) ((spanFlags & 0xf3/* 11110011 */) | i);
    }
    
    public boolean get8vaOut() {
    	return is8va();
    }
    
    public boolean get8vbOut() {
    	return is8vb();
    }
    
    public boolean is8va() {
    	return ((spanFlags >> 2) & 0x03 /* 00000011 */) == 1;
    }
    
    public boolean is8vb() {
    	return ((spanFlags >> 2) & 0x03 /* 00000011 */) == 3;    	
    }
    
    public boolean startOf8va() {
        Note prev = prevNote();
        if (is8va()) {
            if (prev != null && prev.is8va() == true)
                return false;
            return true;
        }
        return false;
    }

    public boolean endOf8va() {
        Note next = nextNote();
        if (is8va()) {
            if (next != null && next.is8va() == true)
                return false;
            return true;
        }
        return false;
    }

    public boolean startOf8vb() {
        Note prev = prevNote();        
        if (is8vb()) {
            if (prev != null && prev.is8vb() == true)
                return false;
            return true;
        }
        return false;
    }

    public boolean endOf8vb() {
        Note next = nextNote();
        if (is8vb()) {
            if (next != null && next.is8vb() == true)
                return false;
            return true;
        }
        return false;
    }

    Note findIntervalByPitch(double pitch) {
        Note matchingNote = null;
        boolean foundPitch = pitch == getPitchData();
        if (foundPitch == false && isChord()) {
            for (Enumeration e = getIntervals().elements(); e
                    .hasMoreElements();) {
                Note ninterval = (Note) e.nextElement();
                if (ninterval.getPitchData() == pitch) {
                    matchingNote = ninterval;
                    foundPitch = true;
                    break;
                }
            }
        } else
            matchingNote = this;
        return foundPitch ? matchingNote : null;
    }
    
    public boolean getTiedIn() {
        Note prev = (getTrack() != null) ? prevNote() : null;
        if (prev == null)
            return false;
      
        Note matchingPrevNote = prev.findIntervalByPitch(getPitchData());
        if (matchingPrevNote != null && matchingPrevNote.getTiedOut())
            return true;
        return false;
    }

    public boolean getCrescIn() {
        Note prev = prevNote();
        if (prev == null)
            return false;
        return prev.getCrescOut();
    }

    public boolean getDecrescIn() {
        Note prev = prevNote();
        if (prev == null)
            return false;
        return prev.getDecrescOut();
    }

    public boolean startOfCresc()
    {
      Note prev = prevNote();
      if (getCrescOut() == false)
	return false;
      if (prev != null && prev.getCrescOut() == true )
	return false;
      return true;
    }
    
    public boolean endOfCresc() {
        Note prev = prevNote();
        if (getCrescOut() == true || prev == null)
	    return false;
        if (prev.getCrescOut() == false)
	    return false;
        return true;
    }

    public boolean startOfDecresc() {
        Note prev = prevNote();
        if (getDecrescOut() == false)
            return false;
        if (prev != null && prev.getDecrescOut() == true)
            return false;
        return true;
    }
    
    public boolean endOfDecresc() {
        Note prev = prevNote();
        if (getDecrescOut() == true || prev == null)
            return false;
        if (prev.getDecrescOut() == false)
            return false;
        return true;
    }
    
    public boolean getSlurredIn() {
        Note prev = prevNote();
        if (prev == null)
            return false;
        return prev.getSlurredOut();
    }

    public boolean get8vaIn() {
        Note prev = prevNote();
        if (prev == null)
            return false;
        return prev.is8va();
    }
    
    public boolean get8vbIn() {
        Note prev = prevNote();
        if (prev == null)
            return false;
        return prev.is8vb();
    }
    
    public void setLevel(int level) {
        this.level = (byte) level;
    }
    
    public int getLevel() {
	return levelOverridden == false ? level & 0xFF : overrideLevel;
    }
    
    public boolean isOverrideLevel() {
        return levelOverridden;
    }

    public void setOverrideLevel(boolean overrideVal) {
        levelOverridden = overrideVal;
    }

   public void setOverrideLevel(int level) 
   {
    this.overrideLevel = level;
   }
   
   public int getOverrideLevel() 
   {
     return this.overrideLevel;
   }
    
    public void setDrawingAnchor(Point2D xpos) {
        this.drawingAnchor.setLocation(xpos);
    }

    public void replaceDrawingAnchor(Point2D newPoint) {
        this.drawingAnchor = newPoint;
    }

      
    public Point2D getDrawingAnchor() {
        return this.drawingAnchor;
    }

    public void setNumTails(int t) {
    }
    
    public int getNumTails() {
        /*
         * not stored, derived from the duration:
         *  quarter and longer = 0
         *  eighth = 1
         *  sixteenth = 2
         *  etc.
         */
        return Math.max(0, getNoteDur() - 2);
    }
    
    public void setStaffIndex(int s) {
    	this.staffIndex = s;
    }
    
    public int getStaffIndex() {
        return(getTrack() != null && getTrack().getStaff() != null) ? 
                getTrack().getStaff().getStaffIndex() : staffIndex;
    }

	  public void setMeasureIndex(int m) {
	    this.measureIndex = m;
	}
    
      public int getMeasureIndex() {
        return (getTrack() != null && getTrack().getStaff() != null) ?
         getTrack().getStaff().getMeasure().getMeasureIndex() : measureIndex;
    }
      
    public int getTuplet() {
        return tuplet & 255; // convert to UInt8
    }

    public void setTuplet(int i) {
        tuplet = (byte) (i & 255); // convert to UInt8
    }

		  public Track getTrack() {
        return track;
    }

	  public Score getScore() {
		return getTrack() == null ? null : getTrack().getScore();
	}

	  public void setTrack(Track track) {
        this.track = track;
    }

    public double[] getData() {
	    return data;
    }
    
    public double[] getDataCopy() {
	double[] dscarry;
    dscarry = new double[getData().length];
    System.arraycopy(getData(), 0, dscarry, 0, dscarry.length);
	return dscarry;
      }
    
    public void setData(double[] data) {
                this.data = data;
    }
    
    public void setData(int field, double val) {
        data[field] = val;
    }
    
    public double getData(int field) {
        return data[field];
    }
	 
   /**
     * duration of this note and of the notes tied to it,
     * ending with the hold time of the last tied note
     * @return
     */
    double getTiedDuration()
    {
        Note m = this;
        Note n;
        double rval, duration, hold;
        double ref_pitch = m.getPitchData();
        rval = getDurationData();
        duration = rval;
        hold = getHoldData();
        double ref_timeStretch = m.getTrack().getStaff().getMeasure().getTimeStretch();
        double timeStretch;
        while (m != null && m.getTiedOut()) {
                n = m.nextNote();
                if (n != null)
                    m = n.findIntervalByPitch(ref_pitch);
                else
                    m = null;
            if (m != null) {
                timeStretch = n.getTrack().getStaff().getMeasure().getTimeStretch();
                timeStretch /= ref_timeStretch;
                duration = m.getDurationData() * timeStretch;
                hold = m.getHoldData() * timeStretch;
                rval += duration; 
            }
        }
        return rval - duration + hold;
    }
    
    private void computePerformanceData() {
        performanceData = new double[data.length];
                 
        System.arraycopy(data, 0, performanceData, 0, data.length);
        if (Note.performExpressionMarks() && getMark() == MARK_TENUTO) {
            performanceData[3] = 0.95 * performanceData[0];
	    }
   
        if (Note.performExpressionMarks() && (getMark() == MARK_STACCATO ||
        	getMark() == MARK_ACCENT_STACCATO)) {
            performanceData[3] = 0.5 * performanceData[0];
	    }
        if (is8va()) {
            performanceData[1] += 12;
        } else if (is8vb()) {
            performanceData[1] -= 12;
        }
	 
	    // set the holdTime for tied notes
        if (getTiedIn() == false && getTiedOut() == true) {
            double duration = getTiedDuration();
	        performanceData[3] = duration;
        }
        if (isInterval()) {
            performanceData[0] = 0; // intervals take no time of their own
        }
    }
    
    public static boolean performExpressionMarks() {
	return performExpressionMarks;
    }

    public static void setPerformExpressionMarks(boolean set) {
	performExpressionMarks = set;
    }
    
    public double[] getPerformanceData() {
        computePerformanceData();
        return performanceData;
    }

    public double[] getPerformanceDataCopy() {
        double[] carry = new double[getData().length];
        System.arraycopy(getPerformanceData(), 0, carry, 0, carry.length);
        return carry;
    }
    
    void printDebugInfo() {
	double pdata[] = getPerformanceData();
	if (isInterval())
	    JMSL.out.print(decodedStrings[104]);
	JMSL.out.print(decodedStrings[40]);
	
	JMSL.printDoubleArray(pdata);
	if (getTrack() != null) {
            int mnum = getTrack().getStaff().getMeasure()
                    .getMeasureIndex();
            int staffnum = getTrack().getStaff().getStaffIndex();
            int trackInStaffNum = getTrack().getTrackIndex();
	    JMSL.out.println(decodedStrings[89]
			     + mnum + decodedStrings[144]
			     + staffnum + decodedStrings[162]
			     + trackInStaffNum);
	    JMSL.out.println(decodedStrings[52]
                + getLevel());
	} else
	    JMSL.out.println(decodedStrings[18]);  
	}
        
        /**
         * @return rollback time (performance time)
         */
        public double calcGraceNoteRollbackTime() {
            int len = getGraceNotes().size();
            double rollbackTime = 0.0;
            for (int i = 0; i < len; i++) {
                Note gn = (Note) getGraceNotes().elementAt(i);
                rollbackTime += gn.getDurationData();
            }
            double f = getTrack().getStaff().getMeasure().timeStretch();
            return rollbackTime * f * GRACE_NOTE_TIME_SCALER;
        }
        
    public double play(double time, Composable composable, Instrument instrument) 
    {
      double[] pdata = getPerformanceData();
	 double timeStretch = composable.timeStretch();

         PlayheadDispatcher.dispatchPlayhead(getScore(), this, 
                                        getScore().getScoreLayoutManager().getZoom());
	if (instrument != null) {
	  // grace notes are played before the note itself
	  if(!isGraceNote()) {
		    double rollbackTime = calcGraceNoteRollbackTime();
		    if (JMSL.clock.getAdvance() < rollbackTime) {
				String msg = decodedStrings[141] 
				+ rollbackTime + decodedStrings[122];
				System.out.println(msg);
				System.err.println(msg);
			}
	    double graceTime = time - rollbackTime;
	    double gnTime = 0;
	    for (int i = 0; i < getGraceNotes().size(); i++) {
	        Note gn = (Note) getGraceNotes().elementAt(i);
	        gn.play(graceTime + gnTime, composable, instrument);
	        gnTime += gn.getDurationData() * timeStretch * GRACE_NOTE_TIME_SCALER;
	    }
	}
	for (Enumeration e = intervals.elements(); e.hasMoreElements();) {
	    Note note = (Note) e.nextElement();
	    if (note.getTiedIn() && note.getVelData() != 0)
		instrument.update(time, timeStretch, note
				  .getPerformanceData());
	    else
		instrument.play(time, timeStretch, note.getPerformanceData());
	}
	if (getTiedIn() && getVelData() != 0)
	    return instrument
		    .update(time, timeStretch, pdata);
	else
	    {
	        return instrument.play(time, timeStretch, pdata);
	    }
	 } else if (DBUG){
	 printDebugInfo();
	 for (Enumeration e = intervals.elements(); e.hasMoreElements();)
	 ((Note) e.nextElement()).printDebugInfo();
	 }

	 return time + pdata[0]
	                     * timeStretch;  
	 }
    
        
        @Override
        public String toString()
	{
		StringBuffer rval = new StringBuffer();
		rval.append(decodedStrings[10]);
                if (isChord() == true)
                    rval.append(decodedStrings[45]
                        + getIntervals().size() + decodedStrings[158]);
                else if (isInterval() == true)
                    rval.append(decodedStrings[28]);
                else
                    rval.append(decodedStrings[117]);
		if (getTrack() != null)
            {
	        int mnum = getTrack().getStaff().getMeasure().getMeasureIndex();
                int staffnum = getTrack().getStaff().getStaffIndex();
                rval.append(decodedStrings[47]
                        + mnum + decodedStrings[153]
                        + staffnum + "\n");
            }
                rval.append(decodedStrings[31]);
                for (int i=0; i<data.length; i++)
                    {
                        rval.append(data[i]);
                        if (i<data.length-1) rval.append(decodedStrings[33]);
                    }
                rval.append(decodedStrings[51]);
                rval.append(decodedStrings[77]
                        + getNumDots() + decodedStrings[22]);
                rval.append(decodedStrings[114]
                        + getNumTails() + decodedStrings[22]);
                rval.append(decodedStrings[160]);
                if(getNoteHeadType() == Note.NOTEHEAD_BLACK)
                    rval.append(decodedStrings[109]);
                    else
                        rval.append(decodedStrings[115]);
                if(getTuplet() != 0)
                    rval.append(decodedStrings[103]
                        + getTuplet() + decodedStrings[22]);
                rval.append(decodedStrings[66]
                        + coreDurationNames[getNoteDur()] + decodedStrings[22]);
                rval.append(decodedStrings[139]
                        + getLevel() + "\n");
                rval.append(decodedStrings[164]
                        + getTiedOut() + "\n");
                rval.append(decodedStrings[30]
                        + dynamicToString(getDynamic()) + "\n");
                rval.append(decodedStrings[138]
                        + getSlurredOut() + "\n");
                rval.append(decodedStrings[23]
                        + getCrescOut() + "\n");
                rval.append(decodedStrings[163]
                        + getDecrescOut()+ "\n");
                rval.append(decodedStrings[71]
                        + is8va() + "\n");
                rval.append(decodedStrings[95]
                        + is8vb() + "\n");
                rval.append(decodedStrings[48]
                        + markToString(getMark()));
                 
	return rval.toString();
    }

    public double getGraceNoteSeparationScaler() {
        return graceNoteSeparationScaler;
    }

    public void setGraceNoteSeparationScaler(double graceNoteSeparationScaler) {
        this.graceNoteSeparationScaler = graceNoteSeparationScaler;
    }

    public void setXPositionsOfGraceNotes() {
        double ox = getScore().getScoreLayoutManager().getZoom();
        double acRoom = (getAcc() == ACC_NONE || getAccHidden() == true) ? 0
                : 12 * ox;
        for (int i = 0; i < getGraceNotes().size(); i++) {
            Note gn = (Note) getGraceNotes().elementAt(i);
            int shift = getGraceNotes().size() - i;
            positionGraceNote(ox, acRoom, gn, shift);
            if (gn.isChord() == true) 
                for (int j = 0; j < gn.getIntervals().size(); j++)
                    positionGraceNote(ox, acRoom, (Note) gn.getIntervals().elementAt(j), shift);
        }
    }
    
    private void positionGraceNote(double ox, double acRoom, Note gn, int shift) {
        ((Point2D.Double) gn.getDrawingAnchor()).x = getDrawingAnchor().getX()
            - (shift) * 12 * ox * graceNoteSeparationScaler - acRoom;
    }

    public void render(Graphics g, double originalXSize) {
        double gXSize = originalXSize * Note.GRACE_NOTE_SIZE_SCALER;
  	    if (isChord()) {
  	        NoteRenderer.renderChord(g, originalXSize, this);
  	        renderIntervalGraceNotes(g, gXSize);
  	    } else { 
            NoteRenderer.render(g, originalXSize, this);
        }
        renderGraceNotes(g, gXSize);
    }
    
    private void renderGraceNotes(Graphics g, double originalXSize)
    {
    	  for (int i = 0; i < getGraceNotes().size(); i++) {
    		Note note = (Note) getGraceNotes().elementAt(i);
		if (note.isChord())
		    NoteRenderer.renderChord(g, originalXSize, note);
		else
		    NoteRenderer.render(g, originalXSize, note);
          }
	  }
    
    private void renderIntervalGraceNotes(Graphics g, double originalXSize)
    {
    	for (int i = 0; i < getIntervals().size(); i++) {
    	    Note intervalNote = (Note) getIntervals().elementAt(i);
    	    for (int j = 0; j < intervalNote.getGraceNotes().size(); j++) {
    	        Note newNote = (Note) intervalNote.getGraceNotes().elementAt(j);
    	        if (newNote.isChord() == true) {
    	            NoteRenderer.renderChord(g, originalXSize, newNote);
    	        } else {
    	            NoteRenderer.render(g, originalXSize, newNote);
    	        } 
    	
    	    }
    	}
    }
    
        /**
	 * @param tupletValue the tuplet number (3, 5, 7, ...)
	 * @param duration duration of the note without the tuplet
	 * @return new normalized duration of the tuplet note
	 */

    public static double tupletDur(int tupletValue, double duration) 
    {
        double alpha = JMSLMath.highestPowerOfTwoLessThan(tupletValue);
        return (Math.pow(2.0, alpha) * duration / (double) tupletValue);
    }
    
    /**
     * The lowest note of a chord is the handle of the chord.
     */
    public static void resortChord(Note node) {
        Note root = getRoot(node);
        Note rNote = node;
        if (node.getHandle() != null) {
            rNote = node.getHandle();
        }
        if (root.getPitchData() == rNote.getPitchData()) {
            sortVectorByPitch(root.getIntervals());
            return;
        }
        // switch handle
        root.setHandle(null);
        root.addInterval(rNote);
        rNote.removeInterval(root);
        for (Enumeration e2 = rNote.getIntervals().elements(); e2
                .hasMoreElements();) {
            Note i = (Note) e2.nextElement();
            root.addInterval(i);
        }
        rNote.clearIntervals();
        // SORTING
        sortVectorByPitch(root.getIntervals());
        // switch notes
        Track track = root.getTrack();
        int index = track.getChildren().indexOf(rNote);
        track.getChildren().removeElement(rNote);
        track.insertNote(root, index);
    }

    /**
     * @return the note and its intervals, sorted by pitch
     */
    public static Note[] getSortedChord(Note note) {
        int len = 1;
        if (note.isChord())
            len = 1 + note.getIntervals().size();
        Note[] ns = new Note[len];
        ns[0] = note;
        int i = 1;
        for (Enumeration e = note.getIntervals().elements(); e.hasMoreElements();) {
            ns[i++] = (Note) e.nextElement();
        }
        sortNotesByPitch(ns);
        return ns;
    }

    /**
     * @param vector
     *            to be sorted!
     */
    static void sortVectorByPitch(Vector vector) {
        boolean done = false;
        while (done == false) {
            done = true;
            for (int j = 0; j < vector.size() - 1; j++) {
                Note n1 = (Note) vector.elementAt(j);
                Note n2 = (Note) vector.elementAt(j + 1);
                if (n1.getPitchData() > n2.getPitchData()) {
                    done = false;
                    Note carry = n1;
                    vector.setElementAt((Note) vector.elementAt(j + 1), j);
                    vector.setElementAt(carry, j + 1);
                }
            }
        }
    }

    /**
     * @param notes
     *            to be sorted
     */
    static void sortNotesByPitch(Note[] notes) {
        boolean done = false;
        while (done == false) {
            done = true;
            for (int j = 0; j < notes.length - 1; j++) {
                Note n1 = notes[j];
                Note n2 = notes[j + 1];
                if (n1.getPitchData() > n2.getPitchData()) {
                    done = false;
                    Note carry = n1;
                    notes[j] = notes[j + 1];
                    notes[j + 1] = carry;
                }
            }
        }
    }
        
    /**
     * @return the note of the chord with the lowest pitch
     */
    public static Note getRoot(Note node) {
        Note root = node.getHandle() != null ? node.getHandle() : node;
        for (Enumeration e = root.getIntervals().elements(); e.hasMoreElements();) {
            Note curr = (Note) e.nextElement();
            if (curr.getPitchData() < root.getPitchData())
                root = curr;
        }
        return root;
    }
    
    /**
     * @param note
     * @return the note with highest pitch
     */
    public static Note getHighest(Note note) {
        if (note.isMonoNote())
            return note;
        Note highest = note.getHandle() != null ? note.getHandle() : note;
        for (Enumeration e = highest.getIntervals().elements(); 
            e.hasMoreElements();) {
            Note curr = (Note) e.nextElement();
            if (curr.getPitchData() > highest.getPitchData()) 
                highest = curr;
        }
        return highest;
    }
    
    /**
     * @param note
     * @return the note with lowest pitch
     */
    public static Note getLowest(Note note) {
        if (note.isMonoNote() == true) 
            return note;
        Note lowest = note.getHandle() != null ? note.getHandle() : note;
        for (Enumeration e = lowest.getIntervals().elements(); 
            e.hasMoreElements();) {
            Note curr = (Note) e.nextElement();
            if (curr.getPitchData() < lowest.getPitchData()) 
                lowest = curr;
        }
        return lowest;
    }
    
    public void writeXML(PrintWriter out) throws IOException {
        writeXML(out, true);
    }   
      
    public void writeXML(PrintWriter out, boolean withIntervals) throws IOException 
    {
        XMLString xstr = new XMLString();
        if (isInterval()) 
            xstr.startElement(decodedStrings[55], false);
        else if (isGraceNote())
            xstr.startElement(decodedStrings[98], false);
        else
            xstr.startElement(decodedStrings[50], false);

        xstr.addAttribute(decodedStrings[129],"" + getNoteDur());            
        xstr.addAttribute(decodedStrings[116],"" + getTuplet());
        xstr.addAttribute(decodedStrings[80],"" + getNumDots());
        xstr.addAttribute(decodedStrings[92],"" + getAcc());
        xstr.addAttribute(decodedStrings[25],"" + getDurationData());
        xstr.addAttribute(decodedStrings[108],"" + getPitchData());
        xstr.addAttribute(decodedStrings[73],"" + getVelData());
        xstr.addAttribute(decodedStrings[37],"" + getHoldData());        
        xstr.addAttribute(decodedStrings[154],"" + getBeamedOut());
        xstr.addAttribute(decodedStrings[94],"" + getGlissOut());
        xstr.addAttribute(decodedStrings[68],"" + getTiedOut());
        xstr.addAttribute(decodedStrings[113],"" + getAccPref());
        xstr.addAttribute(decodedStrings[3],"" + getAccidentalVisibilityPolicy());
        xstr.addAttribute(decodedStrings[57],"" + getAltEnharmonicSpelling());
        xstr.addAttribute(decodedStrings[99],"" + getDynamic());
        xstr.addAttribute(decodedStrings[120],"" + getSlurredOut());
        xstr.addAttribute(decodedStrings[0],"" + isGraceNote());
        xstr.addAttribute(decodedStrings[85],"" + getGraceNoteSeparationScaler());
        xstr.addAttribute(decodedStrings[54],"" + isLedgerLinesVisible());
        
        String crsc = decodedStrings[126];
        if (getCrescOut())
            crsc = decodedStrings[13];
        else if (getDecrescOut())
            crsc = decodedStrings[131];
                    
        xstr.addAttribute(decodedStrings[156],"" + crsc);
        
        String stc = decodedStrings[161]; 
        if (is8va())
            stc = decodedStrings[155];
        else if (is8vb())
            stc = decodedStrings[106];

        xstr.addAttribute(decodedStrings[97],"" + stc);
        if (getMark()==MARK_NONE) xstr.addAttribute(decodedStrings[81],""+getMark());
        else {
        	// save all marks in a single attribute
        	StringBuffer value = new StringBuffer();
        	for (int i=0; i<getMarks().size(); i++) {
        		int v = ((Integer)getMarks().elementAt(i)).intValue();
        		value.append(""+v);
        		if (i<getMarks().size()-1) value.append("");
        	}
        	xstr.addAttribute(decodedStrings[118],value.toString());
        }
        
		xstr.addAttribute(decodedStrings[15],""+getTextOffsetX());
		xstr.addAttribute(decodedStrings[140],""+getTextOffsetY());
		xstr.addAttribute(decodedStrings[42],""+getNoteHeadType());
		xstr.addAttribute(decodedStrings[4],""+getNoteheadScale());
			
        xstr.addAttribute(decodedStrings[79],""+isVisible());
        xstr.addAttribute(decodedStrings[7],""+isNoteheadVisible());
        xstr.addAttribute(decodedStrings[1],""+isStemVisible());
            
        xstr.addAttribute(decodedStrings[151],""+getOverrideLevel());
        xstr.addAttribute(decodedStrings[121],""+isOverrideLevel());
        xstr.addAttribute(decodedStrings[36],""+getStemInfoOverride());
        xstr.addAttribute(decodedStrings[8],""+getStemInfo());
        xstr.addAttribute(decodedStrings[130],""+getLayoutShiftX());
        if (noteheadColor != null) { // color saved as separate red, green and blue attributes
        	    xstr.addAttribute(decodedStrings[87],""+noteheadColor.getRed());
  				xstr.addAttribute(decodedStrings[75],""+noteheadColor.getGreen());
  				xstr.addAttribute(decodedStrings[134],""+noteheadColor.getBlue());
  		}
  		String txt = getText() == null ? "" : XMLString.encodeQuotes(getText());
		  xstr.addAttribute(decodedStrings[102], txt);
		
  		xstr.endElement(null, true);
		out.println(xstr);

        if (dimensionNameSpace != null && dimensionNameSpace.dimension() > 4) {
            for (int i=4; i<dimensionNameSpace.dimension(); i++) {
    	        xstr = new XMLString();
    	        xstr.startElement(decodedStrings[20], false);
                xstr.addAttribute(decodedStrings[17],""+i);
                xstr.addAttribute(decodedStrings[61],""+getDoubleArray()[i]);
                xstr.addAttribute(decodedStrings[147], 
                        dimensionNameSpace.getDimensionName(i));
                xstr.endElement(null, false);
  	        	out.println(xstr);
	        }
  	    }

        if (isChord() && withIntervals) {
            for (Enumeration e = intervals.elements(); e.hasMoreElements();) {         	
                ((Note) e.nextElement()).writeXML(out);
            }
        }

        if (getGraceNotes().size() > 0) {
            for (Enumeration e = getGraceNotes().elements(); e.hasMoreElements();) {         	
                ((Note) e.nextElement()).writeXML(out);
            }
        }
        
        if (userBeans != null) 
            for(Enumeration e = userBeans.elements(); e.hasMoreElements();) {
                Object usrbean = e.nextElement();
                new SimpleXMLSaver(usrbean, decodedStrings[100]).
                										writeXML(out);
            }
        
        xstr = new XMLString();
        if (isInterval() || isGraceNote())
            xstr.endElement((isInterval() ? decodedStrings[16]  
          	         								: decodedStrings[53]), true);
        else
		    xstr.endElement(decodedStrings[24], true);
		out.println(xstr);
	}

	
      public void setDimensionNameSpace(DimensionNameSpace newDimensionNameSpace)
    {
    	dimensionNameSpace=newDimensionNameSpace;	
    }
    public DimensionNameSpace getDimensionNameSpace()
    {
    	return dimensionNameSpace;
    }
	public double[] getDoubleArray() {
		return getData();
	}
	public void setDoubleArray(double[] newData) {
		data = new double[newData.length];
		performanceData = new double[newData.length];
		System.arraycopy(newData, 0, data, 0, data.length);
	}

    public static boolean firstNoteOfLine(Note chord) {
        if (chord != null && chord.getTrack() != null 
            && chord.getTrack().getStaff() != null 
            && chord.getTrack().getStaff().getMeasure() != null)
            if (chord.getTrack().getStaff().getMeasure().isBeginningOfLine())
                if (chord.getNoteIndex() == 0)
                    return true;
        return false;
    }

    public static boolean lastNoteOfLine(Note chord) {
        if (chord != null && chord.getTrack() != null 
            && chord.getTrack().getStaff() != null 
            && chord.getTrack().getStaff().getMeasure() != null)
            return chord.getTrack().getStaff().getMeasure().isEndOfLine() 
                && chord.getNoteIndex() == chord.getTrack().size() - 1;
        return false;
    }

	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
	/**
	 * @param textOffsetX The textOffsetX to set.
	 */
	public void setTextOffsetX(int textOffsetX) {
		this.textOffsetX = textOffsetX;
	}
	/**
	 * @return Returns the textOffsetX.
	 */
	public int getTextOffsetX() {
		return textOffsetX;
	}
	/**
	 * @param textOffsetY The textOffsetY to set.
	 */
	public void setTextOffsetY(int textOffsetY) {
		this.textOffsetY = textOffsetY;
	}
	/**
	 * @return Returns the textOffsetY.
	 */
	public int getTextOffsetY() {
		return textOffsetY;
	}
	
	public static void main(String[] args)
	{
	}
	
	public Vector getUserBeans() {
	    return userBeans;
	}
	
	public void addUserBean(Object bean) {
	    userBeans.addElement(bean);
	}
	
	public void removeUserBean(Object bean) {
	    userBeans.removeElement(bean);
	}

    /**
     * @return Returns the accidentalOffset.
     */
    public int getAccidentalOffset() {
        return accidentalOffset;
    }
    /**
     * @param accidentalOffset The accidentalOffset to set.
     */
    public void setAccidentalOffset(int accidentalOffset) {
        this.accidentalOffset = accidentalOffset;
    }
    
    /**
     * @return Returns the noteheadColor.
     */
    public Color getNoteheadColor() {
        return noteheadColor;
    }
    /**
     * @param noteheadColor The noteheadColor to set.
     */
    public void setNoteheadColor(Color noteheadColor) {
        this.noteheadColor = noteheadColor;
    }

    public static String stemDirection(final int dir) {
        String rval = decodedStrings[5];
        if (dir == Note.STEM_UP) {
            rval = decodedStrings[60];
        } else if (dir == Note.STEM_DOWN) {
            rval = decodedStrings[12];
        } else if (dir == Note.STEM_NONE) {
            rval = decodedStrings[127];
        }
        return rval;
    }
    
    public void setDimensionNameSpaceDefaults() {
        if (getDimensionNameSpace() != null) {
            for (int i=4; i<getDimensionNameSpace().dimension(); i++) {
                data[i] = getDimensionNameSpace().getDefault(i);
            }
        }
    }
    
  private static String[] stringTable;
  private static final String[] decodedStrings;
  
  public static void setStringTable(String[] strings)
  {
    stringTable = strings;
  }
  
  public static String[] getStringTable()
  {
    return stringTable;
  }

  /** Loop switches used by the score classes; false and 0 in normal running. */
  public static boolean flowFlag = false;
  public static boolean controlFlag = false;
  public static int singleIterationFlag = 0;

  public static int highestPowerOfTwoLessThan(int n)
  {
    return JMSLMath.highestPowerOfTwoLessThan(n);
  }

  /** This note or the interval of it sounding the given pitch, or null. */
  public Note containsPitch(double pitch)
  {
    if (!isRest() && getPitchData() == pitch)
      return this;
    for (Enumeration e = getIntervals().elements(); e.hasMoreElements(); )
    {
      Note n = (Note) e.nextElement();
      if (n.getPitchData() == pitch)
        return n;
    }
    return null;
  }
  
  static
  {
    String[] strings = new String[165];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    setStringTable(new String[5]);
    char segmentLength = '\u000b';
    int position = -1;
    int key = 80;
    boolean lastPart = false;
    // each segment is prefixed by its length; two encoded parts with different keys
    while (encodedLength > 0)
    {
      position++;
      char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        switch (index % 7)
        {
          case 0:
            mask = 49;
            break;
          case 1:
            mask = 12;
            break;
          case 2:
            mask = 38;
            break;
          case 3:
            mask = 80;
            break;
          case 4:
            mask = 39;
            break;
          case 5:
            mask = 16;
            break;
          default:
            mask = 6;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += segmentLength) < encodedLength)
      {
        segmentLength = encoded.charAt(position);
        continue;
      }
      if (lastPart)
      {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      segmentLength = '\u000e';
      position = -1;
      key = 101;
      lastPart = true;
    }
    decodedStrings = strings;
    copyright = decodedStrings[119];
    coreDurationNames = new String[] { "", "", "", "", "",
        decodedStrings[67], decodedStrings[76], decodedStrings[137],
        decodedStrings[150] };
    noteheadNames = new String[] { decodedStrings[11], decodedStrings[90], "",
        decodedStrings[70], decodedStrings[41], decodedStrings[39],
        decodedStrings[56], decodedStrings[26], decodedStrings[146],
        decodedStrings[125], decodedStrings[19], decodedStrings[112],
        decodedStrings[86], decodedStrings[84], decodedStrings[58] };
  }
}
