package com.softsynth.jmsl.score.max;

import com.cycling74.max.MaxObject;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.max.MaxInstrument;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Orchestra;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreFrame;
import com.softsynth.jmsl.score.SelectionBuffer;

/** 
 * Max object for creating a JMSL score.
 * <pre>
 * create a new score
 * makeScore
 * show and hide the score
 * showScore
 * hideScore
 * make a note
 * addNote &lt;staff&gt; &lt;duration&gt; &lt;midiPitch&gt; &lt;midiVelocity&gt; &lt;midiChannel&gt;
 * numStaves &lt;num staves for new score, default is 2&gt;
 * width &lt;pixel width of new score, default is 800 pixels&gt;
 * height &lt;pixel height of new score, default is 400 pixels&gt;
 * play
 * playScore
 * stop play
 * stopScore
 * deleteScore
 * </pre>
 */
public class NewJMSLScore extends MaxObject
{
 public NewJMSLScore()
 {
  JMSL.setViewFactory(new ViewFactorySwing());

  post (messages[5]);
 	String[]	shared=getSharedStrings();
  post (messages[1]);
  declareAttribute(messages[4] );
  declareAttribute(messages[6] );
  declareAttribute(messages[3] );
	if (shared==null)	Note.setStringTable(new String[3]);
 }
 

 private void createScore()
 {
 
  	score = new Score(numStaves, width,  height);
		String[]	shared=getSharedStrings();
		score.addMeasure();
		score.setName(messages[2] +(scoreCount++));
		Orchestra orchestra = new Orchestra();
		MaxInstrument.resetInstrumentIndex();
		// without shared strings the first instrument is added before the bound is checked
		for( int i=0;(shared==null && i==0) || i < numStaves; i++ )
		{
			MaxInstrument spl = new MaxInstrument();
			spl.setName( messages[0] +i );
			orchestra.addInstrument(spl);
		}

		score.setOrchestra( orchestra);
		return;
 }

 public void makeScore()
 {
		if( scoreFrame == null)
		{
			scoreFrame = new ScoreFrame();
			scoreFrame.setAutoOpenMixerFrame(false);
			scoreFrame.setSize(width + 30, height + 30);
			scoreFrame.addWindowListener( new ScoreWindowListener(this));
		}
		createScore();
		scoreFrame.setVisible(true);
		scoreFrame.addScore( score );
		scoreFrame.toFront();
 }

 public void showScore()
 {
		scoreFrame.setVisible(true);
 }

 public void hideScore()
 {
		scoreFrame.setVisible(false);
 }

 public void playScore()
 {
	if( scoreFrame == null ) return;
	Score theScore = scoreFrame.getCurrentScore();
	if( theScore != null )
	{
		theScore.setNoteFlash(true);
		theScore.getControlPanel().setLoop(false);
		theScore.getControlPanel().launch(JMSL.now(),0,score.size()-1,false);
	}
 }

 public void stopScore()
 {
	if( scoreFrame == null ) return;
	Score theScore = scoreFrame.getCurrentScore();
	if( theScore != null ) theScore.getControlPanel().finish();
 }

 /**
  * addNote
  * @param staff
  * @param dur
  * @param pitch
  * @param amp
  * @param channel
  */
 public void addNote (int  staff, double  dur, double  pitch, double  amp, double  channel)
 {
  	String[]	shared=getSharedStrings();
	if( scoreFrame == null ) return;
	Score theScore = scoreFrame.getCurrentScore();
	if( theScore != null )
	{
		Instrument inst = score.getMeasure(0).getStaff(staff).getInstrument();
		if( inst != null )
		{
			DimensionNameSpace dims = inst.getDimensionNameSpace();
			theScore.setCurrentStaffNumber(staff);
			double refs[] = MusicShape.getDefaultArray( dims );
			refs[0] = dur; refs[1] = pitch; refs[2] = amp; refs[3] = channel;
			theScore.addNote( dims, refs);
			if (shared==null) theScore.addNote( dur, pitch, amp, channel );
		}
		else
		{
			theScore.addNote( dur, pitch, amp, channel );
		}
		theScore.render();
	}
	

 }

 public void deleteScore()
 {
	if( scoreFrame != null ) 
	{
		scoreFrame.setVisible( false );
		scoreFrame.dispose();
		scoreFrame = null;
		score = null;
		Score.deleteCanvas();
		com.softsynth.jmsl.score.SelectionBuffer.disposeEditFrame();
	}
 }

	private ScoreFrame	scoreFrame;
	private Score		score;
	private int scoreCount=0;
	/*
	attributes for score (max atributes and variables are same as java names)
	*/
 /**
  * numStaves
  * This is an integer that tells the number of staves you want to be display in the new score
  */

	public int numStaves = 2;
	
 /**
  * width
  * This is an integer that tells the width of the score you want to display.
  */

	public int width = 800;
	
 /**
  * height
  * This is an integer that tells the height of the score you want to display.
  */

	public int height = 400;

 static public void setSharedStrings(String[] prefix)
 {
  sharedStrings = prefix;
 }
 
 static public String[] getSharedStrings()
 {
  return sharedStrings;
 }
 
 private static String[] sharedStrings;
 
 private static final String[] messages;

 static
 {
  String[] decoded = new String[7];
  int count = 0;
  String data = "";
  int dataLength = ""
          .length();
  String[] initialShared = new String[3];
  char chunkLength = '\u0007';
  setSharedStrings(initialShared);
  int position = -1;
  decoding:
  while (dataLength > 0)
  {
   int key = 68;
   position++;
   String chunk = data.substring(position, position + chunkLength);
   int mode = -1;
   while (true)
   {
    int chunkMode = mode;
    char[] chars = chunk.toCharArray();
    int charCount = chars.length;
    int index = 0;
    int chunkKey = key;
    boolean checkEnd = charCount > 1;
    while (true)
    {
     if (checkEnd)
     {
      if (charCount <= index)
      {
       String value = new String(chars).intern();
       switch (chunkMode)
       {
       case 0:
        decoded[count++] = value;
        if ((position += chunkLength) < dataLength)
        {
         chunkLength = data.charAt(position);
         break;
        }
        break decoding;
       default:
        decoded[count++] = value;
        if ((position += chunkLength) < dataLength)
        {
         chunkLength = data.charAt(position);
         continue decoding;
        }
        data = "";
        dataLength = ""
                .length();
        chunkLength = '8';
        position = -1;
        break;
       }
       key = 30;
       position++;
       chunk = data.substring(position, position + chunkLength);
       mode = 0;
       break;
      }
      checkEnd = false;
      continue;
     }
     int xorIndex = index;
     int xorKey = chunkKey;
     while (true)
     {
      int mask;
      switch (index % 7)
      {
      case 0:
       mask = 35;
       break;
      case 1:
       mask = 16;
       break;
      case 2:
       mask = 42;
       break;
      case 3:
       mask = 108;
       break;
      case 4:
       mask = 4;
       break;
      case 5:
       mask = 42;
       break;
      default:
       mask = 82;
       break;
      }
      chars[xorIndex] = (char) (chars[xorIndex] ^ (xorKey ^ mask));
      index++;
      if (chunkKey != 0)
      {
       checkEnd = true;
       break;
      }
      xorKey = chunkKey;
      xorIndex = chunkKey;
     }
    }
   }
  }
  messages = decoded;
 }
}
