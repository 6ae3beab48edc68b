/*
 * Sends and fetches Java-serialized objects over a URL connection, adding a jmslnetaction query
 * parameter set to 2 for writing and 1 for reading. Both methods are static and synchronized on
 * the class, so only one transfer runs at a time. Both return the open response stream for the
 * caller to read and close.
 */
package com.softsynth.jmsl.net;

import com.softsynth.jmsl.JMSL;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class NetStreamer
{
	static final String JMSL_NET_QUERY_PARAMETER = "jmslnetaction";

	public static synchronized DataInputStream write(URL url, Serializable object) throws IOException,
		MalformedURLException
	{
			URL newURL = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile() + "?"
				+ JMSL_NET_QUERY_PARAMETER + "=" + 2);

			JMSL.out.println("Posting object to: " + newURL);

			URLConnection connection = newURL.openConnection();
			
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);

		// Sends the object's class name in the request header alongside the serialized bytes.
		connection.setRequestProperty("Content-type", "java-internal/" + object.getClass().getName());

		System.out.println(1);
		ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
		System.out.println(2);
		out.writeObject(object);
		System.out.println(3);
		// The object stream is flushed and closed before the input stream is requested, so the
		// request body is complete before the response is read.
		out.flush();
		out.close();
		System.out.println(4);
		DataInputStream in = new DataInputStream(connection.getInputStream());
		if (in == null) System.out.println("WHOAHHHHHH! PostObject input stream null!");
		return in;
	}

	public static synchronized ObjectInputStream read(URL url) throws IOException, MalformedURLException
	{
		URL newURL = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile() + "?"
			+ JMSL_NET_QUERY_PARAMETER + "=" + 1);
		JMSL.out.println("Reading object from: " + newURL);
		URLConnection connection = newURL.openConnection();

		// Output is enabled although nothing is written; only the query parameter value tells this
		// request apart from write.
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);

		ObjectInputStream in = new ObjectInputStream(connection.getInputStream());

		if (in == null) System.out.println("WHOAHHHHHH! PostObject.read() input stream null!");
		return in;
	}
}
