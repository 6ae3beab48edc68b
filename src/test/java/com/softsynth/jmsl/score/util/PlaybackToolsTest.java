/*
 * Drives HyperTimePlayback and ScoreRenderDelayFrame with Swing components, and is skipped on a
 * headless machine. The playback tests start a hyper-speed run and catch the exception that ends
 * its playing thread through a temporary default uncaught-exception handler. They then stop the
 * run and check what it left behind: pruned ties, the restored clock and the section loop range.
 * The frame test moves the delay scrollbar and reads back the static render delay.
 */
package com.softsynth.jmsl.score.util;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicClock;
import com.softsynth.jmsl.NonRealTimeMusicClock;
import com.softsynth.jmsl.score.Orchestra;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Track;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/** HyperTimePlayback (with TieManager.pruneTies) and ScoreRenderDelayFrame. */
public class PlaybackToolsTest {
	@Before
	public void display() {
		assumeFalse(GraphicsEnvironment.isHeadless()); // Score and frames build AWT components
		JMSL.setViewFactory(new ViewFactorySwing());
	}

	/** The "hyper speed" button: ties pruned, non-real-time clock, then the job stops in the licence code. */
	@Test(timeout = 30000)
	public void hyperSpeedPlaybackSwitchesClockPrunesTiesAndReachesTheLicenceGate() throws Exception {
		Score score = new Score(2);
		score.addMeasure();
		score.addNote(1.0, 60.0, 0.5, 1.6).setTiedOut(true); // to another pitch: pruned
		score.addNote(1.0, 62.0, 0.5, 1.6).setTiedOut(true); // to the same pitch: kept
		score.addNote(1.0, 62.0, 0.5, 1.6);
		score.addNote(1.0, 0.0, 0.0, 1.6).setTiedOut(true); // rest: pruned
		Orchestra orch = new Orchestra();
		orch.addInstrument(new InstrumentAdapter());
		orch.addInstrument(new InstrumentAdapter());
		score.setOrchestra(orch);

		// The playing job runs on another thread, so its uncaught exception reaches the test only
		// through this queue.
		final BlockingQueue<Throwable> died = new ArrayBlockingQueue<Throwable>(4);
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// The handler is installed before playback starts so the job's end is not missed; the
		// finally block puts the old handler back.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.offer(e));
		// This is kept to check that stopping brings back the clock that the hyper-speed run
		// replaced with a non-real-time one.
		MusicClock before = JMSL.clock;
		HyperTimePlayback h = new HyperTimePlayback();
		h.setScore(score);
		try {
			h.playScoreAtHyperSpeed();
			assertTrue(JMSL.clock instanceof NonRealTimeMusicClock);
			Throwable e = died.poll(10, TimeUnit.SECONDS);
			assertNotNull("the playing job did not stop", e);
			// The top stack frame must be in the JMSL class, the stop point named in the method
			// comment.
			assertEquals("com.softsynth.jmsl.JMSL", e.getStackTrace()[0].getClassName());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
			// notifyStop runs even when an assertion fails, and the clock check below relies on
			// its effect.
			h.notifyStop();
		}
		assertSame(before, JMSL.clock);
		Track t = score.getMeasure(0).getStaff(0).getTrack(0);
		// Notes 0 and 3 lose their ties and note 1 keeps its tie; note 2 never had one.
		assertFalse(t.getNote(0).getTiedOut());
		assertTrue(t.getNote(1).getTiedOut());
		assertFalse(t.getNote(3).getTiedOut());
	}

	/** Section playback at hyper speed plays only the current section's measures, not the whole score. */
	@Test(timeout = 30000)
	public void hyperSpeedSectionPlaybackKeepsTheSectionRange() throws Exception {
		Score score = new Score(1);
		for (int i = 0; i < 4; i++) {
			score.addMeasure();
			score.addNote(4.0, 60.0 + i, 0.5, 3.2);
		}
		Orchestra orch = new Orchestra();
		orch.addInstrument(new InstrumentAdapter());
		score.setOrchestra(orch);
		// Measures 1 and 2 of the four form the current section.
		score.getCurrentScoreSection().setStartMeasure(1);
		score.getCurrentScoreSection().setEndMeasure(2);

		final BlockingQueue<Throwable> died = new ArrayBlockingQueue<Throwable>(4);
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.offer(e));
		HyperTimePlayback h = new HyperTimePlayback();
		h.setScore(score);
		h.setSectionPlayback(true);
		try {
			h.playScoreAtHyperSpeed();
			// The exception is not checked here; the wait only gives the job time to set its range
			// before stopping.
			died.poll(10, TimeUnit.SECONDS);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
			h.notifyStop();
		}
		// loopStart and loopEnd are private fields, so reflection reads the range that playback
		// gave the score's behavior.
		Object sb = score.getScoreCollection().getBehavior();
		java.lang.reflect.Field start = sb.getClass().getDeclaredField("loopStart");
		java.lang.reflect.Field end = sb.getClass().getDeclaredField("loopEnd");
		start.setAccessible(true);
		end.setAccessible(true);
		assertEquals(1, start.getInt(sb));
		assertEquals(2, end.getInt(sb));
	}

	@Test(timeout = 30000)
	public void renderDelayFrameSetsTheDelayFromItsScrollbar() {
		double old = Score.getRenderDelay();
		ScoreRenderDelayFrame f = new ScoreRenderDelayFrame();
		try {
			f.delayScrollbar.setValue(37);
			f.notifyScrollbarValueChanged(f.delayScrollbar);
			// A scrollbar value of 37 gives a delay of 0.37, the value in hundredths.
			assertEquals(0.37, Score.getRenderDelay(), 1e-9);
			assertEquals("0.37", f.delayLabel.getText());
		} finally {
			// The render delay is static, so it is put back for the other tests.
			Score.setRenderDelay(old);
			f.dispose();
		}
	}
}
