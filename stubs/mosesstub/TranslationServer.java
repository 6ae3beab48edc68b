/*
 * Stand-in for the translation server that the MosesIn programs call (an outside program):
 * an XML-RPC server on localhost:8080, path /RPC2, whose "translate" method takes a struct {text}
 * and answers a struct whose text is the text it was sent.
 */
package mosesstub;

import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.webserver.WebServer;

public class TranslationServer {

	public static final int PORT = 8080;

	public static void main(String[] args) throws Exception {
		final XmlRpcHandler translate = new XmlRpcHandler() {
			public Object execute(XmlRpcRequest request) throws XmlRpcException {
				Map params = (Map) request.getParameter(0);
				Map<String, Object> reply = new HashMap<String, Object>();
				reply.put("text", params.get("text"));
				return reply;
			}
		};
		WebServer server = new WebServer(PORT);
		server.getXmlRpcServer().setHandlerMapping(new XmlRpcHandlerMapping() {
			public XmlRpcHandler getHandler(String name) throws XmlRpcNoSuchHandlerException {
				if (!name.equals("translate"))
					throw new XmlRpcNoSuchHandlerException("No such method: " + name);
				return translate;
			}
		});
		server.start();
		System.out.println("TranslationServer: translate at http://localhost:" + PORT + "/RPC2");
	}
}
