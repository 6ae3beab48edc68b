package com.softsynth.jmsl.score.midi;

public class Stub
{
	public static final String copyright = "copyright (C) 2000 Jane Example, all rights reserved";
}
