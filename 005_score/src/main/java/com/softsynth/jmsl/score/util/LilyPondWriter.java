package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.score.Clef;
import com.softsynth.jmsl.score.KeySignature;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteNamer;
import com.softsynth.jmsl.score.Orchestra;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Tempo;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.score.operators.DurationReporter;
import com.softsynth.jmsl.score.operators.UnbalancedRepeatsReporter;
import com.softsynth.jmsl.util.JMSLMath;
import com.softsynth.jmsl.util.TimeSignature;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Writes a Score in LilyPond format.
 */
public class LilyPondWriter {
    public static final String LY_VERSION;
    private String baseName;
    private String directoryPath;
    private Score score;
    private PrintWriter out;
    private TimeSignature lastTimeSig;
    private KeySignature[] lastKeySignatures;
    private Clef lastClef;
    private int currentTuplet;
    private Tempo lastTempo;
    private String lastNoteHead;
    private boolean defaultNoteHeads;
    private boolean inBeam;
    private boolean inSlur;
    private boolean inHairpin;
    private int octaveShift;
    private boolean beamHandled;
    private boolean tempoMarkWritten;
    private Vector partFileNames; // Keeps track of all the separate files generated.
    private File outputFile; // The file the main score is written to.
    private String durationReport; // Report for durations.
    private String repeatsReport; // Report for repeats.
    private boolean lyricsNeeded; // Do we need a lyrics paragraph?
    private Vector lyricWords;
    private static final String[] FORBIDDEN_NAME_PARTS;
    int groupedStaffCount;
    StringBuffer lyricsBuffer;
    private boolean groupOpen;
    private String groupFirstId;
    private Vector<String> lyricIds;
    private Vector<String> staffGroupMarks;
    private String[] definitions;
    private boolean previousRepeatEnded;
    Color lastNoteheadColor;
    static String idLetters;
    private static final String[] STRINGS;
    static {
        String[] decoded = new String[305];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunk = '\f';
        int pos = -1;
        decoding: while (encodedLength > 0) {
            int key = 37;
            pos++;
            String block = encoded.substring(pos, pos + chunk);
            int state = -1;
            while (true) {
                int stateCopy = state;
                int stateCopy2 = state;
                char[] chars = block.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int remaining = charCount;
                char[] charsCopy = chars;
                int keyCopy = key;
                int looping;
                if (charCount <= 1) {
                    looping = 0;
                } else {
                    looping = 1;
                }
                while (true) {
                    if (looping != 0) {
                        int remainingCopy = remaining;
                        char[] charsCopy2 = charsCopy;
                        int keyCopy2 = keyCopy;
                        remaining = remainingCopy;
                        if (remainingCopy <= charIndex) {
                            String decodedItem = new String(charsCopy).intern();
                            int remainingCopy2 = remaining;
                            switch (stateCopy) {
                            case 0:
                                decoded[index++] = decodedItem;
                                if ((pos += chunk) < encodedLength) {
                                    chunk = encoded.charAt(pos);
                                    break;
                                }
                                break decoding;

                            default:
                                decoded[index++] = decodedItem;
                                if ((pos += chunk) < encodedLength) {
                                    chunk = encoded.charAt(pos);
                                    continue decoding;
                                }
                                encoded = "";
                                encodedLength = "".length();
                                chunk = '\u0007';
                                pos = -1;
                                break;
                            }

                            key = 68;
                            pos++;
                            block = encoded.substring(pos, pos + chunk);
                            state = 0;
                            break;
                        } else {
                            looping = 0;
                            continue;
                        }
                    } else {
                        int keyCopy3 = keyCopy;
                        char[] charsCopy3 = charsCopy;
                        int charIndex2 = charIndex;
                        while (true) {
                            char[] charsCopy4 = charsCopy3;
                            int charIndex3 = charIndex2;
                            int keyCopy4 = keyCopy3;
                            char current = charsCopy3[charIndex2];
                            int mask;
                            switch (charIndex % 7) {
                            case 0:
                                mask = 48;
                                break;

                            case 1:
                                mask = 49;
                                break;

                            case 2:
                                mask = 76;
                                break;

                            case 3:
                                mask = 48;
                                break;

                            case 4:
                                mask = 7;
                                break;

                            case 5:
                                mask = 98;
                                break;

                            default:
                                mask = 97;
                                break;
                            }
                            charsCopy4[charIndex3] = (char) (current ^ (keyCopy4 ^ mask));
                            charIndex++;
                            if (keyCopy != 0) {
                                looping = 1;
                                break;
                            } else {
                                keyCopy3 = keyCopy;
                                charsCopy3 = charsCopy;
                                charIndex2 = keyCopy;
                            }
                        }
                    }
                }
            }
        }
        STRINGS = decoded;
        LY_VERSION = STRINGS[165];
        FORBIDDEN_NAME_PARTS = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", " " };
        idLetters = STRINGS[280];
    }

    public LilyPondWriter(Score score, File file) throws IOException {
        int beamFlag = AutoBeamer.getFlowFlag();
        baseName = STRINGS[213];
        directoryPath = null;
        this.lastTimeSig = null;
        lastClef = null;
        currentTuplet = 0;
        this.lastTempo = null;
        lastNoteHead = "";
        defaultNoteHeads = true;
        inBeam = false;
        inSlur = false;
        inHairpin = false;
        octaveShift = 0;
        beamHandled = false;
        tempoMarkWritten = false;
        lyricsNeeded = false;
        lyricWords = new Vector();
        int debugFlag = beamFlag;
        groupedStaffCount = 0;
        lyricsBuffer = new StringBuffer();
        groupOpen = false;
        groupFirstId = null;
        lyricIds = new Vector<String>();
        staffGroupMarks = new Vector<String>();
        definitions = new String[] { STRINGS[229], STRINGS[269], STRINGS[59], STRINGS[243], STRINGS[81], STRINGS[294],
                STRINGS[274], STRINGS[112], STRINGS[68], STRINGS[100] };
        previousRepeatEnded = false;
        lastNoteheadColor = null;
        this.score = score;
        this.outputFile = file;
        baseName = file.getName();
        if (containsForbiddenParts(baseName)) {
            throw new IOException(STRINGS[147] + baseName + "");
        }
        checkDurations();
        checkRepeats();
        if (baseName.indexOf("") != -1) {
            baseName = baseName.substring(0, baseName.indexOf(""));
        }
        directoryPath = file.getAbsoluteFile().getParentFile().getAbsolutePath();
        lastKeySignatures = new KeySignature[score.getNumStaves()];
        if (debugFlag == 0) {
            Note.setStringTable(new String[4]);
        }
    }

    private void checkDurations() {
        DurationReporter reporter = new DurationReporter();
        reporter.operate(this.score);
        durationReport = reporter.getResultString();
        if (durationErrorsInScore()) {
            durationReport = STRINGS[255] + this.score.getName() + STRINGS[53] + STRINGS[258] + durationReport;
        }
    }

    private void checkRepeats() {
        UnbalancedRepeatsReporter reporter = new UnbalancedRepeatsReporter();
        reporter.operate(this.score);
        repeatsReport = reporter.getResultString();
        if (unbalancedRepeatsErrorsInScore()) {
            repeatsReport = STRINGS[0] + this.score.getName() + STRINGS[259] + STRINGS[36] + repeatsReport;
        }
    }

