package com.softsynth.jmsl;

/** Told when an object has been edited. */
public interface EditListener
{
	public void objectEdited( Object obj );
}
