package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.RunRange;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

public class BeamRenderer
{
  static int maxLevel; // highest level
  static int minLevel; // lowest level
  static Note highestNote;
  static Note lowestNote;
  static int stemDirection;

  static double beamY; // y of top or bottom of beam.
  static double beamStartX;
  static double beamEndX;
  static int beamSpacing; // vertical spacing of parallel beams
  static boolean hasShortNotes;
  static double stemOffsetX; // depends on stem direction
  static int intervalCount;

  /*
    renderBeams() draws the stems, tuplet number and beams of a group of notes.
    The algorithm is as follows:
    1) Determine the stem direction. If at least as many notes point
    up as down, or the notes are grace notes, then point all the stems up.
    
    2) Compute the beam position so that:
    a) it is at the beginning and ending notes.
    b) it is offset vertically from the highest/lowest
    note.
    
    3) Draw tuplet number
    
    4) Render the stems.
    
    5) Render each line segment of the beam.
       a) Each beam is a run of notes of the same duration.
          Find runs of durations that are at least that of
          the beam line.
  */
  public static void renderBeams( Graphics g, double squish, Vector beamNoteList )
  {
    if( !allSameGrace( beamNoteList ) )
    {
      System.err.println( errorText );
      if( Note.singleIterationFlag == 0 )
        return;
    }
    computeLevelExtremes( beamNoteList );
    chooseStemDirection( beamNoteList );
    applyStemDirection( beamNoteList );
    positionBeam( squish, beamNoteList );
    drawTuplet( g, squish, beamNoteList );
    drawStems( g, squish, beamNoteList );
    drawBeamRuns( g, squish, beamNoteList );
  }

  private static boolean allSameGrace( Vector beamNoteList )
  {
    boolean result = true;
    int singleIter = Note.singleIterationFlag;

    if( beamNoteList.size() > 1 )
    {
      Note firstNote = ( Note )beamNoteList.elementAt( 0 );
      boolean firstIsGrace = firstNote.isGraceNote();
      for( Enumeration notes = beamNoteList.elements(); notes.
           hasMoreElements(); )
      {
        Note note = ( Note )notes.nextElement();
        result = firstIsGrace == note.isGraceNote();
        if( !result || ( singleIter != 0 ) )
          break;
      }

    }
    return result;
  }

  /*
    If at least as many notes point up as down (or the last note is
    a grace note), make all stems point up.
  */
  static void chooseStemDirection( Vector beamNoteList )
  {
    int singleIter = Note.singleIterationFlag;

    int upCount = 0;
    int downCount = 0;
    boolean isGrace = false;
    for( Enumeration notes = beamNoteList.elements(); notes.
         hasMoreElements(); )
    {
      Note note = ( Note )notes.nextElement();
      isGrace = note.isGraceNote();

      int stemInfo = note.getStemInfo();

      if( stemInfo == 1 ) // up
      {
        upCount++;
      }
      if( stemInfo == 2 ) // down
      {
        downCount++;
      }
      // Count the intervals of a chord too.
      if( !note.isChord() )
      {}
      else
      {
        for( Enumeration noteLevels = note.getIntervals().elements();
             noteLevels.hasMoreElements(); )
        {
          Note chordLevel = ( Note )noteLevels.nextElement();
          stemInfo = note.getStemInfo();

          if( stemInfo == 1 )
          {
            upCount++;
          }

          if( stemInfo == 2 )
          {
            downCount++;
          }

          if( singleIter != 0 )
          {
            break;
          }
        }

      }

      if( singleIter != 0 )
        break;
    }

    if( ( upCount >= downCount ) || isGrace )
      stemDirection = 1;
    else
      stemDirection = 2;
  }

  /** Choose one stem direction for a beam group, as renderBeams does. */
  public static void calcStemDirection( Vector beamNoteList )
  {
    computeLevelExtremes( beamNoteList );
    chooseStemDirection( beamNoteList );
  }

  /** Give every note of a beam group the direction chosen by calcStemDirection. */
  public static void setStemDirection( Vector beamNoteList )
  {
    applyStemDirection( beamNoteList );
  }

  static void applyStemDirection( Vector beamNoteList )
  {
    int singleIter = Note.singleIterationFlag;

    for( Enumeration notes = beamNoteList.elements(); notes.hasMoreElements(); )
    {
      Note note = ( Note )notes.nextElement();

      if( note.getStemInfo() != 0 )
      {
        note.setStemInfo( stemDirection );
      }

      if( singleIter != 0 )
        break;
    }
  }

