package com.softsynth.jmsl.view;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;

/** Test helper: plays the user of a panel's dialogs. It picks the given file in each file dialog that opens and
 *  closes each Alert, noting that one was shown. */
public class FileDialogUser extends Thread {
    private final File answer;
    public volatile boolean alerted;

    public FileDialogUser(File answer) {
        this.answer = answer;
    }

    public void run() {
        while (!isInterrupted()) {
            for (Window w : Window.getWindows()) {
                if (!w.isShowing()) continue;
                if (w instanceof FileDialog) {
                    ((FileDialog) w).setDirectory(answer.getParent());
                    ((FileDialog) w).setFile(answer.getName());
                    w.setVisible(false);
                } else if (w instanceof Alert) {
                    alerted = true;
                    w.dispose();
                }
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }
}
