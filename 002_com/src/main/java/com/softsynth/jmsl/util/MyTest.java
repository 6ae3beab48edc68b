/*
 * Answers RunRangeChecker link queries by casting each argument to TestableExampleObject and
 * returning its outgoing or incoming connection flag.
 */
package com.softsynth.jmsl.util;

class MyTest implements RunRangeChecker
{
  public boolean isLinkedOut(Object linkedObject)
  {
    TestableExampleObject element = (TestableExampleObject)linkedObject;
    return element.isConnectedToNext();
  }
  
  public boolean isLinkedIn(Object linkedObject)
  {
    TestableExampleObject element = (TestableExampleObject)linkedObject;
    return element.isConnectedToPrev();
  }
}
