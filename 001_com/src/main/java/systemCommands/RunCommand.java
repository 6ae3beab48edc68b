package systemCommands;

import java.io.IOException;

/**
 * Starts outside programs the applications rely on.
 */
public class RunCommand {

	/** System property holding the command line that starts the translation server. */
	public static final String MOSES_COMMAND_PROPERTY = "moses.command";

	/**
	 * Starts the translation server with the command line named by the system property moses.command,
	 * through the system shell, its output going to this program's console; the server is ended
	 * when this program exits. Returns the server process, or null when the property is not set
	 * or the command cannot be started.
	 */
	public static Process runMoses() {
		String command = System.getProperty(MOSES_COMMAND_PROPERTY);
		if (command == null || command.trim().length() == 0) {
			System.err.println("RunCommand.runMoses: system property " + MOSES_COMMAND_PROPERTY
					+ " is not set, translation server not started");
			return null;
		}
		String[] shell = System.getProperty("os.name").startsWith("Windows")
				? new String[] {"cmd.exe", "/C", command}
				: new String[] {"/bin/sh", "-c", command};
		try {
			final Process process = new ProcessBuilder(shell).inheritIO().start();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					process.descendants().forEach(ProcessHandle::destroy);
					process.destroy();
				}
			});
			System.out.println("RunCommand.runMoses: started " + command);
			return process;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
