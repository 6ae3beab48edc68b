/*
 * Captures audio from a MonoStreamWriter. start routes the writer into a FIFO and starts it,
 * fillImprovisedShortArrayList blocks while reading samples into a list, and killMonoStreamWriter
 * ends both. setMonoStreamWriter must come before start.
 */
package landeRel;

import com.belsavo.io.AudioFifo;
import com.belsavo.unitgen.MonoStreamWriter;
import com.softsynth.jmsl.MusicJob;

import java.util.ArrayList;

public class StreamWriterMusicJob extends MusicJob {

    /**
     * Volatile so that a read loop on another thread sees the stop request.
     */
    volatile boolean stopRecording = false;
    private MonoStreamWriter myMonoStreamWriter;
    private ArrayList<Short> improvisedShortArrayList = new ArrayList<>();
    private AudioFifo fifo = new AudioFifo();
    private int counter = 0;

    public void setMonoStreamWriter (MonoStreamWriter myMonoStreamWriter) {
        this.myMonoStreamWriter = myMonoStreamWriter;
        System.out.println(" MonoStreamWriter setted!");
    }

    public ArrayList<Short> fillImprovisedShortArrayList () {

        // Each sample is scaled by Short.MAX_VALUE and cast to short. The counter and the list are
        // never cleared, so a call made after the limit is reached adds nothing.
        while ((stopRecording == false) && (counter < 2646000)) {
            improvisedShortArrayList.add((short) ((fifo.read() * Short.MAX_VALUE)));
            counter ++;
        }
        System.out.println("improvisedShortArrayList got!");

        return improvisedShortArrayList;
    }

    @Override
    public double start(double playTime) {
        fifo.setReadWaitEnabled(true);
        fifo.allocate(4096 * 8);
        myMonoStreamWriter.setOutputStream(fifo);
        System.out.println("MonoStreamWriter started");
        myMonoStreamWriter.start();
        return playTime;
    }

    public void killMonoStreamWriter () {
        stopRecording = true;
        // Turning off read wait lets a blocked read return, so the loop can see the flag.
        fifo.setReadWaitEnabled(false);
        myMonoStreamWriter.stop();
        System.out.println("Killing MonoStreamWriter i.e. stopping it!");
    }
}
