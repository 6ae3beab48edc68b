package demo;

import static org.junit.Assert.*;

import org.junit.Test;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;

/** PlayLurkerExample: a PlayLurker that records every element a MusicShape plays, stamped with its play time. */
public class PlayLurkerExampleTest {

    @Test
    public void lurkerRecordsPlayedElementsWithTheirTime() {
        PlayLurkerExample recorder = new PlayLurkerExample();
        MusicShape shape = new MusicShape(4);
        shape.add(1.0, 60.0, .6, .8);
        shape.add(1.0, 61.0, .6, .8);
        recorder.notifyPlayLurker(12.5, shape, 1);
        recorder.notifyPlayLurker(13.5, shape, 0);
        MusicShape rec = recorder.getRecordedMusicShape();
        assertEquals(2, rec.size());
        assertArrayEquals(new double[] {12.5, 61, .6, .8}, rec.get(0), 0);
        assertArrayEquals(new double[] {13.5, 60, .6, .8}, rec.get(1), 0);
        assertEquals(1.0, shape.get(1, 0), 0);               // the played shape is not changed
    }

    /** main plays the shape with the lurker attached; playing stops in the licence code before any
     *  element is played, so nothing is recorded. */
    @Test(timeout = 10000)
    public void playingStopsInTheLicenceCode() throws Exception {
        PlayLurkerExample.main(new String[0]);
        PlayLurkerExample recorder = new PlayLurkerExample();
        MusicShape shape = new MusicShape(4);
        shape.add(1.0, 60.0, .6, .8);
        shape.addPlayLurker(recorder);
        try {
            shape.play(JMSL.now());
            fail();
        } catch (NullPointerException e) {
            assertEquals(JMSL.class.getName(), e.getStackTrace()[0].getClassName());
        }
        assertEquals(0, recorder.getRecordedMusicShape().size());
    }
}
