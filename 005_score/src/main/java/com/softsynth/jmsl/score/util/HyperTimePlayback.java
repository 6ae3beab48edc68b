/*
 * Plays a score on a non-real-time clock, either the whole score or only its current section.
 * playScoreAtHyperSpeed turns off note flashing and page turning, sets the range, registers
 * stopListener, saves the global JMSL.clock and installs a NonRealTimeMusicClock before calling
 * startPlaying. startPlaying stops any run in progress, prunes ties, removes play lurkers and
 * launches the score collection. notifyStop undoes the two global changes by removing the stop
 * listener and putting the saved clock back. setScore must come first, and each hyper-speed run
 * should be followed by notifyStop before the next one starts.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicClock;
import com.softsynth.jmsl.NonRealTimeMusicClock;
import com.softsynth.jmsl.score.Orchestra;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreCollection;
import com.softsynth.jmsl.score.ScoreCollectionBehavior;
import com.softsynth.jmsl.score.ScoreFrame;
import com.softsynth.jmsl.score.TieManager;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;

/**
 * Plays a score at hyper speed using a non-real-time music clock.
 */
public class HyperTimePlayback
{
    Score score;
    /**
     * Holds the clock that was installed before the hyper-speed swap; it stays null until
     * playScoreAtHyperSpeed runs.
     */
    MusicClock savedClock;
    /**
     * When true, playback covers only the score's current section; when false, it covers every
     * element from 0 to size-1.
     */
    boolean sectionPlayback = false;
    /**
     * Built with this instance; it is added as a stop playable for each hyper-speed run and
     * removed in notifyStop.
     */
    PlaybackStopListener stopListener = new PlaybackStopListener(this);
    
