// Stand-in for the first synthesis engine's usage display: a label showing the engine's processor load
// and tracked object count, refreshed once a second.
package com.softsynth.jsyn.view11x;

import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthObject;

import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class UsageDisplay extends Label
{
	private final Timer timer;

	public UsageDisplay()
	{
		super("", Label.LEFT);
		update();
		timer = new Timer(1000, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				update();
			}
		});
		timer.start();
	}

	void update()
	{
		setText("Usage: " + (int) (Synth.getUsage() * 100.0) + "%, objects: " + SynthObject.getNumTracked());
	}
}
