package com.softsynth.jmsl.score.transcribe;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The open search paths of the heuristic search over one measure. Paths are compared only
 * with paths that end at the same beat (the next legal beat); the cheapest one is expanded
 * by every beat division that starts at that beat.
 *
 * @see HeuristicSearch
 * @see SearchPath
 * @see MeasureBeatDivisions
 */
public class SearchPathList {

	private Vector searchPaths = new Vector();
	private MeasureBeatDivisions measureBeatDivisions;
	private int nextLegalBeat;

	public void setMeasureBeatDivisions(MeasureBeatDivisions m) {
		measureBeatDivisions = m;
	}

	public void setNextLegalBeat(int beat) {
		nextLegalBeat = beat;
	}

	/** Start one search path for each division of the first beat. */
	public void initSearchPathList() {
		searchPaths.removeAllElements();
		Enumeration e = measureBeatDivisions.getBeatDivisionList(0).getBeatDivisions().elements();
		while (e.hasMoreElements()) {
			SearchPath sp = new SearchPath();
			sp.addBeatDivision((BeatDivision) e.nextElement());
			searchPaths.addElement(sp);
		}
	}

	/** @return the cheapest path that ends exactly at the next legal beat, or null if none does. */
	public SearchPath getMinCostSearchPath() {
		return getMinCostSearchPath(false);
	}

	/**
	 * @param finalChoice if true, paths that end at or beyond the next legal beat compete (the
	 *            end of the measure); otherwise only paths that end exactly there.
	 */
	public SearchPath getMinCostSearchPath(boolean finalChoice) {
		SearchPath best = null;
		for (Enumeration e = searchPaths.elements(); e.hasMoreElements();) {
			SearchPath sp = (SearchPath) e.nextElement();
			int end = sp.getNextLegalBeat();
			if (end == nextLegalBeat || (finalChoice && end > nextLegalBeat)) {
				if (best == null || sp.getScore() < best.getScore()) best = sp;
			}
		}
		return best;
	}

	/**
	 * Replace the winner by one copy of it for each division starting at the winner's next legal
	 * beat. The other paths ending at that beat have lost and are dropped.
	 */
	public void expand(SearchPath winner) throws SearchPathListExpansionException {
		if (winner == null) {
			throw new SearchPathListExpansionException("no search path ends at beat " + nextLegalBeat);
		}
		int beat = winner.getNextLegalBeat();
		Vector divisions;
		try {
			divisions = measureBeatDivisions.getBeatDivisionList(beat).getBeatDivisions();
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new SearchPathListExpansionException("no beat divisions for beat " + beat + " of " + winner.getName());
		}
		for (int i = searchPaths.size() - 1; i >= 0; i--) {
			if (((SearchPath) searchPaths.elementAt(i)).getNextLegalBeat() == beat) searchPaths.removeElementAt(i);
		}
		for (Enumeration e = divisions.elements(); e.hasMoreElements();) {
			SearchPath sp;
			try {
				sp = (SearchPath) winner.clone();
			} catch (CloneNotSupportedException ex) {
				throw new SearchPathListExpansionException("cannot copy " + winner.getName() + ": " + ex);
			}
			sp.addBeatDivision((BeatDivision) e.nextElement());
			searchPaths.addElement(sp);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("SearchPathList, next legal beat: " + nextLegalBeat + "\n");
		for (Enumeration e = searchPaths.elements(); e.hasMoreElements();) {
			sb.append(e.nextElement().toString());
		}
		return sb.toString();
	}
}
