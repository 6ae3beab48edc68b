/*
 * A modal dialog: the constructor derives a class name, then fills a text area with a main program
 * that starts the synth engine, wraps the named SynthNote class in an instrument of maxVoices
 * voices, connects it to both line-out channels and launches a three-note shape. The text area is
 * editable, so Save writes whatever it holds at that moment; Close or the window's close box
 * disposes the dialog.
 */
package com.softsynth.jmsl.score.jsyn;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Shows Java source that builds an instrument from a SynthNote class and plays a shape on it, and
 * saves it to a .java file.
 */
public class ExportJavaSourceDialog extends Dialog implements ActionListener
{
	TextArea sourceArea;
	Button saveButton;
	Button closeButton;
	String className;

	public ExportJavaSourceDialog(Frame owner, String synthNoteClassName, int maxVoices)
	{
		super(owner, "Export Java Source", true);
		// "Play" plus the part after the last dot, e.g. "a.b.FooNote" gives "PlayFooNote"; a name
		// without dots is used whole, since lastIndexOf returns -1.
		className = "Play" + synthNoteClassName.substring(synthNoteClassName.lastIndexOf('.') + 1);
		// makeSource reads className, so the name must be set before this line.
		sourceArea = new TextArea(makeSource(synthNoteClassName, maxVoices), 24, 80);
		add(sourceArea, BorderLayout.CENTER);
		Panel p = new Panel();
		p.add(saveButton = new Button("Save..."));
		p.add(closeButton = new Button("Close"));
		add(p, BorderLayout.SOUTH);
		saveButton.addActionListener(this);
		closeButton.addActionListener(this);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
		pack();
	}

	/**
	 * Each note is added as four values, matching the shape's dimension of 4.
	 */
	String makeSource(String synthNoteClassName, int maxVoices)
	{
		return "import com.softsynth.jmsl.JMSL;\n"
			+ "import com.softsynth.jmsl.MusicShape;\n"
			+ "import com.softsynth.jmsl.jsyn.SynthClock;\n"
			+ "import com.softsynth.jmsl.score.jsyn.SynthNoteAllPortsInstrument;\n"
			+ "import com.softsynth.jsyn.LineOut;\n"
			+ "import com.softsynth.jsyn.Synth;\n\n"
			+ "public class " + className + " {\n"
			+ "\tpublic static void main(String[] args) {\n"
			+ "\t\tSynth.startEngine(0);\n"
			+ "\t\tJMSL.clock = new SynthClock();\n"
			+ "\t\tJMSL.clock.setAdvance(0.5);\n"
			+ "\t\tLineOut lineOut = new LineOut();\n"
			+ "\t\tlineOut.start();\n"
			+ "\t\tSynthNoteAllPortsInstrument ins = new SynthNoteAllPortsInstrument(" + maxVoices
			+ ", \"" + synthNoteClassName + "\");\n"
			+ "\t\tins.getOutput().connect(0, lineOut.input, 0);\n"
			+ "\t\tins.getOutput().connect(0, lineOut.input, 1);\n"
			+ "\t\tMusicShape ms = new MusicShape(4);\n"
			+ "\t\tms.add(1.0, 60.0, 0.5, 0.8);\n"
			+ "\t\tms.add(1.0, 64.0, 0.5, 0.8);\n"
			+ "\t\tms.add(1.0, 67.0, 0.5, 0.8);\n"
			+ "\t\tms.setInstrument(ins);\n"
			+ "\t\tms.launch(JMSL.now());\n"
			+ "\t}\n"
			+ "}\n";
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == saveButton)
		{
			// The cast holds because the constructor only accepts a Frame owner.
			FileDialog fd = new FileDialog((Frame) getOwner(), "Save Java Source", FileDialog.SAVE);
			// Proposes a file name matching the public class name, as Java compilers require.
			fd.setFile(className + ".java");
			fd.setVisible(true);
			// getFile is null when the user cancels, and then nothing is written.
			if ((fd.getDirectory() != null) && (fd.getFile() != null))
			{
				try
				{
					FileWriter w = new FileWriter(fd.getDirectory() + fd.getFile());
					w.write(sourceArea.getText());
					w.close();
				} catch (IOException ex)
				{
					// A failed write is only printed; the dialog stays open.
					System.out.println("ExportJavaSourceDialog: " + ex);
				}
			}
		}
		// Separate from the save branch, so saving does not close the dialog.
		if (e.getSource() == closeButton)
			dispose();
	}
}
