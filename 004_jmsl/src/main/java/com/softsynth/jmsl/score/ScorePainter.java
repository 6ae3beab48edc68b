package com.softsynth.jmsl.score;

import com.softsynth.jmsl.JMSL;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * This class takes care of the details of rendering a score to
 * a specific drawing area (during runtime or as an additional
 * rendering context).
 *
 */
public class ScorePainter
{
	Score score;

	boolean renderFlag, done;
	ScoreCanvas canvas;		/* canvas to render on */
	int startMeasure, numMeasures;			/* number of measures to render per refresh */
	Thread runner;

	Font textFont = new Font ("SansSerif", Font.PLAIN, 18);
	Font timeSigFont = new Font("Serif",Font.PLAIN, 30);
	Graphics additionalGraphicsContext;	/* nonzero to handle one additional backing graphics context query, init with addRenderContext() */
	Graphics offscreenGraphics;	/* offscreen rendering context */

	int startingRenderedMeasure, endingRenderedMeasure;			/* starting and ending measure that will be/were rendered in the last call to render() */
	/**
	 * Starting at 0 makes the first render with any non-zero zoom rebuild the fonts.
	 */
	double lastZoom = 0;		/* last zoom value -- value used to regenerate fonts if necessary */
	Color bgColor;

	public final static String copyright = "copyright (C) 2000 Sam Example, all rights reserved";

	/**
	 * Constructor
	 * @param _score Parent Score
	 */
	public ScorePainter(Score _score)
	{
		score = _score;
		bgColor = null;
	}

  /**
   * Set Background color, set to null to clear instead of fill (default)
   * @param _bgColor Background color
   */
  public void setBGColor( Color _bgColor)
  {
  	bgColor = _bgColor;
  }

	/**
	 * Set the rendering context for this paint event.
	 * @param _canvas ScoreCanvas of the destination surface
	 * @param _startMeasure First measure to render
	 * @param _numMeasures Number of measures to render
	 */
	public void setRenderContext( ScoreCanvas _canvas, int _startMeasure, int _numMeasures)
	{
		startMeasure = _startMeasure;
		numMeasures = _numMeasures;
		canvas = _canvas;
	}

	/**
	 * Add an additional rendering context, rendered into alongside the offscreen one.
	 * @param _g Graphics environment to render into
	 */
	public void addRenderContext( Graphics _g)
	{
		additionalGraphicsContext = _g;
	}

	public void removeAdditionalRenderContext()
	{
		additionalGraphicsContext = null;
	}

	/**
	 * Get Font used for rendering measure numbers, etc.
	 * @return Font used for non-note-rendered text
	 */
	public Font getTextFont()
	{
		return textFont;
	}

	/**
	 * Get Font used for rendering time signaturs
	 * @return Font
	 */
	public Font getTimeSigFont()
	{
		return timeSigFont;
	}

	/**
	 * Test whether a measure was rendered by the most recent rendering pass.
	 * 
	 * @param measure Measure index to test
	 */
	boolean measureRendered(int measure)
	{
		return (measure >= startingRenderedMeasure && measure < endingRenderedMeasure);
	}

	void setStartEndRenderedMeasures(int _startingRenderedMeasure, int _endingRenderedMeasure)
	{
		startingRenderedMeasure = _startingRenderedMeasure;
		endingRenderedMeasure = _endingRenderedMeasure;
	}

