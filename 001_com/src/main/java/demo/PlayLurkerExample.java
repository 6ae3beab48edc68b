package demo;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.PlayLurker;
import com.softsynth.jmsl.Playable;

public  class PlayLurkerExample implements PlayLurker
	{
// A PlayLurker that records every element played by the MusicShape it is added to
// into its own MusicShape.
 

  MusicShape recordedElements;
  
  public PlayLurkerExample()
{
// Four dimensions, like the shapes it records; in each recorded element dimension 0 holds the play
// time, not the duration.
recordedElements= new MusicShape(4);	
}
  
  
  public MusicShape getRecordedMusicShape()
  {
  	return recordedElements;
  	} 

  /**
   * Called once per element played. The cast means this lurker may only be added to a MusicShape.
   */
  public void notifyPlayLurker(double playTime, MusicJob j,int elementIndex) 
		{
		MusicShape s=(MusicShape)j;

		// get the element just played
		double[] elementBeingPlayed=s.get(elementIndex);

		// store a copy of it in the recorded MusicShape
	 	recordedElements.add(elementBeingPlayed);
	 	
		// put the play time into dimension 0 of the element just recorded
		recordedElements.set(playTime,recordedElements.size()-1,0);
		}

	public static void main(String args[])
		
		{		
		PlayLurkerExample myRecorder=new PlayLurkerExample();
		
		MusicShape someMusicShape= new MusicShape(4);
		someMusicShape.add(1.0,60.0,.6,.8);
		someMusicShape.add(1.0,61.0,.6,.8);
		someMusicShape.add(1.0,62.0,.6,.8);
		someMusicShape.setRepeats(3);
		someMusicShape.setRepeatPause(3.0);
		
		// Added before launch so the first element played is already recorded.
		someMusicShape.addPlayLurker(myRecorder);
		
		someMusicShape.launch(JMSL.now());
		
		// print the recorded elements when the shape stops
		someMusicShape.addStopPlayable( 
		new Playable(){
	public double play(double playtime,Composable c) throws InterruptedException
		{		
		MusicShape recordedMusicShape =myRecorder.getRecordedMusicShape();
		recordedMusicShape.print();
		return 0.0;
		}
		});
		}
	}