  /*
    Compute the beam:
    a) The beam connects the beginning and ending notes.
    b) beamY is offset vertically from the anchor point of the
       highest/lowest note (depending on the stem direction).
    defaultBeamSpacing indicates the vertical spacing between
       parallel segments of the beam.
  */
  static void positionBeam( double squish, Vector beamNoteList )
  {
    int singleIter = Note.singleIterationFlag;

    int defaultBeamSpacing = 12;
    beamSpacing = ( int )( defaultBeamSpacing * squish );
    int offset;
    stemOffsetX = 0.0; // center on note

    if( stemDirection == 1 )
    {
      offset = NoteRenderer.getStemOffset( highestNote, squish );
      beamY = highestNote.getDrawingAnchor().getY() - offset;
      stemOffsetX = 14.0 * squish; // right edge
      if( singleIter != 0 )
      {
        offset = NoteRenderer.getStemOffset( lowestNote, squish );
        beamY = lowestNote.getDrawingAnchor().getY() + offset;
        beamSpacing *= ( -1 ); // reverse direction
      }
    }

    else
    {
      offset = NoteRenderer.getStemOffset( lowestNote, squish );
      beamY = lowestNote.getDrawingAnchor().getY() + offset;
      beamSpacing *= ( -1 ); // reverse direction
    }

    Note firstNote = ( Note )beamNoteList.elementAt( 0 );
    Note lastNote = ( Note )beamNoteList.elementAt( ( beamNoteList.size() ) -
                                                    1 );
    beamStartX = firstNote.getDrawingAnchor().getX() + stemOffsetX;
    beamEndX = lastNote.getDrawingAnchor().getX() + stemOffsetX;
  }

  /*
    Draw a stem from each beamable note up or down to the beam.
    Beamable notes too long to take a beam are drawn on their own.
  */
  static void drawStems( Graphics g, double squish, Vector beamNoteList )
  {
    int singleIter = Note.singleIterationFlag;

    double gapAdjust = 5.0;
    double halfGapAdjust = 1.5;

    g.setColor( Color.black );
    int stemLen = ( int )( 14.0 * squish );
    int beamHeight = ( int )( 12.0 * squish );
    int halfBeamHeight = beamHeight / 2;

    for( Enumeration notes = beamNoteList.elements(); notes.hasMoreElements(); )
    {
      Note note = ( Note )notes.nextElement();
      if( !note.isBeamable() )
      {}
      else
      {
        if( note.getNoteDur() < 3 )
        {
          // too long for a beam: draw the note on its own.
          NoteRenderer.drawUnbeamedNote( g,
                          note.getDrawingAnchor().getX(),
                          note.getDrawingAnchor().getY(), stemLen,
                          beamHeight, squish, note );
        }
        else
        {
          double stemX = note.getDrawingAnchor().getX() + stemOffsetX;
          double stemY;
          if( note.getStemInfo() == 2 )
          {
            stemY = Note.getHighest( note ).getDrawingAnchor().getY();

            if( singleIter != 0 )
            {
              stemY = Note.getRoot( note ).getDrawingAnchor().getY();
            }

          }
          else
          {
            stemY = Note.getRoot( note ).getDrawingAnchor().getY();
          }
          if( note.getStemInfo() == 1 )
          {
            stemX -= stemLen;
          }
          double stemLength = Math.abs( beamY - stemY );

          if( note.getStemInfo() == 1 )
          {
            stemLength += ( gapAdjust * squish );
          }
          if( note.getStemInfo() == 2 )
          {
            stemLength -= ( halfGapAdjust * squish );

          }
          NoteRenderer.drawStem( g, stemX, stemY, stemLen, squish, note,
                                 ( stemY + halfBeamHeight ),
                                 stemLength );
          if( singleIter != 0 )
          {
            NoteRenderer.drawUnbeamedNote( g, note.getDrawingAnchor().getX(),
                            note.getDrawingAnchor().getY(), stemLen,
                            beamHeight, squish, note );

          }
        } // Else draw stem
      } // If this is beamable

      if( singleIter != 0 )
      {
        break;
      }

    } // for each note in the range

  }

