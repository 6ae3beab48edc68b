// Stand-in for the first synthesis engine's usage display: a label showing the engine's processor load.
package com.softsynth.jsyn.view11x;

import com.softsynth.jsyn.Synth;

import java.awt.Label;

public class UsageDisplay extends Label
{
	public UsageDisplay()
	{
		super("Usage: " + (int) (Synth.getUsage() * 100.0) + "%", Label.LEFT);
	}
}
