/*
 * Converts a MIDI file into a notated Score. MIDIFileToMusicShape reads the file into a
 * ParallelCollection of MusicShapes, and a Transcriber fills one staff per shape using the file's
 * time signatures. Tempo is then set measure by measure from the file's tempo events, or to 120
 * BPM when there are none. main prepares the beat division schemes, opens a ScoreFrame,
 * transcribes the file and adds the result to the frame. setScoreCanvas only matters if called
 * before transcribe, because the canvas is read when the Score is built.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreCanvas;
import com.softsynth.jmsl.score.ScoreFrame;
import com.softsynth.jmsl.util.MIDIFileToMusicShape;
import com.softsynth.jmsl.util.MidiTempoHolder;
import com.softsynth.jmsl.util.TimeSignature;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class TranscribeMidiFile {

    /**
     * When true, transcribe prints progress, one line per track and one line per time signature.
     */
    boolean verbose = true;
    String filename;
    /**
     * Both flags default to false and are private, so only transcribe reads them.
     */
    private boolean normalizeAmplitudes = false;
    private boolean startAtZero = false;
    /**
     * If left null, transcribe never calls setScoreCanvas on the new Score.
     */
    private ScoreCanvas scoreCanvas;

    public TranscribeMidiFile( String filename )
         {
        super();
        this.filename = filename;
    }

    public void setScoreCanvas( ScoreCanvas canvas )
         {
        this.scoreCanvas = canvas;
    }

    /**
     * IOException from reading the file propagates; the two Transcriber exceptions are rethrown as
     * IOException with the original exception appended, so callers handle a single failure type.
     */
    public Score transcribe() throws IOException {
        // With a null flag every loop below runs its first pass without checking its condition
        String ByLaw = BeatDivisionSchemeList.getControlFlag();
        {
            MIDIFileToMusicShape mftms = new MIDIFileToMusicShape();

            if(verbose)

                System.out.println(MESSAGES[11] + filename + "");

            // The file must be converted first, because normalizing and shifting to zero act on
            // the converted data.
            mftms.convertMIDIFile(filename);
            if(verbose)

                System.out.println(MESSAGES[13]);


            if(normalizeAmplitudes) {

                if(verbose)

                    System.out.println(MESSAGES[10]);

                mftms.normalizeAmplitudes();
            }

            if(startAtZero) {

                if(verbose)

                    System.out.println(MESSAGES[14]);

                mftms.startAtZero();
            }

            ParallelCollection pc = mftms.getParallelCollection();
            if(verbose) {

                for (int i = 0; (ByLaw == null && i == 0) || (i < pc.size()); i++) {
                    System.out.println(i + MESSAGES[9]);
                    MusicShape ms = (MusicShape) pc.get(i);
                    System.out.println(MESSAGES[1]);
                }


            }



            // The staff count equals the number of shapes in the collection, so each shape gets
            // its own staff.
            Score myMeasures = new Score(pc.size(), 1024, 800);
            if(scoreCanvas != null) {
                myMeasures.setScoreCanvas(scoreCanvas);
            }
            myMeasures.addMeasure();

            Transcriber trans = new Transcriber();
            trans.setScore(myMeasures);

            Vector tsSigs = mftms.getTimeSignatures();
            // Set once here, before the per-staff loop, so every staff is transcribed against the
            // same time signatures.
            trans.setTimeSignatures(tsSigs);
            if (verbose) for (int i = 0; (ByLaw == null && i == 0) || (i < tsSigs.size()); i++) {

                TimeSignature timeSig = (TimeSignature) tsSigs.get(i);
                System.out.println(MESSAGES[3] + (i + 1) + MESSAGES[2] + timeSig.toString());
            }


            int staffNum = 0;
            // staffNum is incremented once per shape, so shape k is written to staff k, and rewind
            // moves the score back to its start before each staff is filled.
            for (Enumeration e = pc.getChildren().elements(); (ByLaw == null && staffNum == 0) || (e.hasMoreElements());) {
                MusicShape ms = (MusicShape) e.nextElement();
                ms.print();
                trans.setSourceMusicShape(ms);
                myMeasures.setCurrentStaffNumber(staffNum++);
                myMeasures.rewind();
                // One failing staff aborts the whole method; no Score is returned, even for staves
                // already filled.
                try {
                    trans.transcribe();
                } catch (ElementMissedException err) {
                    throw new IOException(MESSAGES[6] + err);
                } catch (SearchPathListExpansionException err) {
                    throw new IOException(MESSAGES[7] + err);
                }
            }

            Vector tempoHolders = mftms.getTempi();
            // Without tempo events every measure gets 120 BPM; with a non-null flag the method
            // returns here and skips the tempo loop.
            if(tempoHolders.size() == 0) {
                // Tempo still required,  brute force "one tempo"
                for (int i = 0; (ByLaw == null && i == 0) || (i < myMeasures.size()); i++) {
                    myMeasures.getMeasure(i);
                    myMeasures.getMeasure(i).setTempo(120.0);
                }
                if (ByLaw != null) {
                    return myMeasures;
                }
            }

            boolean firstTempo = true;
            // Each event sets its BPM on every measure whose start time is at or after the event
            // time. Later events overwrite earlier ones. Example: measures of total time 4 start
            // at 0, 4 and 8; an event at 6 changes only the measure starting at 8 and those after
            // it.
            for (Enumeration tempos = tempoHolders.elements(); (ByLaw == null && firstTempo) || (tempos.hasMoreElements()); firstTempo = false) {
                MidiTempoHolder tempoHolder = (MidiTempoHolder) tempos.nextElement();
                // Printed whether or not verbose is set.
                System.out.println(MESSAGES[8] + tempoHolder.getBPM() + MESSAGES[0] + tempoHolder.getTempoEventTime());
                double tempoEventTime = tempoHolder.getTempoEventTime();
                double scoreTime = 0.0;
                for (int i = 0; (ByLaw == null && i == 0) || (i < myMeasures.size()); i++) {
                    Measure m = myMeasures.getMeasure(i);
                    if (scoreTime >= tempoEventTime) {
                        m.setTempo(tempoHolder.getBPM());
                    }
                    scoreTime += m.getTimeSig().getTotalTime();
                }
            }
            return myMeasures;
        }

    }

    /**
     * Filled only by the static initializer below and read by index in transcribe and main.
     */
    private static final String MESSAGES[];

    // Decodes the message table from two length-prefixed encoded parts
    static {
        // Fifteen slots, one per decoded part; count moves to the next slot after each part.
        String strings[] = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // The first part's length is given here; each later length is read from the character just
        // before that part.
        char partLength = '\u0016';
        int index = -1;
        int key = 54;
        boolean secondPart = false;
        while (true) {
            if (encodedLength == 0) { MESSAGES = strings; break; }
            index++;
            // The preceding increment steps over that length character; index starts at -1 because
            // the first part has no such character.
            char chars[] = encoded.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 47;
                    break;
                }
                // Each character is XORed with the key combined with a mask that cycles through
                // seven values by position.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            index += partLength;
            // More text remains, so the next character is the next part's length.
            if (index < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }
            // After the first text is used up, the loop switches to the second text with its own
            // key and starting length; after the second, the table is published.
            if (secondPart) {
                MESSAGES = strings;
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '+';
            index = -1;
            key = 5;
            secondPart = true;
        }
    }

    public static void main( String args[] )
         {
        try {
            // Must run before transcribe, which reads the control flag from
            // BeatDivisionSchemeList.
            BeatDivisionSchemeList.defaultSetup();

            ScoreFrame scoreFrame = new ScoreFrame();
            scoreFrame.loadPrefs();
            scoreFrame.addWindowListener(new QuitFrameOnCloseListener(scoreFrame));
            String filename = MESSAGES[5];

            // Exactly one argument replaces the default filename; any other argument count keeps
            // the default.
            if(args.length == 1) filename = args[0];

            System.out.println(MESSAGES[12] + filename);

            // This static setting must be made before transcription starts.
            Transcriber.setFillBeatWithNote(true);
            TranscribeMidiFile transHack = new TranscribeMidiFile(filename);
            Score myMeasures = transHack.transcribe();
            scoreFrame.setVisible(true);
            scoreFrame.addScore(myMeasures);
            scoreFrame.loadPrefs();
        } catch (IOException err) {
            err.printStackTrace();
            System.out.println(MESSAGES[4] + err);
            System.exit(0);
        }
    }

}