    /**
     * Five text entries filled by the static block: entries 0 and 1 frame the section log message,
     * entry 3 is the demo frame title, and entries 2 and 4 are the button labels.
     */
    private static final String[] STRINGS;
    // decodes the encoded string table
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int length = "".length();
        char partLength = ')';
        int pos = -1;
        outer:
        while (length > 0) {
            int key = 43;
            pos++;
            String part = data.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                    case 0 : mask = 19; break;
                    case 1 : mask = 105; break;
                    case 2 : mask = 70; break;
                    case 3 : mask = 54; break;
                    case 4 : mask = 79; break;
                    case 5 : mask = 33; break;
                    default : mask = 67; break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                } while (i < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                case 0 :
                    decoded[count++] = value;
                    if ((pos += partLength) < length) {
                        partLength = data.charAt(pos);
                        break;
                    }
                    break outer;
                default :
                    decoded[count++] = value;
                    if ((pos += partLength) < length) {
                        partLength = data.charAt(pos);
                        continue outer;
                    }
                    data = "";
                    length = "".length();
                    partLength = '\u0011';
                    pos = -1;
                    break;
                }
                key = 30;
                pos++;
                part = data.substring(pos, pos + partLength);
                stage = 0;
            }
        }
        STRINGS = decoded;
    }

    public HyperTimePlayback()
    {
    }

    public void setScore(Score score)
    {
        this.score = score;
    }

    public void setSectionPlayback(boolean isSectionPlayback)
    {
        this.sectionPlayback = isSectionPlayback;
    }

    /**
     * Start playing.
     */
    public void startPlaying()
    {
        if (score != null)
        {
            // Stopping and waiting for the collection before reconfiguring it keeps the new launch
            // from overlapping a run that is still going; an interrupt while waiting is ignored
            // and setup carries on.
            score.getControlPanel().finish();
            try
            {
                score.getScoreCollection().waitForDone();
            } catch (InterruptedException e)
            {
            }
            TieManager.pruneTies(score);
            score.removeAllPlayLurkers();

            ScoreCollection sc = score.getScoreCollection();
            sc.setRepeats(Integer.MAX_VALUE);
            ScoreCollectionBehavior sb = (ScoreCollectionBehavior) sc.getBehavior();
            // Only without section playback is the range reset to the whole collection, so a
            // section range set by playScoreAtHyperSpeed is kept.
            if (!sectionPlayback) sb.setStartEndLoop(0, sc.size() - 1, false);

            // Launches at the current JMSL time, after any clock swap the caller has made.
            sc.launch(JMSL.now());
        }
    }


    /**
     * Plays the full score, or the current score section when section
     * playback is set, on a non-real-time clock.
     */
    public void playScoreAtHyperSpeed()
    {
        // Unlike startPlaying, this method does not check score for null, so setScore must have
        // been called first.
        TieManager.pruneTies(score);
        int start = 0;
        int end = 0;
        score.setNoteFlash(false);
        score.setTurnPages(false);
        ScoreCollection sc = score.getScoreCollection();
        sc.setRepeats(Integer.MAX_VALUE);
        ScoreCollectionBehavior sb = (ScoreCollectionBehavior) sc.getBehavior();
        // Looping is turned off here and by the false third argument to setStartEndLoop below.
        sb.setLoop(false);

        if (sectionPlayback)
        {
            // Retrieve the current score section.
            start = score.getCurrentScoreSection().getStart();
            end = score.getCurrentScoreSection().getEnd();
            // With a section from 2 to 5, this prints STRINGS[0] + "2" + STRINGS[1] + "5" and then
            // plays elements 2 through 5.
            System.out.println(STRINGS[0] + start + STRINGS[1] + end);

            sb.setStartEndLoop(start, end, false);
        } else
        {
            sb.setStartEndLoop(0, score.size() - 1, false);
        }

        // The stop listener is registered before the clock swap and the launch, so it is in place
        // for the whole run.
        sc.addStopPlayable(stopListener);

        // The current clock is saved before it is replaced so notifyStop can restore it; a second
        // call without notifyStop in between would save the non-real-time clock instead.
        savedClock = JMSL.clock;
        JMSL.clock = new NonRealTimeMusicClock();

        this.startPlaying();
    }

    /**
     * Must run once after each hyper-speed run so the global clock returns to real time and the
     * listener is not left on the collection.
     */
    public void notifyStop()
    {
        // clear the stoplistener from the score once it's notifyStop method is
        // called.
        score.getScoreCollection().removeStopPlayable(stopListener);
        // Restore the saved clock.
        JMSL.clock = savedClock;
    }

    /**
     * Builds a demo with one measure of four one-beat notes (pitches 60, 62, 63 and 64), a
     * two-instrument orchestra, and two buttons whose listeners both hold the score.
     */
    public static void main(String[] args)
    {
        Frame f = new Frame(STRINGS[3]);

        f.addWindowListener(new HyperTimeWindowCloser());
        f.setSize(200, 200);
        f.setVisible(true);

        Score score = new Score(2);
        score.addMeasure();
        score.addNote(1.0, 60.0, 0.5, 1.60);
        score.addNote(1.0, 62.0, 0.5, 1.60);
        score.addNote(1.0, 63.0, 0.5, 1.60);
        score.addNote(1.0, 64.0, 0.5, 1.60);
        score.rewind();

        Orchestra orch = new Orchestra();
        orch.addInstrument(new InstrumentAdapter());
        orch.addInstrument(new InstrumentAdapter());
        score.setOrchestra(orch);

        Button hyperSpeedButton = new Button(STRINGS[2]);
        hyperSpeedButton.addActionListener(new PlayHyperSpeedListener(score));

        Button playButton = new Button(STRINGS[4]);
        playButton.addActionListener(new StartPlayingListener(score));

        Panel panel = new Panel();
        panel.setLayout(new FlowLayout());
        panel.add(hyperSpeedButton);
        panel.add(playButton);

        f.add(panel);
        f.pack();

        ScoreFrame sv = new ScoreFrame();
        sv.addScore(score);
        sv.pack();
        sv.setVisible(true);
    }
}
