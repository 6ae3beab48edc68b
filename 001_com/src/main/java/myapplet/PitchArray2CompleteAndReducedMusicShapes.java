/*
 * A command-line main that runs a pitch array through the ProcessPitchArray_LORIA pipeline into a
 * score and splits the score into figures with ReduceScore. It then prints two flattened listings
 * kept in static lists. In the first, each figure is reduced by three elimination passes and
 * stripped of its edge notes. In the second, each figure loses only its first and last notes. Each
 * listing stores a (pitch, duration) pair per note and ends every figure with the pair -1.5, 0.01.
 */
package myapplet;

import com.softsynth.jmsl.MusicList;
import com.softsynth.jmsl.MusicShape;

import landeRel.ProcessPitchArray_LORIA;
import landeRel.ReduceScore;

import java.util.ArrayList;

public class PitchArray2CompleteAndReducedMusicShapes
{
    /**
     * This array is empty; the note extraction below needs at least one block.
     */
    static double[] PitchArray =  new double[0];
    static ArrayList<Double> allRereducedFiguresArraylist = new ArrayList<Double>();
    static ArrayList<Double> allRetrievedFiguresArraylist = new ArrayList<Double>();
    private static final long serialVersionUID = 1L;

    static MusicShape scoreMusicShape;
    MusicList scoreList;
    static MusicShape[] figureMusicShape ;
    static MusicShape[] figureMusicShape_copy;
        static MusicShape[] figureMusicShape_light;


    public static void main(String[] args)
    {
        System.out.println("first line in main");
        double[] myArray = ProcessPitchArray_LORIA.postProcessPitchArray(PitchArray);
        System.out.println("About to call pitchArray2WeightedNotesArray()");
        double[] myWeightedNotesArray = ProcessPitchArray_LORIA.pitchArray2WeightedNotesArray(myArray);
        scoreMusicShape = ProcessPitchArray_LORIA.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644);
        // Dimension 2 is amplitude; notes with amplitude 0.0 get pitch 0.0 through set(value,
        // element, dimension), so the loop below treats them as rests.
        for (int r=0; r<scoreMusicShape.size();r++)
        {
          if (scoreMusicShape.get(r,2)==0.0)
              scoreMusicShape.set(0.0, r, 1);
        }
     // while the 2 last notes are silent, remove the one before the last
        while(scoreMusicShape.size() > 1 && scoreMusicShape.get(scoreMusicShape.size()-1, 1) == 0.0 && scoreMusicShape.get(scoreMusicShape.size()-2, 1) == 0.0)
        {
            scoreMusicShape.remove(scoreMusicShape.size()-2);
        }
        
        // Three separate calls on the same score; the reduction loop edits the first result and
        // the light loop edits the third.
        figureMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
        figureMusicShape_copy=ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
        figureMusicShape_light=ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
        
        // This is the same array as figureMusicShape, not a copy, so each assignment below also
        // replaces figureMusicShape's entry.
        MusicShape[] reducedMusicShape = figureMusicShape;
        for (int i=0;i<reducedMusicShape.length;i++)
        {
        		// The passes run in this order, each taking the previous pass's result.
        		reducedMusicShape[i]=ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
        		reducedMusicShape[i]=ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
        		reducedMusicShape[i]=ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);


        		for (int j=0;j<reducedMusicShape[i].size();j++)
        		{
        			if (reducedMusicShape[i].get(j, 2)==0.0)
        				reducedMusicShape[i].set(0.0, j, 1);
        		}


        		// The first note's duration (dimension 0) becomes the figure's start delay before
        		// that note is removed. For example, a 4-note figure starting with duration 0.5
        		// ends with start delay 0.5 and its 2 middle notes.
        		reducedMusicShape[i].setStartDelay(reducedMusicShape[i].get(0,0));
        		reducedMusicShape[i].remove(0);
        		if (reducedMusicShape[i].size()!=0)
        			reducedMusicShape[i].remove(reducedMusicShape[i].size()-1);
        }

    	System.out.println("reducedMusicShape.length=");
    	for(int a=0;a<reducedMusicShape.length;a++)
    	{
    		System.out.println("reducedMusicShape.print()=");
    		reducedMusicShape[a].print();
   		    
    		for(int b=0;b<reducedMusicShape[a].size();b++)
    		{
    			// Pitch is stored before duration for each note.
    			allRereducedFiguresArraylist.add(reducedMusicShape[a].get(b,1));
    			allRereducedFiguresArraylist.add(reducedMusicShape[a].get(b,0));
    		}
    		// The pair -1.5, 0.01 ends each figure's entries in the listing.
    		allRereducedFiguresArraylist.add(-1.5);
    		allRereducedFiguresArraylist.add(0.01);
    	}
    	
    	System.out.println("allReducedFiguresArraylist");
    	for (int z=0;z<allRereducedFiguresArraylist.size();z++)
    		System.out.println(allRereducedFiguresArraylist.get(z));

      	//***********************************************************
    	
        for(int i=0;i<figureMusicShape_light.length;i++)
        {
        	       	// removing first and last note in each figure
        			figureMusicShape_light[i].remove(0);
        			if(figureMusicShape_light[i].size()!=0)
        				figureMusicShape_light[i].remove(figureMusicShape_light[i].size()-1);   	 	
  			    }
    	System.out.println("figureMusicShape_light.length="+figureMusicShape_light.length);
    	for(int a=0;a<figureMusicShape_light.length;a++)
    	{
    		System.out.println("figureMusicShape_light["+a+"].size()="+figureMusicShape_light[a].size());
    		System.out.println("figureMusicShape_light.print()=");
    		figureMusicShape_light[a].print();
    	
    		for(int b=0;b<figureMusicShape_light[a].size();b++)
    		{
    			allRetrievedFiguresArraylist.add(figureMusicShape_light[a].get(b,1));
    			allRetrievedFiguresArraylist.add(figureMusicShape_light[a].get(b,0));
    		}
    		allRetrievedFiguresArraylist.add(-1.5);
    		allRetrievedFiguresArraylist.add(0.01);
    	}    	
    	
    	System.out.println("allRetrievedFiguresArraylist");
    	for (int z=0;z<allRetrievedFiguresArraylist.size();z++)
    		System.out.println(allRetrievedFiguresArraylist.get(z));
    	System.out.println("last line in main");
    	
	}
}
