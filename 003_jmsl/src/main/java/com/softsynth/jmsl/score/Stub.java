package com.softsynth.jmsl.score;

public class Stub
{
  public static final String copyright = "copyright (C) 2000 Sam Sample, all rights reserved";
}
