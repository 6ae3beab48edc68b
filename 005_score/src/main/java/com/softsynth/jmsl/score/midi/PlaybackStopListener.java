package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.Playable;

/** Stop playable of the score being rendered: tells the renderer that the score has stopped. */
class PlaybackStopListener implements Playable
{
	private final JavaSoundMidiRenderer renderer;

	PlaybackStopListener(JavaSoundMidiRenderer renderer)
	{
		this.renderer = renderer;
	}

	public double play(double time, Composable parent)
	{
		renderer.notifyStop();
		return time;
	}
}
