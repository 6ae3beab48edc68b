/*
 * Wraps a MelnovexFilter as a JSyn unit: generate passes each input sample through the filter and
 * divides it by 150, while the note and preset methods do nothing. main demonstrates the unit with
 * a sine whose frequency is swept by a second sine, sending the dry signal to channel 0 and the
 * filtered signal to channel 1 for 40 seconds.
 */
package melnovex;

import com.belsavo.unitgen.UnitSink;
import com.belsavo.unitgen.UnitVoice;
import com.softsynth.shared.time.TimeStamp;

/**
 * Runs the input through a MelnovexFilter one sample at a time.
 */
public  class JSynMelnovexFilter extends com.belsavo.unitgen.UnitFilter 
	implements UnitVoice,UnitSink
	{
	MelnovexFilter myMelnovexFilter=
		new melnovex.MelnovexFilter();
		

	public JSynMelnovexFilter()
		{
		// The filter set is built once here, before generate uses it.
		myMelnovexFilter.buildFilters();
		}

	public void noteOff(TimeStamp timeStamp)
		{

		}
		
	public void noteOn(double frequency,double amplitude,TimeStamp timeStamp)
		{

		}
		
	public void usePreset(int presetIndex)
		{

		}

		

	public  void generate(int start, int limit)
		{

		
		double[] x=input.getValues();
		double[] out=output.getValues();
		
		for(int i=start;i<limit;i++) 
			{
			double v=x[i];	
			// Each filtered value is divided by 150, so a value of 75 becomes 0.5.
			out[i]=	myMelnovexFilter.getValue(v)/150; 
			}
		
		}

	
	public static void  main(String[] args)
		{
		com.belsavo.engine.SynthesisEngine synth=
			new com.belsavo.engine.SynthesisEngine();

		com.belsavo.unitgen.UnitOscillator osc;
		synth.add( osc= new com.belsavo.unitgen.SineOscillator());

		com.belsavo.unitgen.UnitOscillator osc2;
		synth.add( osc2= new com.belsavo.unitgen.SineOscillator());

		JSynMelnovexFilter rev;
		synth.add( rev= new JSynMelnovexFilter() );

		osc2.frequency.set(0.3);
		osc2.amplitude.set(700.0);
		// osc's frequency follows osc2's output, which swings through ±700 once every 1/0.3 ≈ 3.3
		// s.
		osc2.output.connect( osc.frequency);

		com.belsavo.unitgen.LineOut lineOut;
		synth.add( lineOut = new com.belsavo.unitgen.LineOut() );


		osc.output.connect( 0, rev.getInput(), 0 );
		rev.getOutput().connect( 0, lineOut.input, 1 );

		osc.output.connect( 0, lineOut.input, 0 );



		// Start synthesis engine
		synth.start();
		lineOut.start();

		try
			{
			double time = synth.getCurrentTime();

			// Sleep while the sound is generated in the background.
			synth.sleepUntil( time + 40.0 );
		

			}
		 catch(InterruptedException e)
		 	{
		 	e.printStackTrace();
		 	}

			// Stop synthesis engine
			synth.stop();
			
			} // end main

		

	} // end class
