package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.jsyn.SynthClock;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreFrame;
import com.softsynth.jmsl.score.ScoreLoaderListener;
import com.softsynth.jmsl.score.ScoreXMLLoader;
import com.softsynth.jmsl.score.jsyn.SampleLoader;
import com.softsynth.jmsl.score.jsyn.SampleLoaderListener;
import com.softsynth.jmsl.view.AppletAlert;
import com.softsynth.jsyn.Synth;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

/** Score applet: loads the JMSL Score named by the "URL" parameter (relative to the
    code base) and shows it in its own ScoreFrame. Example applet tag:
<pre>
&lt;applet code="com.softsynth.jmsl.score.util.JMSLScoreApplet"
    codebase="."
    name="JMSLScoreAppletExample"
    width=800 height=600 hspace=0 vspace=0 align=middle&gt;

&lt;PARAM name="URL" value="mozart23.jxml"&gt;

&lt;/applet&gt;
</pre>
    <p>The Loader Frame displays a message of what is currently being loaded.
    @see ScoreFrame
*/
public class JMSLScoreApplet extends Applet implements ActionListener, SampleLoaderListener, ScoreLoaderListener {
	Score score;
	ScoreFrame scoreFrame;
	/**
	 * Used as the ScoreFrame title when start runs, so setTitle only takes effect if called before
	 * start.
	 */
	String title = "JMSL Score Applet, copyright 2002 Jane Sample";
	Button showButton, hideButton;
	Label msgLabel;
	/**
	 * Null while no load is running; the loader callbacks check it before use.
	 */
	LoaderFrame loaderFrame;
	
	/** Set new title*/
	public void setTitle (String title) {
		this.title = title;
	}
	
	/**
	 * Registering with SampleLoader here lets sampleLoading messages reach the loader frame during
	 * the load in start.
	 */
	public void init () {
		setLayout (new BorderLayout());
		Panel p = new Panel ();
		p.add (showButton = new Button ("Show Score"));
		p.add (hideButton = new Button ("Hide Score"));
		add ("North", p);
		p = new Panel ();
		p.add (msgLabel = new Label ("Your score is being loaded and will open in its own window"));
		add ("South", p);
		showButton.addActionListener (this);
		hideButton.addActionListener (this);
		SampleLoader.addSampleLoaderListener (this);
	}
	
	public void start () {
		try {
			// Applet mode and code base are set before anything is loaded.
			Score.setIsApplet (true);
			Score.setCodeBase (getCodeBase());
			URL url = null;
			String s = getParameter ("URL");
			if (s != null) {
				System.out.println ("JMSLScoreApplet loading:"+s);
				// Resolved against the code base. Without a "URL" parameter, url stays null and an
				// empty ScoreFrame opens.
				url = new URL (getCodeBase (), s);
				System.out.println (""+url);
			}
			Synth.startEngine (0);
			JMSL.clock = new SynthClock();
			JMSL.clock.setAdvance (1.0);
			SampleLoader.clearSamples();
			scoreFrame = new ScoreFrame ("" + title);
			// open loader frame
			loaderFrame = new LoaderFrame ();
			// load a score
			if (url != null) {
				ScoreXMLLoader sl = new ScoreXMLLoader();
				// bring up loader
				loaderFrame.setTitle ("Loading Score");
				loaderFrame.setVisible (true);
				System.out.println("1");
				sl.addScoreLoaderListener (this);
				System.out.println("2");
				// During this call the loader reports back through loadingMeasure and endOfScore
				// on this applet.
				score = sl.loadXML (url);
				System.out.println("3");
				scoreFrame.addScore (score);
				System.out.println("4");
				// The score layout and its control panel are both shown at half size.
				score.getScoreLayoutManager().setZoom (.5);
				score.getControlPanel().setZoom (.5);
			}
			scoreFrame.setVisible (true);
			scoreFrame.setSize (850, 500);
		} catch (Exception e) {
			System.out.println ("Error: " + e);
			AppletAlert aa = new AppletAlert (this, "Error!", e.toString());
			aa.setVisible (true);
		}
	}

	/** return the score frame */
	public ScoreFrame getScoreFrame () { return scoreFrame; }

	/**
	 * Hides and disposes scoreFrame if start created it.
	 */
	public void stop () {
		if (scoreFrame != null) {
			scoreFrame.setVisible (false);
			scoreFrame.dispose ();
		}
		if (loaderFrame != null) {
			loaderFrame.setVisible (false);
			loaderFrame.dispose ();
			// Nulled so that later loader callbacks print to the console instead of touching a
			// disposed frame.
			loaderFrame = null;
		}
		Synth.stopEngine ();
	}
	
	/** Handle showButton and hideButton*/
	public void actionPerformed (ActionEvent evt) {
		Object src = evt.getSource();
		// Both buttons share one path: Show makes the frame visible and Hide hides it.
		if ((src == showButton) || (src == hideButton)) {
			if (scoreFrame != null) {
				scoreFrame.setVisible (src == showButton);
			}
		}
	}
	
	/** SampleLoaderListener interface method */
	public void sampleLoading (String errMess) {
		if (loaderFrame != null) {
			loaderFrame.setMessage (errMess);
			// Pack resizes the frame to fit the new message, and toFront keeps it above the score
			// window.
			loaderFrame.pack ();
			loaderFrame.toFront ();
		} else {
			System.out.println ("Loader Frame null, skipping " + errMess);
		}
	}

	/** SampleLoaderListener interface method */
	public void sampleDoneLoading (String errMess) {
	}

	/** ScoreLoaderListener interface method */
	public void loadingMeasure (int measureIndex) {
		if (loaderFrame != null) {
			loaderFrame.setMessage ("Loading measure " + measureIndex);
			loaderFrame.pack ();
			loaderFrame.toFront ();
		} else {
			System.out.println ("Loader Frame null, skipping "+measureIndex);
		}
	}
	
	/** ScoreLoaderListener interface method */
	public void scoreLoaderMessage (String message) {
		sampleLoading (message);
	}

	/** ScoreLoaderListener interface method */
	public void endOfScore () {
		// close loader frame
		if (loaderFrame != null) {
			loaderFrame.setVisible (false);
			loaderFrame.dispose ();
			loaderFrame = null;
		}
		System.out.println ("END OF SCORE");
	}

}
