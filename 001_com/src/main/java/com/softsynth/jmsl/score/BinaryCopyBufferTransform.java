/*
 * Base for named operations that combine two copy buffers into a third. Subclasses supply operate,
 * and each instance starts with the shared default name until setName replaces it.
 */
package com.softsynth.jmsl.score;

public abstract class BinaryCopyBufferTransform
{
  String name;
  private static String defaultName = decode( "" );
  public static final String copyright = decode( "" );

   {
    // This instance initializer runs before any subclass constructor body, so a subclass
    // constructor can call setName to override the default.
    name = defaultName;
  }

  // Strings are stored XOR-masked with a five-value cycle.
  private static String decode( String masked )
  {
    char[] chars = masked.toCharArray();
    for( int i = 0; i < chars.length; i++ )
    {
      int mask;
      switch( i % 5 )
      {
        case 0:
          mask = 45;
          break;
        case 1:
          mask = 47;
          break;
        case 2:
          mask = 56;
          break;
        case 3:
          mask = 90;
          break;
        default:
          mask = 37;
          break;
      }
      // XOR is its own inverse, so the same cycle restores the input; for example, index 7 takes
      // mask 56 because 7 % 5 is 2.
      chars[ i ] = ( char )( chars[ i ] ^ mask );
    }
    return new String( chars ).intern();
  }

  /**
   * Combine notesIn1 and notesIn2 into resultBuffer.
   */

  public abstract

  void operate( CopyBuffer notesIn1, CopyBuffer notesIn2,
               CopyBuffer resultBuffer );

  public String getName() {
    return name;
  }

  public void setName( String name ) {
    this.name = name;
  }

}