  /*
    Draw the segments of the beam.
    For each duration, draw one segment per run of notes that are
    at least that short. A run of a single note gets a short stub.
  */
  static synchronized void drawBeamRuns( Graphics g, double squish,
                                         Vector beamNoteList )
  {
    int singleIter = Note.singleIterationFlag;

    g.setColor( Color.black );
    int[] durs =
    {
      3, 4, 5, 6, 7, 8
    };

    for( int i = 0; i < durs.length; i++ )
    {
      int dur = durs[ i ];
      for( int j = 0; j < beamNoteList.size(); j++ )
      {
        RunRange range = findDurationRun( beamNoteList, j, dur );
        if( range.isValid() )
        {
          drawBeamRun( g, squish, beamNoteList, range );
          j = range.getEndIndex(); // j++ then steps past the run
        } // If this is a valid range

        if( singleIter != 0 )
          break;
      }

      beamY += beamSpacing; // offset for each note duration
      if( singleIter != 0 )
        break;
    }
  }

  static synchronized void drawBeamRun( Graphics g, double squish,
                                        Vector beamNoteList, RunRange range )
  {
    int singleIter = Note.singleIterationFlag;

    Note nextNote = ( Note )beamNoteList.elementAt( range.getStartIndex() );
    beamStartX = nextNote.getDrawingAnchor().getX() + stemOffsetX;

    if( ( range.length() - intervalCount ) != 1 )
    {
      // Run is longer than one note, not counting intervals.
      nextNote = ( Note )beamNoteList.elementAt( range.getEndIndex() );
      beamEndX = nextNote.getDrawingAnchor().getX() + stemOffsetX;
      if( singleIter == 0 )
      {
        drawBeamBar( g, squish );
        return;
      }
    }
    // Single note: draw a stub beside its stem.
    int stemLen = ( int )( 14.0 * squish );
    if( range.getStartIndex() == 0 )
    {
      beamEndX = beamStartX + stemLen;
      if( singleIter != 0 )
      {
        beamEndX = beamStartX;
        beamStartX -= stemLen;
      }
    }
    else
    {
      beamEndX = beamStartX;
      beamStartX -= stemLen;
    }
    drawBeamBar( g, squish );
  }

  public static synchronized RunRange findDurationRun( Vector beamNoteList,
                                                       int start, int dur )
  {
    int singleIter = Note.singleIterationFlag;
    RunRange range = new RunRange();
    /*
      A run ends at the first note whose duration value is below dur.
    */
    intervalCount = 0;

    /*
      start at start, and look ahead to find end of beam.
    */
    for( int i = start; i < beamNoteList.size(); i++ )
    {
      Note cand = ( Note )beamNoteList.elementAt( i );
      if( cand.isInterval() )
      {
        intervalCount++;
      }
      if( !( cand.getNoteDur() >= dur ) )
      {
        if( range.isRunInProgress() )
        {
          range.setEndIndex( Math.max( range.getStartIndex(), i - 1 ) );
        }
        range.setRunInProgress( false );
        if( singleIter == 0 )
          break;
      }
      else
      {
        if( !range.isRunInProgress() )
        {
          range.setStartIndex( i );
          range.setRunInProgress( true );
        }

      }

      if( singleIter != 0 )
        break;
    }
    if( range.isRunInProgress() )
    {
      range.setEndIndex( beamNoteList.size() - 1 ); // last note
    }

    return range;
  }

  static void drawBeamBar( Graphics g, double squish )
  {
    double w = beamEndX - beamStartX;
    Graphics2D g2 = ( Graphics2D )g;
    g2
    .fill( new Rectangle2D.Double( beamStartX, beamY, w,
                                   ( 12.0 * squish ) / 2.0 ) );

  }

  static boolean containsShortDurs( Vector beamNoteList )
  {
    boolean result = false;
    int singleIter = Note.singleIterationFlag;

    for( Enumeration notes = beamNoteList.elements(); notes.hasMoreElements();
       )
    {
      Note note = ( Note )notes.nextElement();
      if( ( note.getNoteDur() < 3 ) )
      {
        result = true;
        if( singleIter != 0 )
        {
          break;
        }
      }

      if( singleIter != 0 )
      {
        break;
      }
    }

    return result;
  }

  public static boolean containsDursBiggerThanEighth( Track t, int startIndex,
    int endIndex )
  {
    Vector beamNoteList = new Vector();
    int singleIter = Note.singleIterationFlag;

    for( int i = startIndex; i < endIndex; i++ )
    {
      beamNoteList.addElement( t.get( i ) );

      if( singleIter != 0 )
      {
        break;
      }
    }
    return containsShortDurs( beamNoteList );
  }

