package com.softsynth.util;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * PrintWriter that starts each line with spaces for the current indentation.
 */
public class IndentingWriter extends PrintWriter {
	private int level = 0;
	private int spacesPerLevel = 4;
	private boolean atLineStart = true;

	public IndentingWriter(OutputStream outputStream) {
		super(outputStream, true);
	}

	public IndentingWriter(Writer writer) {
		super(writer, true);
	}

	/** Further lines are indented one level more. */
	public void indent() {
		level++;
	}

	/** Further lines are indented one level less. */
	public void undent() {
		if (level > 0)
			level--;
	}

	private void writeIndentation() {
		if (atLineStart) {
			for (int i = 0; i < level * spacesPerLevel; i++)
				super.write(' ');
			atLineStart = false;
		}
	}

	public void print(String s) {
		writeIndentation();
		super.print(s);
	}

	public void println() {
		super.println();
		atLineStart = true;
	}

	public void println(String s) {
		print(s);
		println();
	}
}
