/*
 * Defines a brass instrument as a fixed set of three sample files loaded at keys 60, 63 and 66 on
 * top of a transposing sample-playing base. Construction only sets the directory and a numbered
 * name. Samples are read when loadSamples runs, which reload and buildFromAttributes both trigger.
 * A file that fails to load is reported on standard output rather than thrown. The main method
 * opens a window, starts the JSyn engine, builds one instance and saves it as XML.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jsyn.Synth;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class SampledSynthBrass extends TransposingSamplePlayingInstrument	{

	/**
	 * Shared by all instances and bumped once per construction, so each instance gets a distinct
	 * name suffix.
	 */
	static int insNum;

	public SampledSynthBrass()	{
		super();
		name = new String("SampledSynthBrass_"+(insNum++));
	}
	
	public SampledSynthBrass( String dir ) {
		super(dir);
		name = new String("SampledSynthBrass_"+(insNum++));
	}
	
	public void loadSamples()	{
		loadSampleOrReport( "fmbrass/br10.wav", 60 );
		loadSampleOrReport( "fmbrass/br11.wav", 63 );
		loadSampleOrReport( "fmbrass/br12.wav", 66 );
	}
	
	/**
	 * Catching per file lets the remaining samples still load when one is missing.
	 */
	private void loadSampleOrReport( String fileName, int index )	{
		try {
			loadSample( fileName, index );
		}	catch( IOException ioe )	{
			System.out.println("SampledSynthBrass_ IOError in loadSamples: "+fileName+": "+ioe);
		}
	}
	
	public void reload()	{
		loadSamples();
	}
	
	public void buildFromAttributes()	{
		loadSamples();
	}
	
	/**
	Testing code: builds the instrument and writes it out as XML.
	*/
	public static void main(String[] args)	{
		Frame f = new Frame("test ins writing");
		f.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			Synth.stopEngine();
			System.exit( 0 );
		}
		});
		f.setSize( 300, 200);
		f.setVisible( true );
		// The engine is started before the instrument is built so its samples can be loaded.
		Synth.startEngine(0);


		// make an instance of the new instrument
		SampledSynthBrass bas = new SampledSynthBrass( "E:/jmslscoresamples/" );
		bas.buildFromAttributes();
		
		// write the ins out to XML
		try	{
			PrintWriter osw = new PrintWriter( new BufferedOutputStream( new FileOutputStream("SampledSynthBrass.xml" )));
			SimpleXMLSaver out = new SimpleXMLSaver( (Object)(bas), "jmslscoreinstrument");
			out.writeXML( osw );
			osw.close();
		}	catch( Exception e )	{
			System.out.println("ERROR in main: "+e);
		}
		
	}
	
}