	/**
	 * Render the measures of the render context, either immediately or by posting a ScorePaintEvent
	 * to the scheduler.
	 * @param plotTime Time from which the scheduled event time is computed
	 * @param schedule If true, schedule the rendering instead of rendering now
	 */
	public void render(double plotTime, boolean schedule)
	{
		ScorePaintEvent spe;
		int endMeasure = Math.min(startMeasure + numMeasures, score.size()); /* one past the last measure */
		offscreenGraphics = canvas.getOffscreenGraphics();
		// Without an offscreen buffer, nothing is drawn or scheduled and the recorded rendered
		// range stays unchanged.
		if (offscreenGraphics == null) return;
		double zoom = score.getScoreLayoutManager().getZoom();
		NoteRenderer.buildNoteheadArrays(zoom);
		// Fonts are rebuilt only when zoom changes, even on the scheduled path. Example: zoom 1
		// gives 18 and 30 points, and zoom 0.5 gives 9 and 15.
		if (zoom != lastZoom) {
			textFont = new Font("SansSerif", Font.PLAIN, (int) (zoom * 12 * 1.5));
			timeSigFont = new Font("Serif", Font.PLAIN, (int) (zoom * 12 * 2.5));
			lastZoom = zoom;
		}
		if (!schedule)
		{
			if (bgColor != null)
			{
				offscreenGraphics.setColor(bgColor);
				offscreenGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			}
			else	offscreenGraphics.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
			offscreenGraphics.setColor(Color.black);
			Measure measure = null;
			// Clear staff vectors before the measures and draw the remainder after, onto the
			// offscreen context only.
			NoteRenderer.clearStaffVectors(score);
			for (int i = startMeasure; i < endMeasure; i++)
			{
				measure = score.getMeasure(i);
				measure.render(offscreenGraphics, zoom);
				if (additionalGraphicsContext != null)
					measure.render(additionalGraphicsContext, zoom);

			}
			NoteRenderer.renderRemainingStaffVectors(offscreenGraphics, zoom);
			canvas.repaint();
			setStartEndRenderedMeasures(startMeasure, endMeasure);
		}
		else
		{
			// The event time adds the clock advance and the flash latency to plotTime. Contexts,
			// range and zoom are captured now, so later calls to setRenderContext or
			// removeAdditionalRenderContext do not affect a posted event.
			spe =
				new ScorePaintEvent(plotTime + JMSL.clock.getAdvance() + NoteFlasher.flashLatency,
						score, this, canvas, offscreenGraphics, additionalGraphicsContext, startMeasure, endMeasure, zoom);
			JMSL.scheduler.post(spe);
		}
	}



	int width, height;	/* size of the area cleared before drawing */

	public Score getScore() { return score; }
	public void setStartMeasure(int m) { startMeasure = m; }
	public void setNumMeasures(int n) { numMeasures = n; }
	public void setWidth(int w) { width = w; }
	public void setHeight(int h) { height = h; }

	/** Record the range a scheduled paint event has drawn. */
	void measuresRendered(int start, int end) {
		setStartEndRenderedMeasures(start, end);
	}

	/** Schedule drawing of the current range on the score's canvas at the given time. */
	public void scheduleRenderAt(double time) {
		if (canvas == null)
			canvas = score.getScoreCanvas();
		render(time, true);
	}

	/**
	 * Draw the current range into the given graphics, as a canvas does from its paint method.
	 * With schedule true the drawing is posted to the scheduler instead.
	 */
	public void render(Graphics g, double plotTime, boolean schedule)
	{
		if (schedule) {
			scheduleRenderAt(plotTime);
			return;
		}
		if (g == null) return;
		double zoom = score.getScoreLayoutManager().getZoom();
		NoteRenderer.buildNoteheadArrays(zoom);
		if (zoom != lastZoom) {
			textFont = new Font("SansSerif", Font.PLAIN, (int) (zoom * 12 * 1.5));
			timeSigFont = new Font("Serif", Font.PLAIN, (int) (zoom * 12 * 2.5));
			lastZoom = zoom;
		}
		if (bgColor != null) {
			g.setColor(bgColor);
			g.fillRect(0, 0, width, height);
		} else
			g.clearRect(0, 0, width, height);
		g.setColor(Color.black);
		int endMeasure = Math.min(startMeasure + numMeasures, score.size());
		NoteRenderer.clearStaffVectors(score);
		for (int i = startMeasure; i < endMeasure; i++)
			score.getMeasure(i).render(g, zoom);
		NoteRenderer.renderRemainingStaffVectors(g, zoom);
		setStartEndRenderedMeasures(startMeasure, endMeasure);
	}
}
