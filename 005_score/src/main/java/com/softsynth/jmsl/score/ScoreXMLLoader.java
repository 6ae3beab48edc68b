/*
 * Builds a Score from XML read from a file path, a URL, a zip archive or a raw stream, by acting
 * as the listener of an XMLReader. Element start events either create a handler object, fill it
 * from the attributes and wire the result into the score, or pass the reader to a sub-loader that
 * calls back handleNewXMLObject when it is done. Loaded objects are attached through cursor fields
 * that hold the latest measure, staff, track and note, so the XML must nest them in that order.
 * Listeners receive progress text during loading and an end notice when a certain closing element
 * arrives.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.score.NewXMLObjectListener;
import com.softsynth.jmsl.util.Patch;
import com.softsynth.jmsl.util.SimpleXMLLoader;
import com.softsynth.jmsl.util.XMLCreatable;
import com.softsynth.jmsl.score.XMLString;
import com.softsynth.util.XMLListener;
import com.softsynth.util.XMLReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Loads a Score from XML data in a file or URL
public class ScoreXMLLoader implements XMLListener, NewXMLObjectListener {
	// lookup strings, stored encoded
	private static final String[] STRINGS = decodeStrings();

	/**
	 * Target of the load: either supplied through setScore before loading or replaced when the
	 * score element is handled, and returned by loadXML.
	 */
	private Score score;
	/**
	 * The latest measure, staff, track and note seen; each child element is attached to the
	 * current one of its parent type.
	 */
	private Measure measure;
	private Staff staff;
	private Track track;
	private Note note;
	private Orchestra orchestra;

	/**
	 * Kept as a field so sub-loaders can be handed the same reader and so handleNewXMLObject can
	 * make this object the listener again.
	 */
	private XMLReader reader;
	/**
	 * Index for the next score section; it grows by one per section element in document order.
	 */
	private int sectionCount = 0;
	private int messageCount = 0;
	private SimpleXMLLoader simpleLoader;
	private ScoreCanvas scoreCanvas;
	/**
	 * Passed to the score when the score element is created.
	 */
	boolean renderAllowed = true;
	private Vector listeners;

	public ScoreXMLLoader() {
		listeners = new Vector();
	}

	public void setScore(Score score) {
		this.score = score;
	}

	public void addScoreLoaderListener(ScoreLoaderListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * The path's upper-cased suffix picks the zip reader or the plain XML reader.
	 */
	public Score loadXML(String s) throws IOException {

		FileInputStream fis = new FileInputStream(s);

		try {

			if (s.toUpperCase().endsWith(STRINGS[11]))
				return loadXMLFromZip(fis);
		} catch (IOException e) {
			throw e;
		}

		return loadXML(fis);
	}

	public Score loadXML(URL u) throws IOException {

		// The whole URL stream is buffered in memory first, so the suffix test and the parse both
		// work on bytes already read.
		final int BLOCK_SIZE = 1024;
		int totalBytesRead = 0;
		InputStream fromURL = u.openStream();
		int bytesRead;
		byte[] xmlBytes;
		byte[] readBytes = new byte[BLOCK_SIZE];
		ByteArrayOutputStream xmlBuffer = new ByteArrayOutputStream();
		bytesRead = fromURL.read(readBytes);
		while (bytesRead != -1) {
			// The total is reported before the block is counted, so if each read fills the
			// 1024-byte block, a 2500-byte stream reports 0, 1024 and 2048.
			reportMessage(STRINGS[6], totalBytesRead);
			xmlBuffer.write(readBytes, 0, bytesRead);
			totalBytesRead += bytesRead;
			bytesRead = fromURL.read(readBytes);
		}
		fromURL.close();
		xmlBuffer.close();
		xmlBytes = xmlBuffer.toByteArray();
		ByteArrayInputStream bais = new ByteArrayInputStream(xmlBytes, 0,
				xmlBuffer.size());

		try {
			// The URL text is upper-cased before the suffix test, so the check ignores case.
			if (u.toString().toUpperCase().endsWith(STRINGS[23]))
				return loadXMLFromZip(bais);

		} catch (IOException e) {

			throw e;
		}

		return loadXML(bais);
	} // end loadXML

	public Score loadXMLFromZip(InputStream is) throws IOException {
		ZipInputStream zs = new ZipInputStream(is);
		// Only the first entry is read; the entry itself is not examined, and zs.read returns -1
		// at the end of that entry, so any later entries are ignored.
		ZipEntry zen = zs.getNextEntry();

		// Loads the first entry, reading it block by block
		byte[] xmlBytes;
		byte[] readBytes = new byte[1024];
		ByteArrayOutputStream xmlBuffer = new ByteArrayOutputStream();
		int bytesRead = zs.read(readBytes);

		while (bytesRead != -1) {
			xmlBuffer.write(readBytes, 0, bytesRead);
			bytesRead = zs.read(readBytes);
		}

		xmlBytes = xmlBuffer.toByteArray();
		ByteArrayInputStream bais = new ByteArrayInputStream(xmlBytes, 0,
				xmlBuffer.size());

		return this.loadXML(bais);

	} // end loadXMLFromZip

	/**
	 * Resets the progress counter so each load numbers its measures from 1; the reader is closed
	 * even if parse throws.
	 */
	public Score loadXML(InputStream is) throws IOException {
		messageCount = 0;
		reader = new XMLReader(is);
		try {
			reader.setXMLListener(this);
			reader.parse();
		} finally {
			reader.close();
		}
		// Returns the field, which holds the score created or reused while parsing, or whatever
		// setScore left there if no score element appeared.
		return score;
	}

	/**
	 * Checked by handleLoadedObject and beginElement before printing.
	 */
	static public boolean verbose = false; /*
											 * verbose mode prints the names of
											 * loaded objects to std out
											 */

	XMLCreatable createXMLCreatable(String name, Hashtable hash)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// Maps an element name, compared without case, to a new object that will receive its
		// attributes; the score element reuses a preset score so a caller can load into an
		// existing one, and gets the render flag and canvas before any measure is added.
		if (name.equalsIgnoreCase(STRINGS[27])) {
			Class<?> scoreClass = null;
			Score out = null;
			if (score == null)
				out = new Score();
			else
				out = score;
			out.setRenderAllowed(renderAllowed);
			if (scoreCanvas != null) {
				out.setScoreCanvas(scoreCanvas);
				System.out.println(STRINGS[0]);
			} // end score canvas setup
			return out;

		} else if (name.equalsIgnoreCase(STRINGS[25])) {
			return new Measure();
		}

		else if (name.equalsIgnoreCase(STRINGS[48])) {
			return new StaffSpacingXMLHandler();
		}

		else if (name.equalsIgnoreCase(STRINGS[39])) {
			return new StaffLineVisibilityXMLHandler();
		}

		else if (name.equalsIgnoreCase(STRINGS[47])) {
			return new ScoreSectionXMLHandler();
		} else if (name.equalsIgnoreCase(STRINGS[26])) {
			return new StaffXMLHandler();

		} else if (name.equalsIgnoreCase(STRINGS[49])) {
			return new TrackXMLHandler();
		} else if (name.equalsIgnoreCase(STRINGS[50])) {
			// Two different element names both map to NoteXMLHandler.
			return new NoteXMLHandler();

		} else if (name.equalsIgnoreCase(STRINGS[24])) {
			return new NoteXMLHandler();
		} else if (name.equalsIgnoreCase(STRINGS[7])) {
			return new LurkerPatchXMLHandler();
		} else if (name.equalsIgnoreCase(STRINGS[46])) {
			return new ScoreAnnotationXMLHandler();
		} else if (name.equalsIgnoreCase(STRINGS[52])) {
			if (JMSL.verbosity == 2)
				System.out.println(STRINGS[19]);
			// This name returns null on purpose, so beginElement builds nothing for it; an unknown
			// name also ends up returning null after a message is printed.
			return null;
		} else {
			System.out.println(STRINGS[36] + name);
		}
		return null;
	} // end createXMLCreatable

	/**
	 * Called once per measure, so the count in the message equals the number of measures loaded so
	 * far.
	 */
	private void reportProgress() {
		messageCount++;
		Enumeration enumeration = listeners.elements();
		// notify each ScoreLoaderListener
		while (true) {
			if (!enumeration.hasMoreElements())
				break;
			ScoreLoaderListener scoreLoaderListener = (ScoreLoaderListener) enumeration
					.nextElement();
			scoreLoaderListener.scoreLoaderMessage(STRINGS[37] + messageCount);
		}
	}

	/**
	 * Each listener gets endOfScore first; only when the enumeration runs out are section names
	 * rebuilt, which also happens when there are no listeners.
	 */
	private void finishScore() {
		Enumeration enumeration = listeners.elements();
		while(true) {
		    if(!enumeration.hasMoreElements()) {
		        score.rebuildSectionNames();
		        break;
		    }
			ScoreLoaderListener scoreLoaderListener = (ScoreLoaderListener) enumeration
					.nextElement();
			scoreLoaderListener.endOfScore();
		}

	}

	private void reportMessage(String s, int i) {
		Enumeration enumeration = listeners.elements();
		// notify each ScoreLoaderListener
		while (true) {
			if (!enumeration.hasMoreElements())
				break;
			ScoreLoaderListener scoreLoaderListener = (ScoreLoaderListener) enumeration
					.nextElement();
			scoreLoaderListener.scoreLoaderMessage(s + i);
		}

	}

	/**
	 * Dispatches on element name to attach a created object to the score, and relies on earlier
	 * elements: a staff needs the current measure, a track needs the current staff, and an
	 * interval needs the current note.
	 */
	void handleLoadedObject(String name, Object xmlCreated) {
		if (verbose
				&& !name.equalsIgnoreCase(STRINGS[50])
				&& (!name.equalsIgnoreCase(STRINGS[1])))
			System.out.println(STRINGS[28] + name);
		if (name.equalsIgnoreCase(STRINGS[27])) {
			score = (Score) xmlCreated;

			if (scoreCanvas == null) {
				return;
			}

			System.out.println(STRINGS[14]);

			score.setScoreCanvas(scoreCanvas);
			return;
		} // end Score

		/**********************************************
		 * 
		 * Measure
		 * 
		 **********************************************/

		if (name.equalsIgnoreCase(STRINGS[43])) {
			reportProgress();
			measure = (Measure) xmlCreated;
			// The measure is linked to the score and collection and given one staff per score
			// staff before being added, so later staff elements can fetch it by index.
			measure.attachScore(score);
			measure.setTimeSig(measure.getTimeSig());
			measure.attachScoreCollection(score.getScoreCollection());
			measure.initStaves(score.getNumStaves());
			score.getScoreCollection().add(measure);
			score.getScoreCollection().setLastAddedMeasure(measure);
			// Keeps the control panel's range equal to the number of measures loaded so far.
			score.getControlPanel().setMax(score.getScoreCollection().size());
			return;
		} // end Measure

		/**********************************************
		 * 
		 * Staff Spacing
		 * 
		 **********************************************/
		if (name.equalsIgnoreCase(STRINGS[18])) {
			StaffSpacing staffSpacing = (StaffSpacing) xmlCreated;
			score.setStaffSpacing(staffSpacing.getIndex(), staffSpacing);
			return;
		} // end staff spacing

		/**********************************************
		 * 
		 * ScoreSection
		 * 
		 **********************************************/
		if (name.equalsIgnoreCase(STRINGS[5])) {
			ScoreSection scoreSection = (ScoreSection) xmlCreated;

			// Negative bounds are clamped to zero, so a section with start -3 and end 5 is stored
			// as 0 to 5.
			int start = scoreSection.getStart();
			if (start < 0) {
				start = 0;
			}

			int end = scoreSection.getEnd();
			if (end < 0) {
				end = 0;
			}

			score.setScoreSection(sectionCount++, scoreSection.getName(),
					start, end);
			return;

		} // end score section

		/***************************************************
		 * 
		 * Lurker Patch
		 * 
		 ***************************************************/

		if (name.equalsIgnoreCase(STRINGS[51])) {
			Patch llp = (Patch) xmlCreated;
			score.getPlayLurkerPatchManager().addLurkerPatch(llp);
			return;
		} // if patch

		/**********************************************
		 * 
		 * Staff
		 * 
		 **********************************************/

		if (name.equalsIgnoreCase(STRINGS[21])) {
			StaffXMLHandler hd = (StaffXMLHandler) xmlCreated;

			// The staff already exists because initStaves created it with the measure; the element
			// only adjusts its settings.
			staff = measure.getStaff(hd.getStaffIndex());

			int clefIndex = hd.getClefIndex();
			// An out-of-range clef index, including -1, leaves the staff's current clef unchanged.
			if (clefIndex >= 0 && clefIndex < Clef.CLEF_ARRAY.length)
				staff.setClef(Clef.CLEF_ARRAY[clefIndex]);
			staff.setClefSetByHand(hd.isClefSetByHand());

			staff.setInstrumentIndex(hd.getInstrumentIndex());
			staff.setInsIndexSetByHand(hd.isInsIndexSetByHand());

			// A fresh key signature is built each time rather than changing the staff's previous
			// one.
			staff.setKeySignature(new KeySignature());
			staff.getKeySignature().setKeySignatureType(hd.getKeySignatureType());
			staff.getKeySignature().setNumAccidentals(hd.getNumAccidentals());
			staff.setKeySignatureSetByHand(hd.isKeySignatureSetByHand());

			staff.setExtendedLinesAbove(hd.getExtendedLinesAbove());
			staff.setExtendedLinesBelow(hd.getExtendedLinesBelow());
			return;
		} // end staff processing

		/**********************************************
		 * 
		 * Track
		 * 
		 **********************************************/

		if (name.equalsIgnoreCase(STRINGS[15])) {

			TrackXMLHandler hd = (TrackXMLHandler) xmlCreated;

			if (hd.getTrackIndex() >= staff.size()) {
				System.err.println(STRINGS[33]);
			}

			// Missing tracks are created up to the requested index: with one track and index 3,
			// tracks 1, 2 and 3 are added, each numbered by the staff size at the time.
			for (int n = staff.size(); n <= hd.getTrackIndex(); n++) {
				int numTracks = staff.size();
				System.err.println(STRINGS[10] + numTracks);
				staff.add(new Track(staff, numTracks));
			}

			track = staff.getTrack(hd.getTrackIndex());
			// Resets where the track inserts, so the notes that follow are placed from the track's
			// first position.
			track.setInsertionIndex(0);
			track.setMultitrackRestAdjustmentY(hd
					.getMultitrackRestAdjustmentY());
			return;
		} // end track processing

		/**********************************************
		 * 
		 * Note
		 * 
		 **********************************************/
		if (name.equalsIgnoreCase(STRINGS[50])) {
			note = (Note) xmlCreated;
			track.insertNote(note);
			return;
		} // end note processing

		/** ************************************************
		 * 
		 * Interval
		 * 
		 ************************************************ */
		if (name.equalsIgnoreCase(STRINGS[24])) {
			Note interval = (Note) xmlCreated;
			note.addInterval(interval);
			return;
		}

		/** ************************************************
		 * 
		 * Score Annotation
		 * 
		 ************************************************ */
		if (name.equalsIgnoreCase(STRINGS[29])) {
			ScoreAnnotation scanAnno = (ScoreAnnotation) xmlCreated;
			score.setScoreAnnotation(scanAnno);
			return;
		}

		/** ************************************************
		 * 
		 * StaffLineVisibility
		 * 
		 ************************************************ */
		if (name.equalsIgnoreCase(STRINGS[20])) {
			StaffLineVisibilityBean sv = (StaffLineVisibilityBean) xmlCreated;
			score.setStaffLineVisible(sv.getStaffIndex(),
					sv.getStaffLineIndex(), sv.isVisible());
			score.setLedgerLinesVisible(sv.getStaffIndex(),
					sv.isLedgerLinesVisible());
			return;
		}

		else
			System.out.println(STRINGS[16] + name);
	}

	/**
	 * Some element names pass the reader to a sub-loader; it is made the listener before the
	 * opening element is forwarded to it, so it also gets every later event until it reports back
	 * through handleNewXMLObject.
	 */
	public void beginElement(String name, Hashtable hash, boolean flag) {

		try {
			if (name.equalsIgnoreCase(STRINGS[4])) {
				if (verbose) {
					System.out.println(STRINGS[22]);
					System.out.println(STRINGS[40] + name);
				}
				OrchestraXMLLoader loader = new OrchestraXMLLoader(reader, this);
				reader.setXMLListener(loader);
				loader.beginElement(name, hash, flag);
			} else if (name.equalsIgnoreCase(STRINGS[41])) {
				if (verbose)
					System.out.println(STRINGS[40] + name);
				MixerPanelSettingsXMLLoader loader = new MixerPanelSettingsXMLLoader(
						reader, this);
				reader.setXMLListener(loader);
				loader.beginElement(name, hash, flag);
			}

			else if (name.equalsIgnoreCase(STRINGS[50])) {
				NoteXMLLoader loader = new NoteXMLLoader(reader, this);
				reader.setXMLListener(loader);
				loader.beginElement(name, hash, flag);
			}

			else if (name.equalsIgnoreCase(STRINGS[54])) {
				// Each of these four names gets its own SimpleXMLLoader reporting to this object.
				simpleLoader = new SimpleXMLLoader(); // creates loader each time
				simpleLoader.setObjectListener(this);
				reader.setXMLListener(simpleLoader);
				simpleLoader.beginElement(name, hash, flag);
			}

			else if (name.equalsIgnoreCase(STRINGS[31])) {
				simpleLoader = new SimpleXMLLoader(); // creates loader each time
				simpleLoader.setObjectListener(this);
				reader.setXMLListener(simpleLoader);
				simpleLoader.beginElement(name, hash, flag);
			}

			else if (name.equalsIgnoreCase(STRINGS[9])) {
				simpleLoader = new SimpleXMLLoader(); // creates loader each time
				simpleLoader.setObjectListener(this);
				reader.setXMLListener(simpleLoader);
				simpleLoader.beginElement(name, hash, flag);
			}

			else if (name.equalsIgnoreCase(STRINGS[35])) {
				simpleLoader = new SimpleXMLLoader(); // creates loader each time
				simpleLoader.setObjectListener(this);
				reader.setXMLListener(simpleLoader);
				simpleLoader.beginElement(name, hash, flag);
			}

			else {

				XMLCreatable creatable = createXMLCreatable(name, hash);
				if (creatable != null) {

					// Hashtable keys come in no fixed order, so a creatable must not depend on
					// attribute order; each value has its quotes decoded first.
					Enumeration enumeration = hash.keys();
					while (enumeration.hasMoreElements()) {
						String attributeName = (String) enumeration.nextElement();
						String attributeValue = (String) hash.get(attributeName);
						attributeValue = XMLString.decodeQuotes(attributeValue);

						creatable.handleAttribute(attributeName, attributeValue);
					}
					handleLoadedObject(name, creatable.create());
				}
			}
		}
		catch (ClassNotFoundException ClassNotFoundException) {
			System.out.println(STRINGS[3] + ClassNotFoundException);
		} catch (InstantiationException InstantiationException) {
			System.out.println(STRINGS[42] + InstantiationException);
		} catch (IllegalAccessException IllegalAccessException) {
			System.out.println(STRINGS[53] + IllegalAccessException);
		}
	} // end beginElement

	public void foundContent(String s) {
	}

	/**
	 * Only one closing element name does anything here; it ends the score and notifies listeners.
	 */
	public void endElement(String s) {
		if (s.equalsIgnoreCase(STRINGS[45])) {
			finishScore();
		}
	}

	@Override
	public void handleNewXMLObject(String name, Object jmslObject) {
		if (name.equalsIgnoreCase(STRINGS[12])) {
			orchestra = (Orchestra) jmslObject;
			score.setOrchestra(orchestra);
			orchestra.buildMixer();
			orchestra.patchInstruments();
			reader.setXMLListener(this);

		} /*
		 * end set orchestra
		 * 
		 * User supplied beans
		 */

		else if (name.equalsIgnoreCase(STRINGS[17]))

		{
			score.addUserBean(jmslObject);
			reader.setXMLListener(this);
		}

		else if (name.equalsIgnoreCase(STRINGS[32]))

		{
			// User beans are attached to the current measure, staff or track, so they must follow
			// that element in the XML.
			measure.addUserBean(jmslObject);
			reader.setXMLListener(this);
		}

		else if (name.equalsIgnoreCase(STRINGS[2]))

		{
			staff.addUserBean(jmslObject);
			reader.setXMLListener(this);
		}

		else if (name.equalsIgnoreCase(STRINGS[30]))

		{
			track.addUserBean(jmslObject);
			reader.setXMLListener(this);
		}

		else if (name.equalsIgnoreCase(STRINGS[13]))

		{
			Vector panAmpPairs = (Vector) jmslObject;
			// Mixer settings are applied only when an orchestra was loaded before them; otherwise
			// the pairs are dropped.
			if (score.getOrchestra() != null)
				score.getOrchestra().getJMSLMixerContainer()
						.setFromPanAmpPairs(panAmpPairs);
			reader.setXMLListener(this);
		}

		else if (name.equalsIgnoreCase(STRINGS[34])) {
			// Intervals and grace notes get the current track before the note is inserted into it.
			note = (Note) jmslObject;

			for (Enumeration enumeration = note.getIntervals().elements(); enumeration
					.hasMoreElements();)
				((Note) enumeration.nextElement()).setTrack(track);

			updateGraceNotes(note);
			for (Enumeration enumeration = note.getIntervals().elements(); enumeration
					.hasMoreElements();)
				updateGraceNotes((Note) enumeration.nextElement());

			track.insertNote(note);

			reader.setXMLListener(this);
		}

		else
			System.out.println(STRINGS[44] + name + "");
	} // end handleNewXMLObject

	/**
	 * Grace notes and their chord intervals are not inserted into the track themselves, so each is
	 * pointed at the current track and then updated from its pitch.
	 */
	private void updateGraceNotes(Note noteToUpdate) {

		for (Enumeration graceNotes = noteToUpdate.getGraceNotes().elements(); graceNotes
				.hasMoreElements();) {
			Note graceNote = (Note) graceNotes.nextElement();
			graceNote.setTrack(track);
			NoteFactory.updateFromPitch(graceNote);

			if (graceNote.isChord()) {
				for (int i = 0; i < graceNote.getIntervals().size(); i++) {

					Note interval = (Note) graceNote.getIntervals().elementAt(i);
					interval.setTrack(track);
					NoteFactory.updateFromPitch(interval);

				}
			}

		}

	}

	/**
	 * Loads a score from the URL in STRINGS[8] and shows it in a window; any failure prints the
	 * exception and exits with status 0.
	 */
	public static void main(String argv[]) {

		String s;
		Score score;
		try {
			s = STRINGS[8];
			ScoreXMLLoader loader = new ScoreXMLLoader();
			score = loader.loadXML(new URL(s));
			ScoreFrame frame = new ScoreFrame();
			frame.addScore(score);
			frame.setVisible(true);
			frame.addWindowListener(new ScoreFrameQuitListener(frame));
		} catch (Exception e) {
			System.out.println(STRINGS[38] + e);
			System.exit(0);
		}
	}

	/**
	 * Must be set before loading to take effect: the canvas is given to the score when it is
	 * created and again when its element is handled.
	 */
	public void setMaxScoreCanvas(ScoreCanvas canvas) {
		scoreCanvas = canvas;

	}

	public void setRenderAllowedAfterLoading(boolean flag) {
		renderAllowed = flag;

	}

	/**
	 * Fills up to 55 slots from two blocks; the second block starts at the slot count returned by
	 * the first.
	 */
	private static String[] decodeStrings() {
		String[] strings = new String[55];
		int count = decodeBlock("", 'P', 87, strings, 0);
		decodeBlock("", '\u001c', 88, strings, count);
		return strings;
	}

	// each block holds its strings back to back, every one after the first
	// preceded by a char giving its length
	private static int decodeBlock(String data, int length, int mask,
			String[] strings, int count) {
		// The first string's length comes from the length parameter; after each string, the next
		// char of data gives the following length.
		int index = 0;
		while (data.length() > 0) {
			char[] chars = data.substring(index, index + length).toCharArray();
			int i = 0;
			do {
				// The key position restarts at 0 for each string, so every string's first char
				// uses keyAt(0) combined with the block's mask.
				chars[i] = (char) (chars[i] ^ (mask ^ keyAt(i)));
				i++;
			} while (i < chars.length);
			// Interning makes equal decoded strings share one instance.
			strings[count++] = new String(chars).intern();
			index += length;
			if (index >= data.length())
				return count;
			length = data.charAt(index);
			index++;
		}
		return count;
	}

	private static int keyAt(int position) {
		// The key repeats every seven positions, so position 7 uses the same value as position 0.
		switch (position % 7) {
		case 0:
			return 49;
		case 1:
			return 94;
		case 2:
			return 57;
		case 3:
			return 26;
		case 4:
			return 33;
		case 5:
			return 81;
		default:
			return 65;
		}
	}

}
