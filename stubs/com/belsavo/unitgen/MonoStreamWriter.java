// Stand-in for the second synthesis engine's mono stream writer: while started, writes the value of its
// input to its output stream once per frame that the engine's clock advances.
package com.belsavo.unitgen;

import com.belsavo.io.AudioOutputStream;
import com.belsavo.ports.UnitInputPort;

public class MonoStreamWriter extends UnitGenerator implements UnitSink
{
	public UnitInputPort input;
	private AudioOutputStream outputStream;

	public MonoStreamWriter()
	{
		addPort(input = new UnitInputPort("Input", 0.0));
	}

	public UnitInputPort getInput()
	{
		return input;
	}

	public void setOutputStream(AudioOutputStream stream)
	{
		outputStream = stream;
	}

	public void generate(int start, int limit)
	{
		AudioOutputStream stream = outputStream;
		if (stream != null)
		{
			double[] values = input.getValues();
			for (int i = start; i < limit; i++)
			{
				stream.write(values[i]);
			}
		}
	}
}
