/*
 * Modal dialog that collects the template name and MUS file prefix for a SAPScoreWriter. Both
 * fields start from the writer's current values. OK copies both texts into the writer and leaves
 * its go-ahead flag as it was. Cancel and the window's close box both set go-ahead to false and
 * leave the names untouched.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.score.util.SAPScoreWriter;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks for the template name and file prefix of a San Andreas Press export before the
 * SAPScoreWriter writes.
 */
public class SAPScoreWriterDialog extends Dialog {

	public SAPScoreWriterDialog(Frame frame, final SAPScoreWriter writer) {
		super(frame, "Export San Andreas Press Score", true);
		// A null value from the writer is shown as an empty field; 24 is the field width in
		// columns.
		final TextField template = new TextField(writer.getTemplateName() == null ? "" : writer.getTemplateName(), 24);
		final TextField prefix = new TextField(writer.getMusPrefix() == null ? "" : writer.getMusPrefix(), 24);
		Panel fields = new Panel(new GridLayout(2, 2, 5, 5));
		fields.add(new Label("Template name"));
		fields.add(template);
		fields.add(new Label("MUS file prefix"));
		fields.add(prefix);
		Button ok = new Button("OK");
		ok.addActionListener(e -> {
			writer.setTemplateName(template.getText());
			writer.setMusPrefix(prefix.getText());
			dispose();
		});
		Button cancel = new Button("Cancel");
		cancel.addActionListener(e -> {
			writer.setGoAhead(false);
			dispose();
		});
		// Without this handler the close box would not dismiss the dialog; here it counts the same
		// as Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				writer.setGoAhead(false);
				dispose();
			}
		});
		Panel p = new Panel();
		p.add(ok);
		p.add(cancel);
		setLayout(new BorderLayout(10, 10));
		add("Center", fields);
		add("South", p);
		pack();
		setLocationRelativeTo(frame);
	}
}