    private boolean containsForbiddenParts(String name) {
        int beamFlag = AutoBeamer.getFlowFlag();
        boolean clean = true;
        int index = 0;
        int flag = beamFlag;
        int looping;
        if (beamFlag == 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping == 0) {
                if (baseName.indexOf(FORBIDDEN_NAME_PARTS[index]) != -1) {
                    clean = false;
                    if (flag != 0) {
                        break;
                    }
                }
                index++;
                looping = 1;
                continue;
            }
            if (index >= FORBIDDEN_NAME_PARTS.length) {
                break;
            }
            looping = 0;
        }
        return !clean;
    }

    boolean hasText(Note note) {
        if (note.getText() != null && note.getText().length() > 0) {
            return true;
        }
        return false;
    }

    boolean allNotesHaveText(int staffIndex) {
        boolean hasText = true;
        int beamFlag = AutoBeamer.getFlowFlag();
        int index = 0;
        int flag = beamFlag;
        int looping;
        if (flag == 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (index >= this.score.size()) {
                    if (hasText) {
                        System.out.println(STRINGS[291] + staffIndex + STRINGS[222]);
                        if (flag != 0) {
                            return hasText;
                        }
                    }
                    System.out.println(STRINGS[198] + staffIndex + STRINGS[47]);
                    return hasText;
                }
                looping = 0;
                continue;
            }
            Staff staff = this.score.getMeasure(index).getStaff(staffIndex);
            int trackIndex = 0;
            int looping2;
            if (flag == 0) {
                looping2 = 0;
            } else {
                looping2 = 1;
            }
            while (true) {
                if (looping2 != 0) {
                    if (trackIndex >= staff.size()) {
                        index++;
                        looping = 1;
                        break;
                    }
                    looping2 = 0;
                    continue;
                }
                Enumeration notes = staff.getTrack(trackIndex).elements();
                int looping3;
                if (flag == 0) {
                    looping3 = 0;
                } else {
                    looping3 = 1;
                }
                while (true) {
                    if (looping3 != 0) {
                        if (notes.hasMoreElements()) {
                            looping3 = 0;
                            continue;
                        }
                    } else {
                        Note note = (Note) notes.nextElement();
                        if (note.isRest() || note.getTiedIn()) {
                            looping3 = 1;
                            continue;
                        }
                        hasText = hasText && hasText(note);
                        if (hasText || flag == 0) {
                            looping3 = 1;
                            continue;
                        }
                    }
                    break;
                }
                trackIndex++;
                looping2 = 1;
            }
        }
    }

    public void write() throws IOException {
        int numStaves = this.score.getNumStaves();
        partFileNames = new Vector();
        int beamFlag = AutoBeamer.getFlowFlag();
        collectStaffGroups();
        int staffIndex = 0;
        int flag = beamFlag;
        int looping;
        if (beamFlag != 0) {
            looping = 1;
        } else {
            looping = 0;
        }
        while (true) {
            if (looping != 0) {
                if (staffIndex >= numStaves) {
                    writeMainFile();
                    writePartFiles();
                    return;
                }
                looping = 0;
                continue;
            }
            lyricsNeeded = allNotesHaveText(staffIndex);
            if (lyricsNeeded) {
                lyricWords = new Vector();
            }
            String partName = openStaffFile(staffIndex);
            resetState();
            resetLyrics();
            int measureIndex = 0;
            int looping2;
            if (flag == 0) {
                looping2 = 0;
            } else {
                looping2 = 1;
            }
            while (true) {
                if (looping2 != 0) {
                    if (measureIndex >= this.score.size()) {
                        closeOpenSpanners();
                        writeLyrics(partName);
                        closeStaffFile();
                        staffIndex++;
                        looping = 1;
                        break;
                    }
                    looping2 = 0;
                    continue;
                }
                Measure measure = this.score.getMeasure(measureIndex);
                this.out.println(STRINGS[214] + (measureIndex + 1));
                if (currentTuplet != 0) {
                    closeBlock();
                }
                currentTuplet = 0;
                Staff staff = measure.getStaff(staffIndex);
                if (measureIndex == 0 && staff.getInstrument() != null) {
                    writeInstrumentName(staff);
                }
                writeStaff(staff);
                measureIndex++;
                looping2 = 1;
            }
        }
    }

    private void collectStaffGroups() {
        int beamFlag = AutoBeamer.getFlowFlag();
        boolean pairOpen = false;
        int staffIndex = 0;
        int flag = beamFlag;
        int looping;
        if (beamFlag == 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (staffIndex >= this.score.getNumStaves()) {
                    return;
                }
                looping = 0;
                continue;
            }
            Staff staff = this.score.getMeasure(0).getStaff(staffIndex);
            String name = staff.getInstrument() != null ? staff.getInstrument().getName() : STRINGS[102] + staffIndex;
            String mark = "";
            String lowName = name.toLowerCase();
            if (lowName.startsWith(STRINGS[74])) {
                groupedStaffCount++;
                if (pairOpen) {
                    mark = STRINGS[48];
                    pairOpen = false;
                    if (flag == 0) {
                        mark = STRINGS[65];
                        pairOpen = true;
                    }
                } else {
                    mark = STRINGS[65];
                    pairOpen = true;
                }
            }
            staffGroupMarks.addElement(mark);
            staffIndex++;
            looping = 1;
        }
    }

    private void resetLyrics() {
        if (lyricsNeeded) {
            lyricsBuffer = new StringBuffer();
        }
    }

    private void writeLyrics(String partName) {
        int beamFlag = AutoBeamer.getBranchFlag();
        if (lyricsNeeded) {
            String idName = partName.substring(0, partName.indexOf(""));
            lyricIds.addElement(idName);
            lyricsBuffer.append(idName + STRINGS[260]);
            Enumeration elements = lyricWords.elements();
            int looping2;
            if (beamFlag != 0) {
                looping2 = 0;
            } else {
                looping2 = 1;
            }
            while (true) {
                if (looping2 != 0) {
                    if (!elements.hasMoreElements()) {
                        lyricsBuffer.append(STRINGS[35]);
                        return;
                    }
                    looping2 = 0;
                } else {
                    lyricsBuffer.append((String) elements.nextElement() + " ");
                    looping2 = 1;
                }
            }
        }
    }

    private void writeMeasureText(Measure measure) {
        int beamFlag = AutoBeamer.getBranchFlag();
        if (measure.getMeasureText() != null && measure.getMeasureText().length() > 0) {
            this.out.println(STRINGS[58]);
            if (measure.getMeasureText().length() == 1) {
                this.out.println(STRINGS[12] + measure.getMeasureText() + STRINGS[284]);
                if (beamFlag == 0) {
                    return;
                }
            }
            this.out.println(STRINGS[191] + measure.getMeasureText() + "");
        }
    }

    private void closeOpenSpanners() {
        if (octaveShift != 0) {
            this.out.println(STRINGS[110]);
        }
        if (inHairpin) {
            this.out.print(STRINGS[234]);
        }
        if (inSlur) {
            this.out.print(STRINGS[7]);
        }
        if (inBeam && !beamHandled) {
            this.out.print(STRINGS[107]);
        }
    }

    public boolean durationErrorsInScore() {
        if (durationReport != null && durationReport.indexOf(STRINGS[180]) == -1) {
            return true;
        }
        return false;
    }

    public String getDurationErrorReport() {
        return durationReport;
    }

    public boolean unbalancedRepeatsErrorsInScore() {
        if (repeatsReport != null && repeatsReport.toLowerCase().indexOf(STRINGS[11]) != -1) {
            return true;
        }
        return false;
    }

    public String getUnbalancedRepeatsErrorReport() {
        return repeatsReport;
    }

    private void writeInstrumentName(Staff staff) {
        int beamFlag = AutoBeamer.getBranchFlag();
        String name = staff.getInstrument().getName();
        int flag = beamFlag;
        String shortName = name;
        String longName = name;
        if (name.indexOf("") != -1) {
            shortName = name.substring(0, name.indexOf(""));
            longName = name.substring(name.indexOf("") + 1, name.length());
        }
        this.out.println("\n");
        if (shortName.equalsIgnoreCase(STRINGS[74]) && groupedStaffCount > 1) {
            this.out.println(STRINGS[135] + shortName + STRINGS[264]);
            this.out.println(STRINGS[121]);
            if (flag == 0) {
                return;
            }
        }
        this.out.println(STRINGS[129] + shortName + STRINGS[264]);
        this.out.println(STRINGS[27] + longName + STRINGS[264]);
    }

    private void writeMainFile() throws IOException {
        this.out = new PrintWriter(new FileWriter(this.outputFile));
        writeVersion();
        writeHeaderComment();
        writeMainComment();
        writeGlobalSettings();
        this.out.println(STRINGS[302]);
        writePaperBlock();
        writeIncludes();
        writeHeader();
        writeLayoutBlock();
        openBlock();
        writeScoreClose();
        writeStaffReferences();
        closeBlock();
        this.out.close();
    }

    private void writePartFiles() throws IOException {
        int partIndex = 0;
        int beamFlag = AutoBeamer.getBranchFlag();
        Enumeration elements = partFileNames.elements();
        int flag = beamFlag;
        int looping;
        if (beamFlag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (!elements.hasMoreElements()) {
                    return;
                }
                looping = 0;
                continue;
            }
            Staff staff = this.score.getMeasure(0).getStaff(partIndex);
            String instName = STRINGS[102] + partIndex;
            if (staff.getInstrument() != null) {
                instName = staff.getInstrument().getName();
                if (instName.indexOf("") != -1) {
                    instName = instName.substring(0, instName.indexOf(""));
                }
            }
            String fileName = (String) elements.nextElement();
            String id = fileName.substring(0, fileName.indexOf(""));
            String partFileName = this.baseName + "" + toIdentifier(instName) + STRINGS[164];
            File partFile = new File(this.directoryPath, partFileName);
            partBody: {
                this.out = new PrintWriter(new FileWriter(partFile));
                writeVersion();
                writeHeaderComment();
                writeGlobalSettings();
                writePaperBlock();
                writeIncludes();
                writeHeader(instName);
                writeLayoutBlock();
                openBlock();
                writeScoreClose();
                this.out.println(STRINGS[263]);
                if (instName.equalsIgnoreCase(STRINGS[292]) && groupedStaffCount > 1) {
                    if (!groupOpen) {
                        groupFirstId = id;
                        groupOpen = true;
                        if (flag == 0) {
                            break partBody;
                        }
                    }
                    this.out.println(STRINGS[20]);
                    this.out.println(STRINGS[161] + groupFirstId + STRINGS[56]);
                    this.out.println(STRINGS[251] + id + STRINGS[56]);
                    this.out.println(STRINGS[173]);
                    groupOpen = false;
                    if (flag == 0) {
                        break partBody;
                    }
                }
                this.out.println(STRINGS[156]);
                lyricsRef: {
                    if (lyricIds.contains(id)) {
                        writeLyricsStaff(id);
                        if (flag == 0) {
                            break lyricsRef;
                        }
                    }
                    this.out.println(STRINGS[201] + id);
                }
                this.out.println(STRINGS[49]);
            }
            closeBlock();
            this.out.close();
            partIndex++;
            looping = 1;
        }
    }

    void writeTab() {
        this.out.print("\t");
    }

    private void writeLyricsStaff(String id) {
        String idPart1 = id + STRINGS[221];
        String idPart2 = id + STRINGS[84];
        writeTab();
        this.out.println(STRINGS[25] + idPart1 + STRINGS[3]);
        writeTab();
        writeTab();
        this.out.println("" + id);
        writeTab();
        this.out.println("");
        writeTab();
        this.out.println(STRINGS[233] + idPart1 + STRINGS[162]);
        writeTab();
        writeTab();
        this.out.println("" + idPart2);
        writeTab();
        this.out.println("");
    }

    private void writeScoreClose() {
        this.out.println(STRINGS[298]);
    }

    private String toIdentifier(String name) {
        return name.replace(' ', '_');
    }

    private void writeIncludes() {
        int beamFlag = AutoBeamer.getBranchFlag();
        Enumeration elements = partFileNames.elements();
        int looping2;
        if (beamFlag != 0) {
            looping2 = 0;
        } else {
            looping2 = 1;
        }
        while (true) {
            if (looping2 != 0) {
                if (!elements.hasMoreElements()) {
                    return;
                }
                looping2 = 0;
                continue;
            }
            String name = (String) elements.nextElement();
            this.out.println(STRINGS[33] + name + "");
            looping2 = 1;
        }
    }

    private void writeStaffReferences() {
        int beamFlag = AutoBeamer.getBranchFlag();
        int index = 0;
        this.out.println(STRINGS[66]);
        int flag = beamFlag;
        Enumeration elements = partFileNames.elements();
        int looping;
        if (beamFlag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (!elements.hasMoreElements()) {
                    this.out.println(STRINGS[83]);
                    return;
                }
                looping = 0;
                continue;
            }
            String fileName = (String) elements.nextElement();
            String staffID = fileName.substring(0, fileName.indexOf(""));
            String mark = staffGroupMarks.elementAt(index);
            if (mark.equalsIgnoreCase(STRINGS[254]) && groupedStaffCount > 1) {
                this.out.println(STRINGS[223]);
            }
            staffRef: {
                if (lyricIds.contains(staffID)) {
                    writeLyricsStaff(staffID);
                    if (flag == 0) {
                        break staffRef;
                    }
                }
                this.out.println(STRINGS[275] + staffID);
            }
            String mark2 = staffGroupMarks.elementAt(index);
            if (mark2.equalsIgnoreCase(STRINGS[265]) && groupedStaffCount > 1) {
                this.out.println(STRINGS[5]);
            }
            index++;
            looping = 1;
        }
    }

    private void resetState() {
        lastTimeSig = null;
        lastClef = null;
        currentTuplet = 0;
        inBeam = false;
        inSlur = false;
        inHairpin = false;
        beamHandled = false;
        lastNoteHead = "";
        defaultNoteHeads = true;
        octaveShift = 0;
        tempoMarkWritten = false;
        lastTempo = null;
    }

    private String openStaffFile(int staffIndex) throws IOException {
        String fileName = staffFileName(staffIndex);
        partFileNames.addElement(fileName);
        this.out = new PrintWriter(new FileWriter(new File(this.directoryPath, fileName)));
        writeVersion();
        writeHeaderComment();
        writeDefinitions();
        this.out.println(STRINGS[119] + (staffIndex + 1) + "\n");
        writeStaffId(fileName);
        openBlock();
        writeStaffSettings();
        writeVoiceStart();
        return fileName;
    }

    private void writeDefinition(String key, String value) {
        StringTokenizer tok = new StringTokenizer(value, "");
        String tok1 = tok.nextToken();
        String tok2 = tok.nextToken();
        String tok3 = tok.nextToken();
        String s2;
        if (tok1.equalsIgnoreCase(STRINGS[182])) {
            s2 = STRINGS[279];
        } else {
            s2 = STRINGS[196];
        }
        this.out.println(key + STRINGS[88]);
        this.out.println(STRINGS[131]);
        this.out.println(STRINGS[150]);
        this.out.println(STRINGS[227]);
        this.out.println(STRINGS[4] + s2 + STRINGS[91] + tok3 + STRINGS[270] + tok2 + STRINGS[144]);
        this.out.println(STRINGS[277]);
        this.out.println(STRINGS[244]);
        this.out.println(STRINGS[21]);
        this.out.println(STRINGS[216] + s2 + STRINGS[264] + tok3 + STRINGS[67] + tok2 + STRINGS[207]);
        this.out.println(STRINGS[77]);
        this.out.println(STRINGS[105]);
        this.out.println("");
    }

    private void writeDefinitions() {
        writeDefinitionHeader();
        int beamFlag = AutoBeamer.getFlowFlag();
        int index = 0;
        int looping2;
        if (beamFlag == 0) {
            looping2 = 0;
        } else {
            looping2 = 1;
        }
        while (true) {
            if (looping2 != 0) {
                if (index >= (definitions.length / 2)) {
                    return;
                }
                looping2 = 0;
                continue;
            }
            writeDefinition(definitions[index * 2], definitions[index * 2 + 1]);
            index++;
            looping2 = 1;
        }
    }

    private void writeDefinitionHeader() {
        this.out.println(STRINGS[236]);
        this.out.println(STRINGS[143]);
        this.out.println(STRINGS[34]);
        this.out.println(STRINGS[249]);
        this.out.println(STRINGS[28]);
        this.out.println(STRINGS[42]);
        this.out.println(STRINGS[230]);
        this.out.println(STRINGS[215]);
        this.out.println(STRINGS[123]);
        this.out.println(STRINGS[46]);
        this.out.println(STRINGS[10]);
        this.out.println(STRINGS[188]);
        this.out.println("");
        this.out.println(STRINGS[40]);
        this.out.println(STRINGS[22]);
        this.out.println(STRINGS[87]);
        this.out.println(STRINGS[115]);
        this.out.println(STRINGS[54]);
        this.out.println(STRINGS[176]);
        this.out.println(STRINGS[38]);
        this.out.println(STRINGS[171]);
        this.out.println(STRINGS[157]);
        this.out.println(STRINGS[103]);
        this.out.println(STRINGS[225]);
        this.out.println(STRINGS[125]);
        this.out.println("");
    }

    private void writeVoiceStart() {
        this.out.println(STRINGS[160]);
        this.out.println(STRINGS[106]);
    }

    private void writeStaffSettings() {
        this.out.println(STRINGS[204]);
        this.out.println(STRINGS[224]);
        this.out.println(STRINGS[194]);
        this.out.println(STRINGS[237]);
    }

    private void writePaperBlock() {
        this.out.println(STRINGS[111]);
        this.out.println(STRINGS[304]);
        this.out.println(STRINGS[248]);
        this.out.println(STRINGS[285]);
        this.out.println(STRINGS[152]);
        this.out.println(STRINGS[146]);
        this.out.println(STRINGS[136]);
        this.out.println(STRINGS[217]);
    }

    private void writeMainComment() {
        this.out.println(STRINGS[190]);
    }

    private void writeGlobalSettings() {
        this.out.println(STRINGS[37]);
        this.out.println(STRINGS[261]);
        this.out.println(STRINGS[184]);
        this.out.println(STRINGS[247]);
        this.out.println(STRINGS[78]);
        this.out.println(STRINGS[60]);
        this.out.println(STRINGS[96]);
    }

    private void writeStaffId(String partFile) {
        String id = partFile.substring(0, partFile.indexOf(""));
        this.out.print("" + id + "" + STRINGS[219]);
    }

    private void closeStaffFile() {
        if (currentTuplet != 0) {
            closeBlock();
        }
        closeBlock();
        if (lyricsBuffer.length() > 0) {
            this.out.println(lyricsBuffer.toString());
        }
        this.out.close();
    }

    private boolean isStaffEmpty(Staff staff) {
        int beamFlag = AutoBeamer.getBranchFlag();
        boolean emptyTrack = true;
        int flag = beamFlag;
        int trackIndex = 0;
        int looping;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (trackIndex < staff.size()) {
                    looping = 0;
                    continue;
                }
            } else {
                emptyTrack = staff.getTrack(trackIndex).size() == 0;
                if (emptyTrack || flag != 0) {
                    trackIndex++;
                    looping = 1;
                    continue;
                }
            }
            return emptyTrack;
        }
    }

    private void writeStaff(Staff staff) throws IOException {
        writeMeasureText(staff.getMeasure());
        int beamFlag = AutoBeamer.getBranchFlag();
        writeRepeatStart(staff);
        writeTempo(staff);
        writeKeySignature(staff);
        writeTimeSignature(staff);
        writeClef(staff);
        int flag = beamFlag;
        body: {
            if (isStaffEmpty(staff)) {
                writeEmptyMeasure(staff);
                if (flag == 0) {
                    break body;
                }
            }
            boolean multiTrack = staff.isMultiTrack();
            if (multiTrack) {
                this.out.print(STRINGS[189]);
            }
            int trackIndex = staff.size() - 1;
            int looping;
            if (flag != 0) {
                looping = 0;
            } else {
                looping = 1;
            }
            tracks: while (true) {
                if (looping == 0) {
                    Track track = staff.getTrack(trackIndex);
                    track.layoutChildren();
                    if (multiTrack) {
                        openBlock();
                    }
                    int noteIndex = 0;
                    int looping2;
                    if (flag != 0) {
                        looping2 = 0;
                    } else {
                        looping2 = 1;
                    }
                    while (true) {
                        if (looping2 != 0) {
                            if (noteIndex >= track.size()) {
                                if (multiTrack) {
                                    closeBlock();
                                }
                                if (multiTrack && trackIndex != 0) {
                                    this.out.println(STRINGS[172]);
                                }
                                trackIndex--;
                                looping = 1;
                                continue tracks;
                            }
                            looping2 = 0;
                            continue;
                        }
                        Note note = track.getNote(noteIndex);
                        prepareNote(note);
                        writeOctaveShift(note);
                        writeNote(staff, note);
                        writeHairpin(note);
                        writeSlur(note);
                        writeBeam(note);
                        noteIndex++;
                        looping2 = 1;
                    }
                }
                if (trackIndex < 0) {
                    if (multiTrack) {
                        this.out.println(STRINGS[181]);
                    }
                    break;
                }
                looping = 0;
            }
        }
        writeBarline(staff);
    }

    private String voiceCommand(Track track, String idString) {
        String suffix = track.isBottomTrack() ? STRINGS[268] : STRINGS[13];
        return "" + idString + suffix;
    }

    private void writeKeySignature(Staff staff) {
        int beamFlag = AutoBeamer.getFlowFlag();
        int numberOfAccidentals = staff.getKeySignature().getNumAccidentals();
        int flag = beamFlag;
        int type = staff.getKeySignature().getKeySignatureType();
        KeySignature previousKeySignature = this.lastKeySignatures[staff.getStaffIndex()];
        if (previousKeySignature != null && previousKeySignature.equals(staff.getKeySignature())) {
            this.lastKeySignatures[staff.getStaffIndex()] = staff.getKeySignature();
            return;
        }
        this.lastKeySignatures[staff.getStaffIndex()] = staff.getKeySignature();
        if (numberOfAccidentals == 0) {
            this.out.println(STRINGS[256]);
            return;
        }
        String name;
        if (type == 0) {
            name = KeySignature.KEYSIG_SHARP_NAMES[numberOfAccidentals - 1];
        } else {
            name = KeySignature.KEYSIG_FLAT_NAMES[numberOfAccidentals - 1];
        }
        String keyName = name.substring(0, name.indexOf(47));
        keyLabel: {
            if (keyName.endsWith("")) {
                keyName = keyName.substring(0, 1) + STRINGS[226];
                if (flag != 0) {
                    break keyLabel;
                }
            }
            if (keyName.endsWith("") && keyName.length() == 2) {
                keyName = keyName.substring(0, 1) + STRINGS[282];
            }
        }
        String cleanedKey = keyName.toLowerCase();
        this.out.println(STRINGS[154] + cleanedKey + STRINGS[148]);
    }

    private boolean needsTupletMark(Note note) {
        int beamFlag = AutoBeamer.getFlowFlag();
        boolean isBeamedTuplet = true;
        int flag = beamFlag;
        if (note.getTuplet() == 0) {
            isBeamedTuplet = false;
            if (flag != 0) {
                return isBeamedTuplet;
            }
        }
        int tuplet = note.getTuplet();
        if (note.nextNote() != null && note.nextNote().getTuplet() == tuplet) {
            isBeamedTuplet = !note.getBeamedOut();
        }
        if (note.prevNote() != null && note.prevNote().getTuplet() == tuplet) {
            isBeamedTuplet = (isBeamedTuplet && (!note.prevNote().getBeamedOut()));
        }
        return isBeamedTuplet;
    }

    private void writeOctaveShift(Note note) {
        if (octaveShift != 1 && note.is8va()) {
            this.out.println(STRINGS[289]);
            octaveShift = 1;
            return;
        }
        if (octaveShift != -1 && note.is8vb()) {
            this.out.println(STRINGS[134]);
            octaveShift = -1;
            return;
        }
        if (octaveShift != 0 && !note.is8va() && !note.is8vb()) {
            this.out.println(STRINGS[300]);
            octaveShift = 0;
            return;
        }
    }

    private void writeRepeatStart(Staff staff) {
        if (staff.getMeasure().getRepeatStart()) {
            int numRepeats = countRepeats(staff.getMeasure());
            this.out.println(STRINGS[44] + numRepeats);
            openBlock();
            if (numRepeats > 1) {
                String word = STRINGS[69];
                if (previousRepeatEnded) {
                    word = STRINGS[283];
                }
                this.out.println(STRINGS[235] + (numRepeats + 1) + STRINGS[271] + word + "");
            }
        }
    }

    private int countRepeats(Measure measure) {
        int numRepeats = 2;
        int beamFlag = AutoBeamer.getFlowFlag();
        int repeatSignPosition = measure.getMeasureIndex();
        int flag = beamFlag;
        int looping;
        if (beamFlag == 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping == 0) {
                Measure measure2 = measure.getScore().getMeasure(repeatSignPosition);
                if (measure2.getRepeatEnd()) {
                    numRepeats = measure2.getNumRepeats();
                    if (flag != 0) {
                        return numRepeats;
                    }
                }
                repeatSignPosition++;
                looping = 1;
            } else if (repeatSignPosition >= measure.getScore().size()) {
                return numRepeats;
            } else {
                looping = 0;
            }
        }
    }

    private void writeBarline(Staff staff) {
        int beamFlag = AutoBeamer.getFlowFlag();
        this.previousRepeatEnded = false;
        int flag = beamFlag;
        if (staff.getMeasure().getRepeatEnd()) {
            this.previousRepeatEnded = true;
            if (staff.getMeasure().getNumRepeats() > 1) {
                this.out.println(STRINGS[151]);
                this.out.println(STRINGS[55]);
            }
            closeBlock();
            if (flag != 0) {
                return;
            }
        }
        if (staff.getMeasure().getDoubleBar()) {
            String word = STRINGS[272];
            this.out.print(STRINGS[200] + word + STRINGS[220]);
            if (flag != 0) {
                return;
            }
        }
        if (staff.getMeasure().getPeriodDoubleBar()) {
            String word = STRINGS[195];
            this.out.print(STRINGS[276] + word + STRINGS[220]);
        }
    }

    private void writeEmptyMeasure(Staff staff) {
        int numeratorInt = staff.getMeasure().getTimeSig().getNumerator();
        int denominatorInt = staff.getMeasure().getTimeSig().getDenominator();
        String timeSigStr = "" + denominatorInt + "" + numeratorInt;
        this.out.print(" " + timeSigStr + " ");
    }

    private boolean hasSpecialNoteHead(Note note) {
        if (specialNoteHead(note).length() > 0) {
            return true;
        }
        return false;
    }

    private String noteHeadPrefix(Note note) {
        int beamFlag = AutoBeamer.getFlowFlag();
        String xNotation = "";
        String next = defaultNoteHead(note);
        int flag = beamFlag;
        if (note.getNoteHeadType() > 1 && (!next.equals(lastNoteHead)) && (!hasSpecialNoteHead(note))) {
            if (!next.equals(STRINGS[218])) {
                xNotation = next;
                if (!note.isChord() && (!note.isInterval())) {
                    defaultNoteHeads = false;
                }
            }
            if (note.isChord() || note.isInterval()) {
                return xNotation;
            }
            lastNoteHead = next;
            if (flag != 0) {
                return xNotation;
            }
        }
        if (hasSpecialNoteHead(note)) {
            xNotation = specialNoteHead(note);
        }
        return xNotation;
    }

    private String specialNoteHead(Note note) {
        int beamFlag = AutoBeamer.getBranchFlag();
        String xNotation = "";
        int flag = beamFlag;
        if (note.getNoteHeadType() == Note.NOTEHEAD_BLACK_TRIANGLE) {
            xNotation = STRINGS[138];
            if (flag == 0) {
                return xNotation;
            }
        }
        if (note.getNoteHeadType() == Note.NOTEHEAD_WHITE_TRIANGLE) {
            xNotation = STRINGS[142];
            if (flag == 0) {
                return xNotation;
            }
        }
        if (note.getNoteHeadType() == Note.NOTEHEAD_X) {
            xNotation = STRINGS[187];
            if (flag == 0) {
                return xNotation;
            }
        }
        if (note.getNoteHeadType() == Note.NOTEHEAD_X_OVAL) {
            xNotation = STRINGS[26];
            if (flag == 0) {
                return xNotation;
            }
        }
        if (note.getNoteHeadType() == Note.NOTEHEAD_SLASH) {
            xNotation = STRINGS[210];
            if (flag == 0) {
                return xNotation;
            }
        }
        if (note.getNoteHeadType() == Note.NOTEHEAD_BLACK_DIAMOND) {
            xNotation = STRINGS[186];
            if (flag == 0) {
                return xNotation;
            }
        }
        if (note.getNoteHeadType() == Note.NOTEHEAD_WHITE_DIAMOND) {
            xNotation = STRINGS[80];
        }
        return xNotation;
    }

    private void prepareNote(Note note) {
    }

    private String defaultNoteHead(Note note) {
        return STRINGS[122];
    }

    private void writeHairpin(Note note) {
        if (!inHairpin && note.getCrescOut()) {
            this.out.print(STRINGS[15]);
            inHairpin = true;
            return;
        }
        if (!inHairpin && note.getDecrescOut()) {
            this.out.print(STRINGS[132]);
            inHairpin = true;
            return;
        }
        if (inHairpin && !note.getDecrescOut() && !note.getCrescOut()) {
            this.out.print(STRINGS[211]);
            inHairpin = false;
            return;
        }
    }

    private void writeSlur(Note note) {
        if (!inSlur && note.getSlurredOut()) {
            this.out.print(STRINGS[24]);
            inSlur = true;
            return;
        }
        if (inSlur && !note.getSlurredOut()) {
            this.out.print(STRINGS[70]);
            inSlur = false;
            return;
        }
    }

    private boolean isShortBeamedTuplet(Note note) {
        boolean shortNotes = false;
        int beamFlag = AutoBeamer.getBranchFlag();
        int thisTuplet = note.getTuplet();
        int flag = beamFlag;
        int looping;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (note != null && thisTuplet == note.getTuplet() && thisTuplet != 0 && note.getBeamedOut()) {
                    looping = 0;
                    continue;
                }
            } else {
                shortNotes = note.getCoreDuration() <= 2;
                if (!shortNotes || flag != 0) {
                    note = note.nextNote();
                    looping = 1;
                    continue;
                }
            }
            break;
        }
        if (!shortNotes && note != null && thisTuplet == note.getTuplet() && thisTuplet != 0
                && !note.getBeamedOut()) {
            shortNotes = note.getCoreDuration() <= 2;
        }
        return shortNotes;
    }

    private void writeBeam(Note note) {
        if (!inBeam && note.getBeamedOut()) {
            this.beamHandled = isShortBeamedTuplet(note);
            if (!this.beamHandled) {
                this.out.print(STRINGS[193]);
            }
            inBeam = true;
            return;
        }
        if (inBeam && !note.getBeamedOut()) {
            if (!this.beamHandled) {
                this.out.print(STRINGS[296]);
            }
            inBeam = false;
            this.beamHandled = false;
            setTuplet(0);
            return;
        }
    }

    private void writeClef(Staff staff) {
        int beamFlag = AutoBeamer.getFlowFlag();
        Clef clef = staff.getClef();
        int flag = beamFlag;
        if (lastClef == null || !lastClef.equals(clef)) {
            String clefName = "";
            clefChosen: {
                typeFour: {
                    typeThree: {
                        typeTwo: {
                            switch (clef.getClefType()) {
                            case 0:
                                clefName = STRINGS[163];
                                if (flag == 0) {
                                    break;
                                }
                                break clefChosen;
                            case 1:
                                break;
                            case 2:
                                break typeTwo;
                            case 3:
                                break typeThree;
                            case 4:
                                break typeFour;
                            default:
                                break clefChosen;
                            }
                            clefName = STRINGS[262];
                            if (flag != 0) {
                                break clefChosen;
                            }
                        }
                        clefName = STRINGS[297];
                        if (flag != 0) {
                            break clefChosen;
                        }
                    }
                    clefName = STRINGS[17];
                    if (flag != 0) {
                        break clefChosen;
                    }
                }
                clefName = STRINGS[287];
            }
            this.out.println(STRINGS[145] + clefName);
            lastClef = clef;
        }
    }

    private void openBlock() {
        this.out.println("");
    }

    private void closeBlock() {
        this.out.println(STRINGS[155]);
    }

    private String graceCommand(Note note) {
        int beamFlag = AutoBeamer.getFlowFlag();
        String command = STRINGS[241];
        int index = 0;
        int flag = beamFlag;
        int looping2;
        if (beamFlag == 0) {
            looping2 = 0;
        } else {
            looping2 = 1;
        }
        while (true) {
            if (looping2 == 0) {
                if (((Integer) note.getMarks().elementAt(index)).intValue() == 19) {
                    command = STRINGS[51];
                    if (flag != 0) {
                        return command;
                    }
                }
                index++;
                looping2 = 1;
                continue;
            }
            if (index >= note.getMarks().size()) {
                return command;
            }
            looping2 = 0;
        }
    }

    int tremoloLevel(Note note) {
        int beamFlag = AutoBeamer.getFlowFlag();
        int level = 0;
        int flag = beamFlag;
        int index = 0;
        int looping2;
        if (beamFlag == 0) {
            looping2 = 0;
        } else {
            looping2 = 1;
        }
        while (true) {
            if (looping2 == 0) {
                int mark = ((Integer) note.getMarks().elementAt(index)).intValue();
                if (mark == 16) {
                    level = 2;
                    if (flag != 0) {
                        return level;
                    }
                }
                if (mark == 17) {
                    level = 3;
                    if (flag != 0) {
                        return level;
                    }
                }
                if (mark == 18) {
                    level = 4;
                    if (flag != 0) {
                        return level;
                    }
                }
                index++;
                looping2 = 1;
                continue;
            }
            if (index >= note.getMarks().size()) {
                return level;
            }
            looping2 = 0;
        }
    }

    int durationExponent(Note note) {
        return Math.max(1, note.getCoreDuration() - 1);
    }

    private int tremoloValue(Note note) {
        return (int) Math.pow(2.0, tremoloLevel(note) + durationExponent(note));
    }

    private String tremoloString(Note note) {
        String append = "";
        if (tremoloLevel(note) != 0) {
            append = "" + tremoloValue(note);
        }
        return append;
    }

    private void writeNote(Staff staff, Note note) {
        int beamFlag = AutoBeamer.getBranchFlag();
        visibility: {
            if (!note.isVisible()) {
                this.out.print(STRINGS[45]);
                if (beamFlag == 0) {
                    break visibility;
                }
            }
            if (!note.isStemVisible()) {
                this.out.print(STRINGS[242]);
            }
        }
        String voiceName = voiceNameFor(staff, note);
        graceNotes: {
            if (note.getGraceNotes().size() > 1) {
                boolean beamedGrace = false;
                int index2 = 0;
                int looping;
                if (beamFlag != 0) {
                    looping = 0;
                } else {
                    looping = 1;
                }
                while (true) {
                    if (looping != 0) {
                        if (index2 >= note.getGraceNotes().size()) {
                            if (beamFlag != 0) {
                                break;
                            }
                            break graceNotes;
                        }
                        looping = 0;
                    } else {
                        Note graceNote = (Note) note.getGraceNotes().elementAt(index2);
                        String pitch = pitchString(staff, graceNote);
                        String duration = durationString(graceNote);
                        firstGrace: {
                            if (index2 == 0) {
                                if (staff.isMultiTrack()) {
                                    this.out.print(voiceCommand(note.getTrack(), STRINGS[290]) + " ");
                                }
                                this.out.print("" + graceCommand(graceNote) + STRINGS[97] + pitch + duration);
                                beamedGrace = graceNote.getBeamedOut();
                                if (!beamedGrace) {
                                    break firstGrace;
                                }
                                this.out.print(STRINGS[79]);
                                if (beamFlag == 0) {
                                    break firstGrace;
                                }
                            }
                            this.out.print(" " + pitch + duration);
                        }
                        if (index2 == note.getGraceNotes().size() - 1) {
                            if (beamedGrace) {
                                this.out.print(STRINGS[301]);
                            }
                            this.out.println(STRINGS[250]);
                            this.out.println(voiceName);
                        }
                        index2++;
                        looping = 1;
                    }
                }
            }
            if (note.getGraceNotes().size() == 1) {
                Note graceNote = (Note) note.getGraceNotes().elementAt(0);
                String pitch = pitchString(staff, graceNote);
                String duration = durationString(graceNote);
                if (staff.isMultiTrack()) {
                    this.out.print(voiceCommand(note.getTrack(), STRINGS[64]) + " ");
                }
                this.out.print("" + graceCommand(graceNote) + " " + pitch + duration + " " + voiceName);
            }
        }
        setTuplet(note.getTuplet());
        String pitchVoice = pitchString(staff, note);
        this.out.println(noteheadColor(note));
        if (isTied(note) && staff.isMultiTrack()) {
            this.out.print(voiceCommand(note.getTrack(), STRINGS[170]) + " ");
        }
        pitches: {
            if (note.isChord()) {
                String chordText = STRINGS[178] + noteHeadPrefix(note) + " " + pitchVoice;
                Enumeration enumeration = note.getIntervals().elements();
                int looping2;
                if (beamFlag != 0) {
                    looping2 = 0;
                } else {
                    looping2 = 1;
                }
                while (true) {
                    if (looping2 != 0) {
                        if (!enumeration.hasMoreElements()) {
                            pitchVoice = chordText + STRINGS[62];
                            if (beamFlag != 0) {
                                break;
                            }
                            break pitches;
                        }
                        looping2 = 0;
                    } else {
                        Note interval = (Note) enumeration.nextElement();
                        String intervalMarks = marksString(interval);
                        String withColor = chordText + noteheadColor(interval);
                        chordText = withColor + " " + noteHeadPrefix(interval) + " " + pitchString(staff, interval)
                                + intervalMarks;
                        looping2 = 1;
                    }
                }
            }
            pitchVoice = noteHeadPrefix(note) + " " + pitchVoice;
        }
        String duration = durationString(note);
        String dots = dotsString(note);
        String tie = tieString(note);
        String dynamic = dynamicString(note);
        String marks = marksString(note);
        String tremolo = tremoloString(note);
        String text = pitchVoice + duration + dots + tremolo;
        if (!note.isChord()) {
            text = text + tie;
        }
        text = text + dynamic + marks;
        if (needsTupletMark(note)) {
            text = text + STRINGS[288] + note.getTuplet() + STRINGS[183];
        }
        lyricText: {
            if (hasText(note)) {
                if (lyricsNeeded) {
                    this.lyricWords.addElement(note.getText());
                    if (beamFlag == 0) {
                        break lyricText;
                    }
                }
                text = text + textMarkup(note);
            }
        }
        if (note.prevNote() != null && !note.prevNote().getBeamedOut()) {
            text = text + STRINGS[303];
        }
        if (note.getGlissOut()) {
            text = text + STRINGS[140];
        }
        this.out.print(text + " ");
        trailing: {
            if (!note.isVisible()) {
                this.out.println(STRINGS[117]);
                if (beamFlag == 0) {
                    break trailing;
                }
            }
            if (!note.isStemVisible()) {
                this.out.print(STRINGS[85]);
            }
        }
        if (hasClosingMark(note)) {
            this.out.println(STRINGS[205]);
        }
    }

    private boolean hasClosingMark(Note note) {
        int beamFlag = AutoBeamer.getFlowFlag();
        boolean found = false;
        int flag = beamFlag;
        int index = 0;
        int looping2;
        if (beamFlag == 0) {
            looping2 = 0;
        } else {
            looping2 = 1;
        }
        while (true) {
            if (looping2 == 0) {
                if (((Integer) note.getMarks().elementAt(index)).intValue() == 20) {
                    found = true;
                    if (flag != 0) {
                        return found;
                    }
                }
                index++;
                looping2 = 1;
                continue;
            }
            if (index >= note.getMarks().size()) {
                return found;
            }
            looping2 = 0;
        }
    }

    private String voiceNameFor(Staff staff, Note note) {
        String voiceName = "";
        if (staff.isMultiTrack()) {
            voiceName = note.getTrack().getTrackIndex() % 2 == 1 ? STRINGS[93] : STRINGS[98];
        }
        return voiceName;
    }

    private String noteheadColor(Note note) {
        int beamFlag = AutoBeamer.getBranchFlag();
        String headString = "";
        int flag = beamFlag;
        if ((note.getNoteheadColor() == null && lastNoteheadColor != null)
                || (note.getNoteheadColor() != null && lastNoteheadColor == null)
                || (note.getNoteheadColor() != null && lastNoteheadColor != null
                        && !lastNoteheadColor.equals(note.getNoteheadColor()))) {
            double r = 0.0;
            double g = 0.0;
            double b = 0.0;
            if (note.getNoteheadColor() != null) {
                r = note.getNoteheadColor().getRed() / 255.0;
                g = note.getNoteheadColor().getGreen() / 255.0;
                b = note.getNoteheadColor().getBlue() / 255.0;
            }
            colorString: {
                if (note.isInterval()) {
                    headString = STRINGS[95] + r + " " + g + " " + b + STRINGS[18];
                    if (flag == 0) {
                        break colorString;
                    }
                }
                headString = STRINGS[63] + r + " " + g + " " + b + "";
            }
            lastNoteheadColor = note.getNoteheadColor();
        }
        return headString;
    }

    private String textMarkup(Note note) {
        return STRINGS[202] + note.getText() + STRINGS[278];
    }

    private String intervalTextMarkup(Note note) {
        return STRINGS[239] + note.getText() + STRINGS[29];
    }

    private String dynamicString(Note note) {
        int beamFlag = AutoBeamer.getFlowFlag();
        if (note.isRest()) {
            return "";
        }
        String dynamicMark = "";
        dynamicSeven: {
            dynamicSix: {
                dynamicFive: {
                    dynamicFour: {
                        dynamicThree: {
                            dynamicTwo: {
                                switch (note.getDynamic()) {
                                case 0:
                                    if (beamFlag == 0) {
                                        break;
                                    }
                                    return dynamicMark;
                                case 1:
                                    break;
                                case 2:
                                    break dynamicTwo;
                                case 3:
                                    break dynamicThree;
                                case 4:
                                    break dynamicFour;
                                case 5:
                                    break dynamicFive;
                                case 6:
                                    break dynamicSix;
                                case 7:
                                    break dynamicSeven;
                                case 8:
                                    return STRINGS[14];
                                default:
                                    return dynamicMark;
                                }
                                dynamicMark = STRINGS[108];
                                if (beamFlag != 0) {
                                    return dynamicMark;
                                }
                            }
                            dynamicMark = STRINGS[23];
                            if (beamFlag != 0) {
                                return dynamicMark;
                            }
                        }
                        dynamicMark = STRINGS[130];
                        if (beamFlag != 0) {
                            return dynamicMark;
                        }
                    }
                    dynamicMark = STRINGS[94];
                    if (beamFlag != 0) {
                        return dynamicMark;
                    }
                }
                dynamicMark = STRINGS[168];
                if (beamFlag != 0) {
                    return dynamicMark;
                }
            }
            dynamicMark = STRINGS[267];
            if (beamFlag != 0) {
                return dynamicMark;
            }
        }
        dynamicMark = STRINGS[75];
        if (beamFlag != 0) {
            return dynamicMark;
        }
        dynamicMark = STRINGS[14];
        return dynamicMark;
    }

    private String tieString(Note note) {
        return isTied(note) ? "" : "";
    }

    private boolean isTied(Note note) {
        if (note.getTiedOut() && (!note.isRest())) {
            return true;
        }
        return false;
    }

    private void setTuplet(int tuplet) {
        if (tuplet != currentTuplet) {
            if (currentTuplet != 0) {
                closeBlock();
            }
            currentTuplet = tuplet;
            if (tuplet != 0) {
                writeTupletStart(tuplet);
                openBlock();
                currentTuplet = tuplet;
            }
        }
    }

    private void writeTupletStart(int tuplet) {
        this.out.println(STRINGS[1] + tupletRatio(tuplet) + " ");
    }

    private String tupletRatio(int tuplet) {
        int num = (int) Math.pow(2.0, JMSLMath.highestPowerOfTwoLessThan(tuplet));
        return num + "" + tuplet;
    }

    private String pitchString(Staff staff, Note note) {
        String pitch = "";
        if ((note.isChord() || note.isInterval()) && defaultNoteHead(note).indexOf(STRINGS[122]) == -1) {
            pitch = pitch + defaultNoteHead(note) + " ";
        }
        pitch = pitch + pitchName(note, staff).toLowerCase();
        int octave = octaveNumber(note, staff);
        if ((!note.isRest()) && note.is8va()) {
            octave++;
        }
        if ((!note.isRest()) && note.is8vb()) {
            octave--;
        }
        String acc = accidentalString(note);
        String tie = tieString(note);
        String octavePart = octaveString(octave);
        pitch = pitch + acc;
        pitch = pitch + octavePart;
        if (note.isChord() || note.isInterval()) {
            pitch = pitch + tie;
        }
        if (note.isInterval() && hasText(note)) {
            pitch = pitch + intervalTextMarkup(note);
        }
        return pitch;
    }

    private String accidentalString(Note note) {
        int beamFlag = AutoBeamer.getBranchFlag();
        if (note.isRest()) {
            return "";
        }
        String accString = "";
        accSeven: {
            accEight: {
                accSix: {
                    accFour: {
                        accTwo: {
                            accFive: {
                                switch (note.getAcc()) {
                                case 0:
                                    if (beamFlag != 0) {
                                        break;
                                    }
                                    return accString;
                                case 1:
                                    break;
                                case 2:
                                    break accTwo;
                                case 4:
                                    break accFour;
                                case 5:
                                    break accFive;
                                case 6:
                                    break accSix;
                                case 7:
                                    break accSeven;
                                case 8:
                                    break accEight;
                                case 9:
                                    return STRINGS[127];
                                default:
                                    return accString;
                                }
                                accString = STRINGS[197];
                                if (beamFlag == 0) {
                                    return accString;
                                }
                            }
                            accString = STRINGS[114];
                            if (beamFlag == 0) {
                                return accString;
                            }
                        }
                        accString = STRINGS[89];
                        if (beamFlag == 0) {
                            return accString;
                        }
                    }
                    accString = STRINGS[39];
                    if (beamFlag == 0) {
                        return accString;
                    }
                }
                accString = STRINGS[252];
                if (beamFlag == 0) {
                    return accString;
                }
            }
            accString = STRINGS[141];
            if (beamFlag == 0) {
                return accString;
            }
        }
        accString = STRINGS[149];
        if (beamFlag == 0) {
            return accString;
        }
        accString = STRINGS[127];
        return accString;
    }

    private String marksString(Note note) {
        int beamFlag = AutoBeamer.getBranchFlag();
        if (note.isRest()) {
            return "";
        }
        Vector marks = note.getMarks();
        String result = "";
        int index2 = 0;
        int looping2;
        if (beamFlag != 0) {
            looping2 = 0;
        } else {
            looping2 = 1;
        }
        while (true) {
            if (looping2 != 0) {
                if (index2 >= marks.size()) {
                    return result;
                }
                looping2 = 0;
                continue;
            }
            Integer mark = (Integer) marks.elementAt(index2);
            boolean include = true;
            if (note.isInterval() && note.getHandle().getMarks().contains(mark)) {
                include = false;
            }
            if (include) {
                String markText = "";
                markChosen: {
                    markSeven: {
                        markFour: {
                            markTwelve: {
                                markThirteen: {
                                    markEleven: {
                                        markTen: {
                                            markThree: {
                                                markTwo: {
                                                    markFourteen: {
                                                        markFifteen: {
                                                            markNine: {
                                                                markEight: {
                                                                    markSix: {
                                                                        switch (mark.intValue()) {
                                                                        case 1:
                                                                            markText = STRINGS[177];
                                                                            if (beamFlag != 0) {
                                                                                break;
                                                                            }
                                                                            break markChosen;
                                                                        case 2:
                                                                            break markTwo;
                                                                        case 3:
                                                                            break markThree;
                                                                        case 4:
                                                                            break markFour;
                                                                        case 5:
                                                                            break;
                                                                        case 6:
                                                                            break markSix;
                                                                        case 7:
                                                                            break markSeven;
                                                                        case 8:
                                                                            break markEight;
                                                                        case 9:
                                                                            break markNine;
                                                                        case 10:
                                                                            break markTen;
                                                                        case 11:
                                                                            break markEleven;
                                                                        case 12:
                                                                            break markTwelve;
                                                                        case 13:
                                                                            break markThirteen;
                                                                        case 14:
                                                                            break markFourteen;
                                                                        case 15:
                                                                            break markFifteen;
                                                                        default:
                                                                            break markChosen;
                                                                        }
                                                                        markText = STRINGS[299];
                                                                        if (beamFlag == 0) {
                                                                            break markChosen;
                                                                        }
                                                                    }
                                                                    markText = STRINGS[9];
                                                                    if (beamFlag == 0) {
                                                                        break markChosen;
                                                                    }
                                                                }
                                                                markText = STRINGS[116];
                                                                if (beamFlag == 0) {
                                                                    break markChosen;
                                                                }
                                                            }
                                                            markText = STRINGS[50];
                                                            if (beamFlag == 0) {
                                                                break markChosen;
                                                            }
                                                        }
                                                        markText = STRINGS[232];
                                                        if (beamFlag == 0) {
                                                            break markChosen;
                                                        }
                                                    }
                                                    markText = STRINGS[238];
                                                    if (beamFlag == 0) {
                                                        break markChosen;
                                                    }
                                                }
                                                markText = STRINGS[90];
                                                if (beamFlag == 0) {
                                                    break markChosen;
                                                }
                                            }
                                            markText = STRINGS[31];
                                            if (beamFlag == 0) {
                                                break markChosen;
                                            }
                                        }
                                        markText = STRINGS[41];
                                        if (beamFlag == 0) {
                                            break markChosen;
                                        }
                                    }
                                    markText = STRINGS[253];
                                    if (beamFlag == 0) {
                                        break markChosen;
                                    }
                                }
                                markText = STRINGS[253];
                                if (beamFlag == 0) {
                                    break markChosen;
                                }
                            }
                            markText = STRINGS[253];
                            if (beamFlag == 0) {
                                break markChosen;
                            }
                        }
                        markText = STRINGS[231];
                        if (beamFlag == 0) {
                            break markChosen;
                        }
                    }
                    markText = STRINGS[118];
                }
                if (markText.length() > 0) {
                    result = result + "" + markText;
                }
            }
            index2++;
            looping2 = 1;
        }
    }

    private String durationString(Note note) {
        int value = (int) Math.pow(2.0, note.getNoteDur());
        return String.valueOf(value);
    }

    private String dotsString(Note note) {
        String base = "";
        int beamFlag = AutoBeamer.getBranchFlag();
        int index2 = 0;
        int looping2;
        if (beamFlag != 0) {
            looping2 = 0;
        } else {
            looping2 = 1;
        }
        while (true) {
            if (looping2 != 0) {
                if (index2 >= note.getNumDots()) {
                    return base;
                }
                looping2 = 0;
                continue;
            }
            base = base + "";
            index2++;
            looping2 = 1;
        }
    }

    private String octaveString(int octave) {
        int beamFlag = AutoBeamer.getBranchFlag();
        if (octave != 3 && octave != -1) {
            String octaveText = "";
            String symbol = "";
            int octaveDiff = octave - 4;
            if (octave < 3) {
                octaveText = "";
                symbol = "";
                octaveDiff = 2 - octave;
            }
            int index2 = 0;
            int looping2;
            if (beamFlag != 0) {
                looping2 = 0;
            } else {
                looping2 = 1;
            }
            while (true) {
                if (looping2 != 0) {
                    if (index2 >= octaveDiff) {
                        return octaveText;
                    }
                    looping2 = 0;
                    continue;
                }
                octaveText = octaveText + symbol;
                index2++;
                looping2 = 1;
            }
        }
        return "";
    }

    private void writeTimeSignature(Staff staff) {
        TimeSignature timeSig = staff.getMeasure().getTimeSig();
        if (lastTimeSig == null || !lastTimeSig.equals(timeSig)) {
            if (isCommonTime(timeSig)) {
                this.out.println(STRINGS[104]);
            }
            this.out.println(STRINGS[82] + timeSig.getNumerator() + "" + timeSig.getDenominator());
            this.lastTimeSig = timeSig;
        }
    }

    private boolean isCommonTime(TimeSignature timeSig) {
        if (timeSig.getNumerator() == 4 && timeSig.getDenominator() == 4
                || timeSig.getNumerator() == 2 && timeSig.getDenominator() == 2) {
            return true;
        }
        return false;
    }

    private void writeTempo(Staff staff) {
        if (lastTempo != null && lastTempo.equals(staff.getMeasure().getTempo()) || !score.getTempoVisible()) {
            return;
        }
        Tempo tempo = staff.getMeasure().getTempo();
        String tempoText = STRINGS[158] + tempo.getBPM();
        if (!tempoMarkWritten) {
            this.out.println(STRINGS[169]);
            tempoMarkWritten = true;
        }
        this.out.println(tempoText);
        lastTempo = tempo;
    }

    private void writeHeaderComment() {
        this.out.println(STRINGS[175]);
        this.out.println(STRINGS[273] + new Date());
        this.out.println(STRINGS[30]);
        this.out.println(STRINGS[185]);
    }

    private String pitchName(Note note, Staff staff) {
        if (note.isRest()) {
            return "";
        }
        int staffPitchModifier = clefOffset(staff);
        return NoteNamer.getPitchName(note.getLevel(), staffPitchModifier);
    }

    private int clefOffset(Staff staff) {
        int staffPitchModifier = staff.getClef().getClefLevelOffset();
        if (staff.getClef().getClefType() == Clef.PERCUSSION_CLEF.getClefType()) {
            staffPitchModifier += 6;
        }
        return staffPitchModifier;
    }

    private int octaveNumber(Note note, Staff staff) {
        if (note.isRest()) {
            return -1;
        }
        int staffPitchModifier = clefOffset(staff);
        return NoteNamer.getOctaveName(note.getLevel(), staffPitchModifier);
    }

    private void writeVersion() {
        this.out.println(STRINGS[139]);
    }

    private void writeHeader() {
        writeHeader((String) null);
    }

    private void writeHeader(String appendToTitle) {
        this.out.println(STRINGS[19]);
        this.out.println(STRINGS[228] + this.score.getName() + "");
        if (this.score.getSubtitle() != null && this.score.getSubtitle().length() > 0) {
            this.out.println(STRINGS[257] + this.score.getSubtitle() + "");
        }
        this.out.println(STRINGS[57] + this.score.getComposer() + "");
        if (this.score.getCopyright() != null && this.score.getCopyright().length() > 0) {
            this.out.println(STRINGS[245] + this.score.getCopyright() + "");
        }
        String fullTitle = this.score.getName();
        if (appendToTitle != null) {
            fullTitle = fullTitle + STRINGS[126] + appendToTitle + "";
            this.out.println(STRINGS[209] + appendToTitle + "");
        }
        this.out.println(STRINGS[174] + fullTitle + "");
        this.out.println("");
    }

    private void writeLayoutBlock() {
        this.out.println(STRINGS[166]);
        this.out.println(STRINGS[2]);
        this.out.println(STRINGS[286]);
        this.out.println(STRINGS[32]);
        this.out.println(STRINGS[124]);
        this.out.println(STRINGS[72]);
        this.out.println(STRINGS[199]);
        this.out.println(STRINGS[76]);
        this.out.println(STRINGS[43]);
        this.out.println(STRINGS[113]);
        this.out.println(STRINGS[101]);
        this.out.println(STRINGS[6]);
        this.out.println(STRINGS[167]);
        this.out.println(STRINGS[133]);
        this.out.println(STRINGS[192]);
        this.out.println(STRINGS[159]);
        this.out.println(STRINGS[295]);
        this.out.println("");
    }

    private static String staffLetters(int staffNumber) {
        int second = staffNumber % 26;
        int first = staffNumber / 26;
        return idLetters.substring(first, first + 1) + idLetters.substring(second, second + 1);
    }

    private String staffFileName(int staffNumber) {
        String letters = staffLetters(staffNumber);
        return baseName + STRINGS[203] + letters + STRINGS[61];
    }

    public static void main(String[] args) {
        int numStaves = 10;
        int beamFlag = AutoBeamer.getBranchFlag();
        String[] instrumentNames = { STRINGS[120], STRINGS[206], STRINGS[246], STRINGS[208], STRINGS[8], STRINGS[92],
                STRINGS[128] };
        int flag = beamFlag;
        Orchestra orchestra = new Orchestra();
        int instrIndex = 0;
        int looping;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (instrIndex >= numStaves) {
                    break;
                }
                looping = 0;
                continue;
            }
            Instrument instr = new InstrumentAdapter();
            instr.setName(instrumentNames[instrIndex % instrumentNames.length]);
            orchestra.addInstrument(instr, instr.getName());
            instrIndex++;
            looping = 1;
        }
        Score s = new Score(numStaves, 800, 600);
        s.setComposer(STRINGS[137]);
        s.setCopyright(STRINGS[99]);
        s.setName(STRINGS[153]);
        s.addMeasure(5, 4);
        s.setOrchestra(orchestra);
        s.getMeasure(0).getStaff(1).setClef(Clef.BASS_CLEF);
        s.getMeasure(0).getStaff(5).setClef(Clef.PERCUSSION_CLEF);
        Measure m2 = s.addMeasure(4, 4);
        m2.setRepeatStart(true);
        m2.setTempo(90.0);
        m2 = s.addMeasure(4, 4);
        m2.setRepeatEnd(true);
        m2.setRepeats(3);
        s.addMeasure().setDoubleBar(true);
        s.addMeasure().setDoubleBar(false);
        s.rewind();
        s.setCurrentStaffNumber(0);
        int i = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (i >= 24) {
                    break;
                }
                looping = 0;
                continue;
            }
            boolean slurred = i % 3 != 2;
            double d = 0.25;
            double pitch = i + 60;
            Note n = s.addNote(d, pitch, 1.0, 0.4);
            n.setBeamedOut(true);
            n.setSlurredOut(slurred);
            n = s.addNote(d, pitch, 1.0, 0.4);
            n.setAccPref(Note.ACC_PREFER_FLAT);
            n.setBeamedOut(true);
            n.setSlurredOut(slurred);
            n = s.addNote(d, pitch, 1.0, 0.4);
            n.setAltEnharmonicSpelling(true);
            n.setBeamedOut(true);
            n.setSlurredOut(slurred);
            n = s.addNote(d, pitch, 1.0, 0.4);
            n.setAccPref(Note.ACC_PREFER_FLAT);
            n.setAltEnharmonicSpelling(true);
            n.setSlurredOut(slurred);
            i++;
            looping = 1;
        }
        s.addNote(1.0, 0.0, 0.0, 1.0);
        s.rewind();
        s.setCurrentStaffNumber(1);
        int[] dynamics = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
        double[] durs = { 0.75, 0.25 };
        int chordIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (chordIndex >= 48) {
                    break;
                }
                looping = 0;
                continue;
            }
            boolean slurred = chordIndex % 5 != 4;
            double d = durs[chordIndex % durs.length];
            int pitch = 60 + chordIndex - 24;
            Note n = s.addNote(d, pitch, 0.5, 0.4);
            n.setSlurredOut(slurred);
            n.setBeamedOut(chordIndex % 2 == 0);
            n.addInterval(pitch + 4);
            n.addInterval(pitch + 7);
            n.setDynamic(dynamics[chordIndex % dynamics.length]);
            chordIndex++;
            looping = 1;
        }
        s.addNote(1.0, 0.0, 0.0, 1.0);
        s.rewind();
        s.setCurrentStaffNumber(2);
        int[] tupletSizes = {};
        int groupIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (groupIndex >= 24) {
                    break;
                }
                looping = 0;
                continue;
            }
            int tupletSize = tupletSizes[groupIndex % tupletSizes.length];
            double d = 1.0 / tupletSize;
            int groupNoteIndex = 0;
            int looping2;
            if (flag != 0) {
                looping2 = 0;
            } else {
                looping2 = 1;
            }
            while (true) {
                if (looping2 != 0) {
                    if (groupNoteIndex >= tupletSize) {
                        break;
                    }
                    looping2 = 0;
                    continue;
                }
                int pitch = 60 + groupIndex;
                if (groupNoteIndex == 1) {
                    pitch = 0;
                }
                boolean crescOut = groupNoteIndex != tupletSize - 1;
                Note n = s.addNote(d, pitch, 0.5, d * 0.8);
                n.setBeamedOut(groupNoteIndex != tupletSize - 1);
                boolean tiedOut = groupNoteIndex == 3 || groupNoteIndex == 4;
                n.setTiedOut(tiedOut);
                n.setCrescOut(crescOut);
                groupNoteIndex++;
                looping2 = 1;
            }
            groupIndex++;
            looping = 1;
        }
        s.addNote(1.0, 0.0, 0.0, 1.0);
        s.rewind();
        s.setCurrentStaffNumber(3);
        s.addNote(0.6666, 72.0, 0.5, 0.5).setBeamedOut(true);
        s.addNote(0.3333, 72.0, 0.5, 0.5).setBeamedOut(false);
        int shortTripletIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (shortTripletIndex >= 3) {
                    break;
                }
                looping = 0;
                continue;
            }
            s.addNote(0.3333, 72.0, 0.5, 0.5).setBeamedOut(shortTripletIndex != 2);
            shortTripletIndex++;
            looping = 1;
        }
        s.addNote(0.3333, 72.0, 0.5, 0.5).setBeamedOut(true);
        s.addNote(0.6666, 72.0, 0.5, 0.5).setBeamedOut(false);
        int longTripletIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (longTripletIndex >= 3) {
                    break;
                }
                looping = 0;
                continue;
            }
            s.addNote(0.666, 72.0, 0.5, 0.5).setBeamedOut(longTripletIndex != 2);
            longTripletIndex++;
            looping = 1;
        }
        int quintupletIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (quintupletIndex >= 5) {
                    break;
                }
                looping = 0;
                continue;
            }
            s.addNote(0.8, 72.0, 0.5, 0.5).setBeamedOut(quintupletIndex != 4);
            quintupletIndex++;
            looping = 1;
        }
        s.rewind();
        s.setCurrentStaffNumber(4);
        Note chord = s.addNote(2.0, 60.0, 0.5, 0.8);
        chord.addInterval(68.0).setTiedOut(true);
        chord.addInterval(72.0);
        Note chord2 = s.addNote(3.0, 60.0, 0.5, 0.8);
        chord2.addInterval(68.0);
        chord2.addInterval(72.0);
        s.rewind();
        s.setCurrentStaffNumber(5);
        s.addNote(3.0, 72.0, 0.5, 2.0).setTiedOut(true);
        s.addNote(2.0, 72.0, 0.5, 2.0);
        int alternatingIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (alternatingIndex >= 4) {
                    break;
                }
                looping = 0;
                continue;
            }
            s.addNote(1.0, 62 + alternatingIndex % 2 * 10, 0.5, 0.8);
            alternatingIndex++;
            looping = 1;
        }
        s.setCurrentTrackNumber(1);
        int xHeadIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (xHeadIndex >= 8) {
                    break;
                }
                looping = 0;
                continue;
            }
            Note n = s.addNote(0.5, 79.0, 0.5, 0.4);
            n.setBeamedOut(xHeadIndex % 2 == 0);
            n.setNoteHeadType(Note.NOTEHEAD_X);
            xHeadIndex++;
            looping = 1;
        }
        s.setCurrentTrackNumber(0);
        s.addNote(4.0, 72.0, 0.5, 2.0);
        s.rewind();
        s.setCurrentStaffNumber(6);
        int[] marks = {};
        int markIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (markIndex >= marks.length) {
                    break;
                }
                looping = 0;
                continue;
            }
            s.addNote(1.0, 66.0, 0.5, 0.8).setMark(marks[markIndex]);
            markIndex++;
            looping = 1;
        }
        s.addNote(2.0, 0.0, 0.0, 0.8);
        s.rewind();
        s.setCurrentStaffNumber(7);
        int[] noteHeads = {};
        s.addNote(1.0, 72.0, 0.5, 0.4).setNoteHeadType(noteHeads[0]);
        s.addNote(1.0, 72.0, 0.5, 0.4).setNoteHeadType(noteHeads[0]);
        s.addNote(1.0, 72.0, 0.5, 0.4).setNoteHeadType(noteHeads[noteHeads.length - 1]);
        int intervalHeadIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (intervalHeadIndex >= noteHeads.length) {
                    break;
                }
                looping = 0;
                continue;
            }
            Note n = s.addNote(0.25, 72.0, 0.5, 0.4);
            n.setNoteHeadType(noteHeads[intervalHeadIndex]);
            n.addInterval(76.0);
            intervalHeadIndex++;
            looping = 1;
        }
        int octaveHeadIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (octaveHeadIndex >= noteHeads.length) {
                    break;
                }
                looping = 0;
                continue;
            }
            Note n = s.addNote(0.25, 72.0, 0.5, 0.4);
            n.setNoteHeadType(noteHeads[octaveHeadIndex]);
            octaveMarks: {
                if (octaveHeadIndex > 1 && octaveHeadIndex < 8) {
                    n.set8va(true);
                    if (flag == 0) {
                        break octaveMarks;
                    }
                }
                if (octaveHeadIndex > 9 && octaveHeadIndex < 13) {
                    n.set8vb(true);
                }
            }
            octaveHeadIndex++;
            looping = 1;
        }
        int halfHeadIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (halfHeadIndex >= noteHeads.length) {
                    break;
                }
                looping = 0;
                continue;
            }
            s.addNote(2.0, 72.0, 0.5, 0.4).setNoteHeadType(noteHeads[halfHeadIndex]);
            halfHeadIndex++;
            looping = 1;
        }
        s.rewind();
        s.setCurrentStaffNumber(8);
        int risingIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (risingIndex >= 24) {
                    break;
                }
                looping = 0;
                continue;
            }
            double d = 0.5;
            s.addNote(d, 60.0 + risingIndex * 0.5, 0.5, d * 0.8).setBeamedOut(risingIndex % 2 == 0);
            risingIndex++;
            looping = 1;
        }
        int fallingIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (fallingIndex >= 24) {
                    break;
                }
                looping = 0;
                continue;
            }
            double d = 0.5;
            Note n = s.addNote(d, 72.0 - fallingIndex * 0.5, 0.5, d * 0.8);
            n.setAccPref(Note.ACC_PREFER_FLAT);
            n.setBeamedOut(fallingIndex % 2 == 0);
            fallingIndex++;
            looping = 1;
        }
        s.addNote(1.0, 0.0, 0.0, 1.0);
        String[] words = { STRINGS[86], STRINGS[52], STRINGS[240], STRINGS[71], STRINGS[281], STRINGS[73],
                STRINGS[266], STRINGS[179], STRINGS[293] };
        s.rewind();
        s.setCurrentStaffNumber(9);
        int lyricIndex = 0;
        if (flag != 0) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping != 0) {
                if (lyricIndex >= 66) {
                    break;
                }
                looping = 0;
                continue;
            }
            double d = 0.5;
            double pitch = 84 - lyricIndex;
            Note n = s.addNote(d, pitch, 0.5, d * 0.8);
            n.setAccPref(Note.ACC_PREFER_FLAT);
            n.setBeamedOut(lyricIndex % 4 == 0);
            n.setText(words[JMSLRandom.choose(words.length)]);
            if (pitch < 60.0) {
                n.getTrack().getStaff().setClef(Clef.BASS_CLEF);
            }
            lyricIndex++;
            looping = 1;
        }
        s.getMeasure(s.size() - 1).setDoubleBar(true);
        File file = new File(STRINGS[212]);
        try {
            System.out.println(STRINGS[109]);
            LilyPondWriter writer = new LilyPondWriter(s, file);
            writer.write();
            if (writer.durationErrorsInScore()) {
                System.err.println(writer.getDurationErrorReport());
            }
            System.out.println(STRINGS[16]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
