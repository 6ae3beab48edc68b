/*
 * Walks every measure, staff and track of a score and collects each track's non-empty duration
 * report on its own line. If no track reports anything, the result is a single all-clear message.
 * An empty score also gets that message.
 */
package com.softsynth.jmsl.score;

import java.util.Enumeration;

public class DurationReporter implements ScoreReporter {
  public DurationReporter() {
  }
  public String getName() {
    return "Check All Measure Durations";
  }
  public String operate(Score score) {
    //results
    StringBuffer sb = new StringBuffer();
    boolean isError=false;

for (int j=0; j < score.size(); j++) {


     Measure m = score.getMeasure(j);
    // check measure's duration, track by track
   
    
    Enumeration staffEnum = m.elements();
    while (staffEnum.hasMoreElements()) {
      Staff staff = (Staff)staffEnum.nextElement();
      Enumeration trackEnum = staff.elements();
      while (trackEnum.hasMoreElements()) {
        Track track = (Track)trackEnum.nextElement();
        String durationErrorReport = track.getDurationReport();
        // An empty report string means the track passed.
        if (durationErrorReport.length()>0) {
          isError=true;
          sb.append(durationErrorReport+"\n");
                  }
      }
    }

}



    if (!isError) sb.append("No duration errors reported");
    return sb.toString();
  }
}
