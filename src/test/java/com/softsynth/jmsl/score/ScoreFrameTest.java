/*
 * Builds a ScoreFrame around a named three-measure 3/4 score before each test, without ever
 * showing the frame, then drives its menu handlers and dialogs. Windows that handlers open are
 * found by polling Window.getWindows, either by class or by title. Their controls are reached by a
 * depth-first walk of the component tree, and they are driven by events dispatched on the AWT
 * event thread. Calls that may block waiting on a dialog run on another thread or through
 * invokeLater, so the test can answer the dialog. After each test every frame is disposed, and the
 * view factory is swapped for the whole class.
 */
package com.softsynth.jmsl.score;

import static org.junit.Assert.*;

import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.view.JMSLScrollbar;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ScoreFrame menu handlers (save, clef/key) and playing, on a ScoreFrame that is built
 * but never shown. ScoreFrame is an AWT Frame, so these are skipped when headless.
 */
public class ScoreFrameTest {
    /**
     * Temporary folder for the zip and plain-name save paths.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set only when the headless assumption passes; restore checks it before putting the old
     * factory back.
     */
    private static ViewFactory before;
    private ScoreFrame frame;
    private Score score;

    @BeforeClass
    public static void swing() {
        Assume.assumeFalse("ScoreFrame is an AWT Frame", GraphicsEnvironment.isHeadless());
        before = JMSL.getViewFactory();
        JMSL.setViewFactory(new ViewFactorySwing());
    }

    @AfterClass
    public static void restore() {
        if (before != null)
            JMSL.setViewFactory(before);
        Score.deleteCanvas();
    }

    @Before
    public void build() {
        // Four quarter notes in 3/4: measure 0 holds three (60 to 62) and measure 1 holds one
        // (63).
        score = new Score(1, 700, 300, "song");
        score.addMeasures(3, 3, 4);
        for (int i = 0; i < 4; i++)
            score.addNote(1.0, 60 + i, 0.5, 0.5);
        frame = new ScoreFrame();
        frame.addScore(score);
        // Handlers such as the clef change start from the selected staff, here the first
        // measure's.
        score.setSelectedStaff(score.getMeasure(0).getStaff(0));
    }

    @After
    public void dispose() {
        // Disposing every frame, including JFrames the handlers opened, keeps windows from one
        // test out of the window searches of the next.
        for (Frame f : Frame.getFrames())
            f.dispose();
    }

