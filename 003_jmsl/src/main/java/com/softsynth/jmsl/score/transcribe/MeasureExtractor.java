/*
 * Cuts one measure-long window out of a longer MusicShape. After the source, time signature and
 * start time are set, extract copies the elements from the first one at or after the start up to,
 * but not including, the start plus the signature's total time. It shifts their times so the
 * window begins at 0 and returns the window's end time. Feeding that end time back as the next
 * start steps through a passage measure by measure, as main does, until
 * TimeWindowNotFoundException reports that no element remains.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.score.TimeSignature;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
* Gets a segment of music from a larger passage by choosing
* an appropriate sized window -- or window specified by 
* a time signature.
 *
 *  
 * @see Transcriber
 * @see TimeSignature
 */


public class MeasureExtractor {
    
	MusicShape sourceShape;
	MusicShape extractedMusicShape;
	TimeSignature timeSignature;
	double startTime;

	public void setSourceShape(MusicShape ms) { sourceShape = ms; }
	
	public void setTimeSignature(TimeSignature ts) { timeSignature = ts; }
	public void setStartTime(double sTime) { startTime = sTime; }
	
	/**
	 * Dimension 0 of each element is treated as its time; a new extracted shape is made on every
	 * call, dropping the previous one.
	 */
	public double extract() throws TimeWindowNotFoundException {
		extractedMusicShape = new MusicShape(sourceShape.dimension());
		double time = -1.0;
		//starting index: first element at or after startTime
		int i;
		boolean found = false;
		// The loop increments i once more after finding the match, which is why i is stepped back
		// below.
		for (i = 0; i < sourceShape.size() && !found; i++) {
			time = sourceShape.get(i, 0);
			found = time >= startTime;
		}
		if (!found) {
			throw new TimeWindowNotFoundException("MeasureExtractor.extract() cannot find start of time window");
		}
		// i now indexes the first element whose time is at or after startTime.
		i--;
		double endtime = timeSignature.getTotalTime() + startTime;
		// If that first element already lies at or past the end, nothing is copied and the shape
		// stays empty, yet the end time is still returned.
		boolean inWindow = time < endtime;
		while (i < sourceShape.size() && inWindow) {
			// The element is copied into a fresh array so that the time shift below changes only
			// the copy.
			double data[] = new double[sourceShape.dimension()];
			System.arraycopy(sourceShape.get(i), 0, data, 0, data.length);
			// For example, with a start of 3.0 an element at 4.5 is stored at 1.5.
			data[0] -= startTime;
			extractedMusicShape.add(data);
			i++;
			if (i < sourceShape.size()) {
				inWindow = sourceShape.get(i, 0) < endtime;
			}
		}
		return endtime;
	}
	
	public MusicShape getExtractedMusicShape() { return extractedMusicShape; }
	
	public static void main(String args[]) {
		Frame f = new Frame();
		f.addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			}                                                
		);
		f.setSize(300,300);
		f.setVisible(true);
		
		MusicShape ms = new MusicShape(4);
		ms.add(0.0, 60.0, 120.0, 0.5);
		ms.add(1.0, 61.0, 120.0, 0.5);
		ms.add(2.0, 62.0, 120.0, 0.5);
		ms.add(3.0, 63.0, 120.0, 0.5);
		
		MeasureExtractor me = new MeasureExtractor();
		me.setSourceShape(ms);
		me.setStartTime(0.);
		boolean done = false;
		// Each pass starts where the previous window ended; the exception ends the loop once the
		// start time passes the last element.
		while (!done) {
        	try {
        		me.setTimeSignature(new TimeSignature(3,4));
				me.setStartTime(me.extract());
				me.getExtractedMusicShape().print();
    	    } catch (TimeWindowNotFoundException e) {
    	    		System.out.println("Done");
    	    		done = true;
    	    }
		}



	}
	
	
}
