/*
 * Builds a two-staff score at half zoom and fills measure 0 of each staff with twelve notes of
 * pitch 60 or 61. It then shows the score in a frame whose closing ends the program.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.util.Oof;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Displays a small test score
 */

public class ScoreTest
{

	public final static String copyright = "copyright (C) 2000 Alex Sample, all rights reserved";

	public static void main(String[] args)
	{
		int width = 1000;
		int height = 600;
		int stavesPerSystem = 2;
		Score s = new Score(stavesPerSystem, width, height);

		Oof rhy = new Oof(5);
		rhy.randomize();
		double pitch;
		JMSLRandom.randomize();

		int numNotes = 12;
		// place all staves on same measure
		for (int st = 0; st < stavesPerSystem; st++)
		{
			s.setCurrentStaffNumber(st);
			s.setCurrentMeasureNumber(0);
			for (int n = 0; n < numNotes; n++)
			{
				pitch = 60;
				// Notes 1, 5 and 9 are raised to 61; the rest stay at 60.
				if (n % 4 == 1) pitch += 1;

				// Staff 0 gets durations of 1.0 and staff 1 gets 0.5, since st is the power of
				// two.
				double record_dur = 1.0 / Math.pow(2.0, st);
				s.addNote(record_dur, pitch, 120, 0.75);
			}
		}
		s.getScoreLayoutManager().setZoom(0.5);
		s.getControlPanel().setZoom(0.5);
		ScoreFrame f = new ScoreFrame();
		f.addScore(s);
		f.displayCurrentScore();
		f.setVisible(true);
		f.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					System.exit(0);
				}
			}
		);

	}
}
