/*
 * Prints a Score, or writes it as PostScript, in two passes. First paginate lays the score out
 * from measure 0 and records where each page starts. Then the Printable callback lays out and
 * renders each recorded page, scaled to fit the imageable area. Pagination changes the on-screen
 * layout, so both entry points render the score again at its former start measure afterwards, even
 * if printing fails.
 */
package com.softsynth.jmsl.score;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.SimpleDoc;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;

/**
 * Prints a Score, one page per screenful of laid out measures, scaled to the page; or writes
 * the same pages as PostScript.
 */
public class ScorePrinter implements Printable {
	private Score score;
	/**
	 * Start measure of each page as an Integer; paginate fills it and print reads it by page
	 * index.
	 */
	private Vector pageStarts = new Vector();

	/** Find the first measure of each page by laying the score out from the start. */
	void paginate(Score score) {
		this.score = score;
		pageStarts.removeAllElements();
		for (int m = 0; m < score.size();) {
			pageStarts.addElement(Integer.valueOf(m));
			// layoutMeasures gives the number of measures that fit from m. At least 1 is taken so
			// the loop always advances. For example, 10 measures at 4 per page give starts 0, 4
			// and 8.
			m += Math.max(1, score.getScoreLayoutManager().layoutMeasures(m));
		}
	}

	public void handlePrint(Score score) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		// A cancelled print dialog returns before pagination, so the layout is left untouched.
		if (!job.printDialog())
			return;
		int current = score.getLastStartMeasure();
		try {
			paginate(score);
			job.print();
		} catch (PrinterException e) {
			System.err.println("Print failed: " + e);
		} finally {
			score.render(current);
		}
	}

	/** Write all pages of the score to a PostScript file. */
	public void writePostScript(Score score, File file) throws IOException, PrintException {
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		StreamPrintServiceFactory[] f = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor,
				DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
		if (f.length == 0)
			throw new IOException("no PostScript stream printer available");
		int current = score.getLastStartMeasure();
		try (OutputStream out = new FileOutputStream(file)) {
			paginate(score);
			StreamPrintService service = f[0].getPrintService(out);
			DocPrintJob job = service.createPrintJob();
			job.print(new SimpleDoc(this, flavor, null), null);
		} finally {
			score.render(current);
		}
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		// An index past the last recorded start returns NO_SUCH_PAGE, which tells the job there
		// are no more pages.
		if (pageIndex >= pageStarts.size())
			return NO_SUCH_PAGE;
		ScoreLayoutManager lm = score.getScoreLayoutManager();
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pf.getImageableX(), pf.getImageableY());
		// One scale for both axes keeps the proportions. For example, an imageable area of 468x648
		// and a layout of 800x600 give min(0.585, 1.08) = 0.585.
		double scale = Math.min(pf.getImageableWidth() / lm.getWidth(), pf.getImageableHeight() / lm.getHeight());
		g2.scale(scale, scale);
		int start = ((Integer) pageStarts.elementAt(pageIndex)).intValue();
		// The page is laid out again on each call, because a printer job may call print for the
		// same page more than once.
		int count = lm.layoutMeasures(start);
		double zoom = lm.getZoom();
		NoteRenderer.buildNoteheadArrays(zoom);
		NoteRenderer.clearStaffVectors(score);
		for (int i = start; i < start + count; i++)
			score.getMeasure(i).render(g2, zoom);
		NoteRenderer.renderRemainingStaffVectors(g2, zoom);
		return PAGE_EXISTS;
	}
}
