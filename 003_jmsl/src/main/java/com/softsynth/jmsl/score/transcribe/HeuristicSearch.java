package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.util.TimeSignature;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *
 * Directs the search for the best way to divide the measure into 
 * on a per-beat basis.  
 * <li>Divide the measure into beats.
 * <li>The search is currently a single dynamic programming search path.
 *
 *
 * @see SearchPathList
 * @see SearchPath
 * @see BeatDivisionList
 * @see BeatDivision
 * @see MeasureBeatDivisions
 * @see TimeSignature
 */
public class HeuristicSearch {

	TimeSignature timeSignature;
	MeasureBeatDivisions measureBeatDivisions;
	SearchPathList searchPathList;
	double beatLength;
	
	public static boolean debug = false;
		
	public void setTimeSignature(TimeSignature ts) {
		timeSignature = ts;
	}
	
	public void setMeasureBeatDivisions(MeasureBeatDivisions m) {
		measureBeatDivisions = m;
	}
	
	/**
	 * setTimeSignature and setMeasureBeatDivisions must be called first, and the beat division
	 * lists must already be built. The search path list is rebuilt on every call, so earlier
	 * results are not reused.
	 */
	public SearchPath search() throws SearchPathListExpansionException {
		SearchPath winner = null;
		
		// create initial search path list
		searchPathList = new SearchPathList();
		// set measure beat divisions
		searchPathList.setMeasureBeatDivisions(measureBeatDivisions);
		// get divisions and make list
		searchPathList.initSearchPathList();
		
		if (debug) System.out.println(measureBeatDivisions.toString());

		// loop until next legal beat is beyond time signature
		for (int beat = 1; beat < timeSignature.getNumerator(); beat++) {
			// The loop starts at beat 1 and never visits beat 0; initSearchPathList has seeded the
			// list before this point. With a numerator of 1 the body never runs.
			if (debug) System.out.println(new StringBuffer("beat: ").append(beat).toString());
		
			// set next legal beat, upon which scores are based
			searchPathList.setNextLegalBeat(beat);
			// choose winning search path score thus far
			winner = searchPathList.getMinCostSearchPath();
			if (debug) System.out.println(new StringBuffer("WINNER SO FAR: ").append(winner.toString()).toString());

			// expand winning search path...
			if (debug) System.out.println("Expanding winner");
			// Expanding the cheapest path grows only that path, which keeps the search to a single
			// path.
			searchPathList.expand(winner);
			
			// The loop counter jumps to the winner's next legal beat, and the for-increment then
			// adds one. For example, a next legal beat of 2 makes the next pass use beat 3. The
			// loop ends once this passes the numerator.
			beat = winner.getNextLegalBeat();
			
			if (debug) System.out.println(new StringBuffer("Beat set to ").append(beat).toString());
		}

		// end of search path list reached, choose final winner
		if (debug) System.out.println("Choosing final winner");

		// set next legal beat to one beyond shape: signals end of list
		searchPathList.setNextLegalBeat(timeSignature.getNumerator());
		// get search path with lowest score, by convention finished search path
		SearchPath bestPath = searchPathList.getMinCostSearchPath(true);
		
		// The final choice is made with the next legal beat equal to the numerator, and true is
		// passed to getMinCostSearchPath.
		if (debug) System.out.println(new StringBuffer("Final winner: ").append(bestPath).toString());
		
		return bestPath;
	}
	
	/**
	 * Closing the window exits the JVM. Only the two schemes added below, plus any already in the
	 * shared static list, are searched, because defaultSetup is not called.
	 */
	public static void main(String args[]) {
		Frame f = new Frame();
		f.addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			}                                                
		);
		f.setSize(100,200);
		f.setVisible(true);
		
		BeatDivisionScheme bds = new BeatDivisionScheme();
		double tspan = 1.0;
		int minreq = 1, divs = 4;
		bds.setTimeSpan(tspan); bds.setMinRequired(minreq); bds.setNumberOfDivisions(divs);
		BeatDivisionSchemeList.addBeatDivisionScheme(bds);
			
		bds = new BeatDivisionScheme();
		tspan = 1.0;
		minreq = 2; divs = 3;
		bds.setTimeSpan(tspan); bds.setMinRequired(minreq); bds.setNumberOfDivisions(divs);
		BeatDivisionSchemeList.addBeatDivisionScheme(bds);
					
		
		MusicShape ms = new MusicShape(4);
		ms.add(0.06072092739773893, 62., 0.7, 0.6534398899044855);
		ms.add(0.7141608173022291, 64., 0.7, 0.8305167230587287);
		ms.add(1.544677540360965, 66., 0.7, 3.4883641875323073);
		TimeSignature ts = new TimeSignature(4,4);
		MeasureBeatDivisions mbd = new MeasureBeatDivisions();
		mbd.setMeasure(ms);
		mbd.setTimeSignature(ts);
		mbd.createAllBeatDivisionLists();
		HeuristicSearch hs = new HeuristicSearch();
		hs.setTimeSignature(ts);
		hs.setMeasureBeatDivisions(mbd);
		SearchPath winner = null;
		try {
			System.out.println("SEARCHING");
			winner = hs.search();
			System.out.println(new StringBuffer("THE FINAL WINNER: \n").append(winner).toString());
			System.out.println(winner.getTimePointIndexListing());
			SearchPathNoteMaker spnm = new SearchPathNoteMaker();
			spnm.setMeasure(ms);
			spnm.setTimeSignature(ts);
			spnm.setSearchPath(winner);
			spnm.setNoteBeats(new java.util.Vector());
			spnm.makeNotes();
			// getMissingElements is static, so it returns elements held by the class rather than
			// by this particular note maker.
			MusicShape msinherit = SearchPathNoteMaker.getMissingElements();
			System.out.println("TO BE INHERITED NEXT MEASURE:");
			msinherit.print();
		} catch (SearchPathListExpansionException e) {
			System.out.println(new StringBuffer("Trouble expanding: ").append(e).toString());
			System.exit(0);
		} catch (ElementMissedException e) {
			System.out.println(new StringBuffer("Trouble with missing elements: ").append(e).toString());
			System.exit(0);
		}
	
	}

}
