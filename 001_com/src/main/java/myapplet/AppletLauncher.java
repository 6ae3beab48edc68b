package myapplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Start for the applets, which have no host here: creates the applet named on the command line,
 * puts it in a Frame of the applet's size, and calls init() and start(). The working directory is
 * the applet's code base; name=value arguments after the class name are its parameters.
 * Usage: java myapplet.AppletLauncher myapplet.RecordingApplet [NAME=value ...]
 */
public class AppletLauncher {
	public static void main(String[] args) throws Exception {
		final Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		final Map<String, String> parameters = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		final URL base = new File(System.getProperty("user.dir")).toURI().toURL();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return parameters.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		final Frame frame = new Frame(args[0]);
		frame.add(applet);
		frame.setSize(applet.getWidth() > 0 ? applet.getWidth() : 800, applet.getHeight() > 0 ? applet.getHeight() : 600);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		applet.init();
		frame.setVisible(true);
		applet.start();
	}
}
