// Stand-in for the second synthesis engine's instrument library: a named list of voice descriptions.
package com.belsavo.util;

public interface InstrumentLibrary
{
	String getName();

	VoiceDescription[] getVoiceDescriptions();
}
