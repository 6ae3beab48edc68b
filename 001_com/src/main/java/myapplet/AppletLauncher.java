package myapplet;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Start for the applets, which have no host here: creates the applet named on the command line,
 * puts it in a Frame of the applet's size, and calls init() and start().
 * Usage: java myapplet.AppletLauncher myapplet.RecordingApplet
 */
public class AppletLauncher {
	public static void main(String[] args) throws Exception {
		final Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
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
