package com.softsynth.jmsl.jsyn2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Refreshes the usage label of a JSynUsagePanel when its button is pressed. */
class UsageRefreshListener implements ActionListener
{
	private final JSynUsagePanel panel;

	UsageRefreshListener(JSynUsagePanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.updateUsageLabel();
	}
}
