/*
 * Holds a connection flag set at construction and reports it through two read-only accessors for
 * test use.
 */
package com.softsynth.jmsl.util;

class TestableExampleObject
{
  private boolean connectedToNext;
  private boolean connectedToPrev;

  public TestableExampleObject(boolean connectedToNext)
  {
    this.connectedToNext = connectedToNext;
  }

  public boolean isConnectedToNext()
  {
    return connectedToNext;
  }

  public boolean isConnectedToPrev()
  {
    return connectedToNext;
  }
}
