package com.softsynth.jmsl.jsyn;

import com.softsynth.jsyn.view11x.UsageDisplay;

import java.awt.Component;
import java.awt.Font;

/** The engine usage display as a view component. */
public class PVUsageDisplay {
	private UsageDisplay display = new UsageDisplay();

	public void setFont(Font font) {
		display.setFont(font);
	}

	public Component getComponent() {
		return display;
	}
}
