/*
 * Checks one round trip of a sung phrase. A thirty-frame pitch track becomes weighted notes, then
 * a MusicShape, then a text line. The text goes through XML-RPC to an embedded echo server on port
 * 8080, and the reply is turned back into an oud MusicShape. Because the server echoes, the reply
 * equals the sent text, so the oud notes must carry the same pitches as the score. The server
 * starts before the client call and is shut down in a finally block.
 */
package myapplet;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.webserver.WebServer;
import org.junit.Assume;
import org.junit.Test;

import com.softsynth.jmsl.MusicShape;

import landeRel.ProcessPitchArrayAllMaqamat;
import landeRel.ProcessPitchArrayMosesIn;

/** IntegratedApplication_new_1_0_MosesIn: a sung phrase (pitch track) -> Bayati-Re text -> XML-RPC "translate" at localhost:8080/RPC2
 *  -> oud shape, in the steps of IntegratedApplication_new_1_0_MosesIn.stopRecording. The server
 *  answers like the stand-in translation server (echo), so the oud answers with the sung notes. */
public class MosesTranslationTest {

    @Test(timeout = 30000)
    public void sungPhraseIsTranslatedIntoAnOudAnswer() throws Exception {
        // The port must match the client URL below, localhost:8080.
        WebServer server = new WebServer(8080);
        // The handler reads the first parameter as a map and returns a new map holding only its
        // "text" entry, so any other keys in the request are dropped.
        final XmlRpcHandler echo = (XmlRpcRequest request) -> {
            Map<String, Object> reply = new HashMap<String, Object>();
            reply.put("text", ((Map<?, ?>) request.getParameter(0)).get("text"));
            return reply;
        };
        // Every method name, "translate" included, resolves to the same echo handler.
        server.getXmlRpcServer().setHandlerMapping(new XmlRpcHandlerMapping() {
            public XmlRpcHandler getHandler(String name) { return echo; }
        });
        try {
            server.start();
        } catch (IOException busy) {
            // A port that is already taken skips the test instead of failing it.
            Assume.assumeNoException("port 8080 is taken", busy);
        }
        try {
            double[] track = new double[30];                      // D4, F4, A4, ten blocks each
            for (int i = 0; i < 30; i++) track[i] = i < 10 ? 293.66 : i < 20 ? 349.23 : 440;
            double[] notes = ProcessPitchArrayAllMaqamat.pitchArray2WeightedNotesArray(
                    ProcessPitchArrayAllMaqamat.postProcessPitchArray_bayatiRe(track));
            MusicShape score = ProcessPitchArrayAllMaqamat.WeightedNotesArray2MusicShape(notes, 0.04644);
            String text = ProcessPitchArrayMosesIn.weightedNotesArray2scaleDegreeQuantizedDurationString_bayatiRe(
                    ProcessPitchArrayMosesIn.scoreMusicShape2FilteredMosesNotesArray(score));
            // The exact string, trailing space included, is what the server receives and what the
            // reply parser reads back.
            assertEquals("a 2 c 3 e 4 ", text);

            XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
            config.setServerURL(new URL("http://localhost:8080/RPC2"));
            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("text", text);
            HashMap<?, ?> result = (HashMap<?, ?>) client.execute("translate", new Object[] {params});
            String translation = (String) result.get("text");
            // An echo returns the request unchanged, so any difference here comes from the XML-RPC
            // round trip.
            assertEquals(text, translation);

            ArrayList<Double> degrees = ProcessPitchArrayMosesIn.MosesString2scaleDegreeQuantizedDurationArrayList(translation);
            MusicShape oud = ProcessPitchArrayMosesIn.LowerOctaveRepeatedNotes(
                    ProcessPitchArrayMosesIn.scaleDegreeQuantizedDurationArrayList2MusicShape_bayatiRe(degrees, score));
            // The oud shape must keep one note per sung note, and each of its pitches must equal
            // the score's pitch at the same index.
            assertEquals(3, oud.size());
            double[] pitches = {74, 77, 81};
            double[] lo = {0.0875, 0.175, 0.2625};
            for (int i = 0; i < 3; i++) {
                assertEquals(pitches[i], score.get(i, 1), 0);
                assertEquals(pitches[i], oud.get(i, 1), 0);
                // Dimension 0 of oud note i must fall in a window 0.0875 wide starting at lo[i];
                // for the second note that is 0.175 to 0.2625.
                assertTrue(oud.get(i, 0) >= lo[i] && oud.get(i, 0) <= lo[i] + 0.0875);
            }
        } finally {
            // Shutting down in finally frees port 8080 even when an assertion fails.
            server.shutdown();
        }
    }
}
