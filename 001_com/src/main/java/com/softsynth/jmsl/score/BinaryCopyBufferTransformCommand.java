/*
 * Wraps a two-input copy-buffer transform as a score command. execute runs the transform with the
 * score's two auxiliary buffers as inputs and the main copy buffer as output, and the command's
 * name and text come from the wrapped transform.
 */
package com.softsynth.jmsl.score;

public class BinaryCopyBufferTransformCommand
    extends ScoreCommand
    implements Cloneable {
  private BinaryCopyBufferTransform transform;
  private Score score;
  /**
   * Indexed by the methods below: entry 0 is printed by redo, entry 2 by undo, and entry 1 is
   * placed between the transform's text and its name in toString.
   */
  private static String[] messages = {
    decode( "" ), decode( "" ), decode( "" )
  };

  // Strings are stored XOR-masked with a five-value cycle.
  private static String decode( String masked ) {
    char[] chars = masked.toCharArray();
    for ( int i = 0; i < chars.length; i++ ) {
      int mask;
      switch ( i % 5 ) {
        case 0:
          mask = 5;
          break;
        case 1:
          mask = 64;
          break;
        case 2:
          mask = 9;
          break;
        case 3:
          mask = 70;
          break;
        default:
          mask = 75;
          break;
      }
      chars[ i ] = ( char ) ( chars[ i ] ^ mask );
    }
    return new String( chars ).intern();
  }

  public BinaryCopyBufferTransformCommand( BinaryCopyBufferTransform
                                           transform ) {
    this.transform = transform;
  }

  public void setScore( Score score ) {
    this.score = score;
  }

  public void execute() {
    // Reads and writes static Score buffers rather than the score given to setScore, so the result
    // lands in the shared copy buffer whichever score was set.
    transform.operate( Score.auxCopyBuffer1,
                      Score.auxCopyBuffer2, Score.copyBuffer );
  }

  public void undo() {
    System.out.println( messages[ 2 ] );
  }

  public void redo() {
    System.out.println( messages[ 0 ] );
  }

  public String getName() {
    return transform.getName();
  }

  public void setName( String name ) {}

  public String toString() {
    return transform.toString() + messages[ 1 ] + transform.getName();
  }

  public static void main( String[] args ) {
  }
}
