/*
 * Checks that RunCommand.runMoses gives no process when the moses.command property is unset or
 * blank. Otherwise it runs the property's value through a shell, with exit code 3 as the proof.
 * The property is restored afterwards.
 */
package systemCommands;

import static org.junit.Assert.*;

import org.junit.Assume;
import org.junit.Test;

/** RunCommand.runMoses (IntegratedApplication_new_1_0_MosesIn): the translation server is started from the command line in the system property moses.command. */
public class RunCommandTest {

    @Test(timeout = 20000)
    public void mosesCommandRunsThroughTheShellOrNotAtAll() throws Exception {
        // Saved so the finally block can put back the caller's value, or clear the property if
        // there was none.
        String saved = System.getProperty(RunCommand.MOSES_COMMAND_PROPERTY);
        try {
            System.clearProperty(RunCommand.MOSES_COMMAND_PROPERTY);
            assertNull(RunCommand.runMoses());
            System.setProperty(RunCommand.MOSES_COMMAND_PROPERTY, " ");
            assertNull(RunCommand.runMoses());
            // The skip comes after the null cases, so those are still checked on Windows.
            Assume.assumeFalse(System.getProperty("os.name").startsWith("Windows"));
            System.setProperty(RunCommand.MOSES_COMMAND_PROPERTY, "exit 3");
            Process p = RunCommand.runMoses();
            assertNotNull(p);
            // "exit 3" is a shell builtin, so exit code 3 shows that the value ran through a
            // shell.
            assertEquals(3, p.waitFor());
        } finally {
            if (saved == null) System.clearProperty(RunCommand.MOSES_COMMAND_PROPERTY);
            else System.setProperty(RunCommand.MOSES_COMMAND_PROPERTY, saved);
        }
    }
}