  static void drawTuplet( Graphics g, double squish, Vector beamNoteList )
  {
    int singleIter = Note.singleIterationFlag;
    int tuplet = ( ( Note )beamNoteList.elementAt( 0 ) ).getTuplet();

    hasShortNotes = containsShortDurs( beamNoteList );

    double sl = 14.0 * squish;
    double bh = 12.0 * squish;
    for( Enumeration notes = beamNoteList.elements(); notes.hasMoreElements();
       )
    {
      Note note = ( Note )notes.nextElement();
      if( tuplet != note.getTuplet() )
      {
        NoteRenderer.markTupletMismatch( g,
                        note.getDrawingAnchor().
                        getX(), note.getDrawingAnchor().
                        getY(), sl, bh, squish,
                        note, true );
      }

      if( singleIter != 0 )
      {
        break;
      }
    }
    double yNum;
    if( stemDirection == 1 )
    {
      yNum = beamY - bh / 2;
    }
    else
    {
      yNum = beamY + ( bh * 2 );
    }
    FontMetrics fm = g.getFontMetrics();
    int width = fm.stringWidth( tuplet + "" );
    // centered between start and end
    double xNum = ( ( beamStartX + beamEndX ) / 2 ) - ( width / 2 );
    if( tuplet != 0 )
    {
      if( !NoteRenderer.renderTupletNumber( g, tuplet, xNum, yNum,
                                            ( Note )beamNoteList.
                                            elementAt( 0 ), squish ) )
      {
        Graphics2D g2 = ( Graphics2D )g;
        g2
        .drawString( tuplet + "", ( float )xNum, ( float )yNum );

      }
    }

    if( hasShortNotes )
    {
      drawTupletBracket( g, xNum, width, yNum, sl, bh );
    }
  }

  private static String errorText = decode( "" );
  public static final String copyright = decode( "" );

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
          mask = 125;
          break;
        case 1:
          mask = 16;
          break;
        case 2:
          mask = 15;
          break;
        case 3:
          mask = 121;
          break;
        default:
          mask = 95;
          break;
      }
      chars[ i ] = ( char )( chars[ i ] ^ mask );
    }
    return new String( chars ).intern();
  }

  static void drawTupletBracket( Graphics g, double xNum, int width,
                                 double yNum, double sl, double bh )
  {
    int singleIter = Note.singleIterationFlag;

    double xStart = beamStartX - sl / 2;
    double xEnd = beamEndX + sl / 2;
    double gapWidth = ( ( xEnd - xStart + 1 ) - width - sl ) / 2;
    double yTop = yNum - bh / 2;
    double yBottom;
    if( stemDirection == 1 )
    {
      yBottom = yTop + bh;
      if( singleIter != 0 )
      {
        yBottom = yTop - bh;
      }
    }

    else
    {
      yBottom = yTop - bh;
    }
    // Draw the horizontals, two pixels thick.
    for( int i = 0; ( i < 2 ); i++ )
    {
      Graphics2D g2 = ( Graphics2D )g;
      g2
      .draw( new Line2D.Double( xStart, yTop + i,
                                xStart + gapWidth, yTop + i ) );

      if( singleIter != 0 )
      {
        break;
      }
    }

    for( int i = 0; ( i < 2 ); i++ )
    {
      Graphics2D g2 = ( Graphics2D )g;
      g2
      .draw( new Line2D.Double( xEnd, yTop + i,
                                xEnd - gapWidth, yTop + i ) );

      if( singleIter != 0 )
      {
        break;
      }
    }
    // Draw the vertical ends of the bracket
    Graphics2D g2 = ( Graphics2D )g;
    g2
    .draw( new Line2D.Double( xStart, yTop, xStart, yBottom ) );

    g2
    .draw( new Line2D.Double( xEnd, yTop, xEnd, yBottom ) );

  }

  static void computeLevelExtremes( Vector beamNoteList )
  {
    maxLevel = 0;
    minLevel = 256;
    highestNote = ( Note )beamNoteList.elementAt( 0 );
    lowestNote = ( Note )beamNoteList.elementAt( 0 );
    for( Enumeration notes = beamNoteList.elements(); notes.hasMoreElements(); )
    {
      Note note = ( Note )notes.nextElement();
      int level = note.getLevel();
      if( level > maxLevel )
      {
        maxLevel = level;
        highestNote = note;
      }
      if( level < minLevel )
      {
        minLevel = level;
        lowestNote = note;
      }

      if( Note.singleIterationFlag != 0 )
      {
        break;
      }
    }
  }
}