    /** Save: a .zip holds one entry named after the score; a plain name stops in FilenameTool's hidden setup. */
    @Test(timeout = 30000)
    public void save() throws Exception {
        File zip = new File(tmp.getRoot(), "song.zip");
        // The score is saved under the name given at construction, so the zip's single entry is
        // "song".
        frame.saveScore(zip.getPath());
        try (ZipInputStream z = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry e = z.getNextEntry();
            assertEquals("song", e.getName());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Copies the entry until read returns no more bytes.
            for (int n; (n = z.read(b)) > 0;)
                out.write(b, 0, n);
            assertTrue(out.toString().contains("<measure timesignum=\"3\" timesigden=\"4\""));
            assertNull(z.getNextEntry());
        }
        try {
            // A plain path runs through FilenameTool, whose static setup the test expects to fail.
            frame.saveScore(new File(tmp.getRoot(), "song").getPath());
            fail("hidden file separator key");
        } catch (ExceptionInInitializerError e) {
            assertTrue(inTrace(e.getCause(), "com.softsynth.jmsl.util.FilenameTool", "<clinit>"));
        } catch (NoClassDefFoundError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("FilenameTool"));
        }
    }

    /**
     * Returns true when any frame of the throwable's own trace matches both the class and the
     * method name; causes are not searched.
     */
    static boolean inTrace(Throwable t, String cls, String method) {
        for (StackTraceElement e : t.getStackTrace())
            if (e.getClassName().equals(cls) && e.getMethodName().equals(method))
                return true;
        return false;
    }

    /** Clef / Key Signature: the change runs on through later measures until one set by hand. */
    @Test(timeout = 30000)
    public void clefAndKeyChange() {
        Staff last = score.getMeasure(2).getStaff(0);
        last.setClef(Clef.TREBLE_CLEF);
        last.setClefSetByHand(true);
        // Bass clef runs from measure 0 through measure 1 and stops at measure 2, whose clef was
        // marked as set by hand.
        frame.handleClefChange(Clef.BASS_CLEF);
        assertEquals(Clef.BASS, score.getMeasure(0).getStaff(0).getClef().getClefType());
        assertEquals(Clef.BASS, score.getMeasure(1).getStaff(0).getClef().getClefType());
        assertEquals(Clef.TREBLE, last.getClef().getClefType());
        frame.handleKeySignatureChange("D/b");
        // The key signature reaches measure 2 even though its clef was set by hand.
        assertEquals(2, score.getMeasure(2).getStaff(0).getKeySignature().getNumAccidentals());
    }

    /** Play: the score's jobs are launched; each stops in the licence check of com.softsynth.jmsl.JMSL when it plays. */
    @Test(timeout = 30000)
    public void playStopsAtLicence() throws Exception {
        // Job threads throw on their own threads, so a default handler collects those errors in
        // this queue; offer drops any beyond ten.
        final BlockingQueue<Throwable> died = new ArrayBlockingQueue<Throwable>(10);
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                died.offer(e);
            }
        });
        try {
            // Launches measures 0 through the last, starting at the current JMSL time.
            score.getControlPanel().launch(JMSL.now(), 0, score.size() - 1, false);
            Throwable e = died.poll(10, TimeUnit.SECONDS);
            assertNotNull("no job stopped", e);
            // The top frame of the trace is where the error was thrown, so this pins the failure
            // to that JMSL method.
            assertEquals("com.softsynth.jmsl.JMSL", e.getStackTrace()[0].getClassName());
            assertEquals("isLiveLiteButNotLiveEnvironment", e.getStackTrace()[0].getMethodName());
        } finally {
            // Finishing all jobs and restoring the old handler both run even when an assertion
            // fails, so later tests are not affected.
            score.getScoreCollection().finishAll();
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    /**
     * Polls every 100 ms with no limit of its own; the test timeout stops it if the window never
     * appears.
     */
    static Window showing(Class<?> k) throws InterruptedException {
        while (true) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && k.isInstance(w))
                    return w;
            Thread.sleep(100);
        }
    }

    /**
     * Walks depth-first in component order, adding a parent before its children, so indexes such
     * as get(2) depend on layout order.
     */
    static <T> List<T> parts(Container c, Class<T> k) {
        List<T> out = new ArrayList<T>();
        for (Component x : c.getComponents()) {
            if (k.isInstance(x))
                out.add(k.cast(x));
            if (x instanceof Container)
                out.addAll(parts((Container) x, k));
        }
        return out;
    }

    /** Quit with a changed score: ScoreExitDialog asks; its third button (resume) keeps the program running. */
    @Test(timeout = 30000)
    public void quitPromptResumeKeepsRunning() throws Exception {
        // Remembers whether the prefs file existed before, so a file made by quit is removed
        // afterwards.
        File prefs = new File("JMSL_Score_prefs");
        boolean had = prefs.exists();
        score.setDirty(true);
        // Quit runs off the test thread so the test can find and answer the exit dialog while quit
        // is in progress.
        Thread quit = new Thread(frame::quit);
        quit.start();
        Window d = showing(JDialog.class);
        AbstractButton resume = parts(d, AbstractButton.class).get(2);
        // The click runs on the event thread, as Swing requires.
        EventQueue.invokeAndWait(resume::doClick);
        quit.join(10000);
        // The quit thread has ended and the program was not closed.
        assertFalse(quit.isAlive());
        assertFalse(d.isShowing());
        if (!had)
            prefs.delete();
    }

    /** Set Flash Delay: a press on the slider's right arrow adds 0.01 s to the flash latency. */
    @Test(timeout = 30000)
    public void setFlashDelay() throws Exception {
        frame.handleSetFlashLatency();
        JMSLScrollbar bar = parts(showing(FlashLatencyControlFrame.class), JMSLScrollbar.class).get(0);
        EventQueue.invokeAndWait(() -> bar.dispatchEvent(
                new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, 0, bar.getWidth() - 2, 5, 1, false)));
        // Expects 0.05 + 0.01 = 0.06; the next line puts the latency back to 0.05 for other tests.
        assertEquals(0.06, NoteFlasher.getFlashLatency(), 1e-9);
        NoteFlasher.setFlashLatency(0.05);
    }

    /** Score Properties: ScoreDialog in its EDIT_SCORE mode renames the score and takes a width above 200. */
    @Test(timeout = 30000)
    public void scoreProperties() throws Exception {
        // invokeLater keeps the test thread free in case the dialog blocks its caller.
        EventQueue.invokeLater(frame::handleEditScore);
        Window d = showing(ScoreDialog.class);
        List<TextField> f = parts(d, TextField.class);
        f.get(0).setText("renamed");
        // The first text field is the name and the second the layout width; 900 is above the 200
        // the dialog takes.
        f.get(1).setText("900");
        Button ok = parts(d, Button.class).get(0);
        EventQueue.invokeAndWait(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "")));
        assertEquals("renamed", score.getName());
        assertEquals(900, score.getLayoutWidth());
    }

    /**
     * Only menus whose label matches skip the check inside the loop condition; a missing item
     * fails the test with an AssertionError.
     */
    private MenuItem item(String menu, String label) {
        MenuBar bar = frame.getMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            for (int j = 0; bar.getMenu(i).getLabel().equals(menu) && j < bar.getMenu(i).getItemCount(); j++)
                if (label.equals(bar.getMenu(i).getItem(j).getLabel()))
                    return bar.getMenu(i).getItem(j);
        throw new AssertionError(label + " is not in the " + menu + " menu");
    }

    private static void choose(MenuItem m) {
        // Uses the item's label as the action command, as a menu selection would.
        m.dispatchEvent(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, m.getLabel()));
    }

    private static Window showing(String title) throws InterruptedException {
        // Tries up to 100 times, 50 ms apart (about 5 s); only Frames and Dialogs have titles, so
        // any other window never matches.
        for (int k = 0; k < 100; k++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isShowing() && title.equals(w instanceof Frame ? ((Frame) w).getTitle()
                        : w instanceof Dialog ? ((Dialog) w).getTitle() : null))
                    return w;
        throw new AssertionError(title + " not shown");
    }

    /** Score > Prune Ties: a tie into a different pitch is dropped. */
    @Test(timeout = 30000)
    public void pruneTiesFromScoreMenu() {
        Note n = score.getMeasure(0).getStaff(0).getTrack(0).getNote(0);
        // The tie leads from 60 into 61, a different pitch, so pruning should drop it.
        n.setTiedOut(true);
        choose(item("Score", "Prune Ties"));
        assertFalse(n.getTiedOut());
    }

    /** Edit > Edit Selected Notes on a note with a user bean: after the note dialog the bean is offered;
     *  Edit Bean opens the BeanEditor, which stops at its hidden accessor prefix. */
    @Test(timeout = 30000)
    public void editSelectedNotesOffersTheNotesUserBean() throws Exception {
        Note n = score.getMeasure(0).getStaff(0).getTrack(0).getNote(0);
        n.addUserBean(new Tempo(90));
        score.getSelectionBuffer().addElement(n);
        // Choosing the menu item waits on the note dialog, so it runs on its own thread while the
        // test closes that dialog.
        Thread edit = new Thread(() -> choose(item("Edit", "Edit Selected Notes")));
        edit.start();
        // Disposing the Edit Notes dialog lets the handler go on to offer the note's beans.
        showing("Edit Notes").dispose();
        edit.join(10000);
        Container beans = ((JFrame) showing("Note Beans")).getContentPane();
        // The first combo entry is the Tempo bean's text for 90.
        assertEquals("Qtr= 90", ((JComboBox) beans.getComponent(0)).getItemAt(0));
        try {
            ((JButton) beans.getComponent(1)).doClick();
            fail("hidden prefix");
        } catch (NullPointerException e) {
            // Both frames must appear: the bean inspector where it stopped, and the note bean
            // listener's action handler that called it.
            assertTrue(inTrace(e, "com.softsynth.jmsl.util.BeanInspector", "buildAccessorsAndMutators"));
            assertTrue(inTrace(e, NoteBeanListener.class.getName(), "actionPerformed"));
        }
    }
}
