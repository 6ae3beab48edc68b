/*
 * Checks that NetStreamer can post an object to a web address and read it back. A local HttpServer
 * records each request's query, keeps the body of a request ending in "=2", and returns that body
 * to a request ending in "=1". The test checks the round-tripped double[] and that the post came
 * before the read.
 */
package com.softsynth.jmsl.net;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** NetStreamer: objects posted with ?jmslnetaction=2 and read back with ?jmslnetaction=1 through a server on this machine. */
public class NetStreamerTest {

	@Test(timeout = 20000)
	public void postedObjectReadsBack() throws Exception {
		final byte[][] stored = new byte[1][];
		final List<String> queries = new ArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/store", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			if (exchange.getRequestURI().getQuery().endsWith("=2"))
				stored[0] = body.toByteArray();
			byte[] reply = exchange.getRequestURI().getQuery().endsWith("=1") ? stored[0] : new byte[0];
			// A length of -1 tells HttpServer there is no response body, used for the post's empty
			// reply.
			exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		try {
			URL url = new URL("http://localhost:" + server.getAddress().getPort() + "/store");
			NetStreamer.write(url, new double[] { 1.0, 60.0, 0.5 }).close();
			double[] back = (double[]) NetStreamer.read(url).readObject();
			assertArrayEquals(new double[] { 1.0, 60.0, 0.5 }, back, 0);
			assertEquals("[jmslnetaction=2, jmslnetaction=1]", queries.toString());
		} finally {
			server.stop(0);
		}
	}
}
