/*
 * Walks every measure, staff and track of a score and joins each non-empty track duration report,
 * one per line. If no track reports anything, the result is a single message saying there were no
 * errors.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;

 public class DurationReporter implements ScoreReporter {
   public String getName () {
     return "Check All Measure Durations";
   }
   public String operate (Score score) {
     boolean metError = false;
     StringBuffer sb = new StringBuffer ();
     for (int i=0; i<score.size (); i++) {
       Measure measure = score.getMeasure (i);
       Enumeration staffEnum;
       for (staffEnum = measure.elements (); staffEnum.hasMoreElements();  ) {
	 Staff staff = (Staff) staffEnum.nextElement ();
	 Enumeration trackEnum;
	 for (trackEnum = staff.elements (); trackEnum.hasMoreElements(); ) {
	   Track track = (Track) trackEnum.nextElement ();
	   // check each track for each measure
	   String report = track.getDurationReport ();
	   // An empty report means that track raised no complaint for this measure.
	   if (report.length () > 0) {
	     metError = true;
	     sb.append (report + "\n");
	   }
	 }
       }
     }
     if (!metError) sb.append ("No duration errors reported");
     return sb.toString ();
   }
 }
