package landeRel;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** JSynTestYinPitchDetector_WaveFile_Score and PlayBackWithAccompaniment: the phrase analysis reads the WAV at
 *  the author's path (relative to the working directory), plays it through the second engine's sample reader
 *  into Yin and hands the pitches to ProcessPitchArray. */
public class WaveFilePhraseTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Runs a main in a new JVM whose working directory holds A3 (0.5 s), 0.6 s of silence and D4 (0.5 s) at
     *  the author's path; returns its output once it holds the given text (the programs keep running). */
    private String run(String until, String... main) throws Exception {
        File wav = new File(dir.getRoot(), "C:/Users/Composer/Desktop/cool summer/composer phrase to be analyzed/soloviolin.wav");
        wav.getParentFile().mkdirs();
        byte[] data = new byte[2 * 70560];
        for (int i = 0; i < 70560; i++) {
            double hz = i < 22050 ? 220 : i < 48510 ? 0 : 293.66;
            short s = (short) (16000 * Math.sin(2 * Math.PI * hz * i / 44100));
            data[2 * i] = (byte) s;
            data[2 * i + 1] = (byte) (s >> 8);
        }
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), new AudioFormat(44100, 16, 1, true, false), 70560),
                AudioFileFormat.Type.WAVE, wav);
        File log = dir.newFile("out.txt");
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path")));
        command.addAll(Arrays.asList(main));
        Process p = new ProcessBuilder(command).directory(dir.getRoot()).redirectErrorStream(true).redirectOutput(log).start();
        try {
            String text = "";
            for (long end = System.currentTimeMillis() + 60000; !text.contains(until) && p.isAlive()
                    && System.currentTimeMillis() < end; Thread.sleep(100))
                text = new String(Files.readAllBytes(log.toPath()));
            return new String(Files.readAllBytes(log.toPath()));
        } finally {
            p.destroyForcibly();
        }
    }

    /** The tones and the silence between them become a melody of note, rest, note in two figures. */
    @Test(timeout = 90000)
    public void phraseAnalysisMakesTheNotesOfTheWaveFile() throws Exception {
        String out = run("real final count", "landeRel.JSynTestYinPitchDetector_WaveFile_Score");
        assertTrue(out, out.contains("improvisedMusicShape has this size: 3"));
        assertTrue(out, out.contains("total number of figures = 2"));
    }

    /** The applet starts with that analysis and goes on to the transcription, which stops on a hidden string. */
    @Test(timeout = 90000)
    public void accompanimentAppletGetsPastTheAnalysis() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        String out = run("createPropertyCanvas", "myapplet.AppletLauncher", "landeRel.PlayBackWithAccompaniment");
        assertTrue(out, out.contains("numberOfNotes=3"));
        assertTrue(out, out.contains("at com.softsynth.jmsl.score.ScoreCanvasFactory.createPropertyCanvas("));
    }
}
