package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.score.Tempo;
import com.softsynth.jmsl.util.TimeSignature;

public class MeasureExtractor {
	MusicShape sourceShape;
	MusicShape extractedShape;
	TimeSignature timeSignature;
	Tempo tempo;
	double startTime;
	
	public MeasureExtractor() {
	}
	
	/**
	* Set the source MusicShape.
	*
	* @param sourceShape the source MusicShape.
	*/
	public void setSourceShape(MusicShape sourceShape) {
		this.sourceShape = sourceShape;
	}
    
	/**
	* Set the Measures TimeSignature. 
	*
	* @param timeSignature
	*/
	public void setTimeSignature(TimeSignature timeSignature) {
		this.timeSignature = timeSignature;
	}
    
	/**
	* Set the Tempo.  If not set a time stretch of 1.0 will be presumed.
	*
	* @param tempo
	*/
	public void setTempo(Tempo tempo) {
		this.tempo = tempo;
	}
    
	/**
	* Set the starting time of the measure in the source MusicShape.
	*
	* @param startTime time of the start of the measure in the source MusicShape.
	*/
	public void setStartTime(double startTime) {
		this.startTime = startTime;
	}
	
	/**
	* Get the starting time of the measure in the source MusicShape.
	*
	* @return double time of the start of the measure in the source MusicShape.
	*/
	public double getStartTime() {
		return startTime;
	}
	
	/**
	* Extract the measure identified by the startTime.
	*
	* A measure is a collection of Notes in the MusicShape that
	* start within the duration of the measure. The duration of
	* the measure is calculated by multiplying the totalTime of
	* the TimeSignature by the time stretch of the Tempo.
	*
	* @return the end time of the extracted measure in source relative time,
	*         or -1.0 if no note starts at or after the startTime.
	*/
	public double extract() { 
		boolean stop = BeatDivisionSchemeList.stopEarly; 
		
		// create new MusicShape to place extracted Notes into   
		extractedShape = new MusicShape(sourceShape.dimension());  
        
		// locate first note in measure
		int i = 0; double noteTime = -1.0; boolean foundFirst = false;
		while ((i < sourceShape.size()) && (!foundFirst))
		{
		   noteTime = sourceShape.get(i, 0);
		   foundFirst = noteTime >= startTime;
		   i++;
		   if (stop) break;
		}
		if (!foundFirst) return -1.0;   // nothing to do
		i--;                            // i now indexes the first note in the measure   
        
		// calculate measure duration
		double tempoStretch = 1.0;
		if (tempo != null)
		{
			tempoStretch = tempo.getTimeStretch();
		}
		double endTime = startTime + (timeSignature.getTotalTime() * tempoStretch);
		boolean startsBeforeEnd = noteTime < endTime; 
		
		// copy the measure into the new MusicShape
		while ((i < sourceShape.size()) && (startsBeforeEnd))
		{
		   double[] row = new double[sourceShape.dimension()];  
		   System.arraycopy(sourceShape.get(i), 0, row, 0, row.length);
		   if (isPlayable(row))
		   {
			   row[0] -= startTime;
			   extractedShape.add(row);
		   }
		   i++;
		   if (i < sourceShape.size())
		   {
		   	 startsBeforeEnd = sourceShape.get(i, 0) < endTime;
		   }
		   if (stop) break;
		}	
		
		// rescale time if score has a tempo
		rescaleExtracted(tempoStretch);			
		
		return endTime;
	}
	
	private boolean isPlayable(double[] row)
	{
		boolean playable = true;
		if ((row[1] == 0.0) || (row[2] == 0.0))
		{
			playable = false;
		}
		return playable;
	}

	void rescaleExtracted(double tempoStretch)
	{
		if ((tempoStretch != 1.0) && (extractedShape.size() != 0))
		{
			double extractedEndTime = extractedShape.get(extractedShape.size() - 1, 0) + 
										extractedShape.get(extractedShape.size() - 1, 3);
			extractedShape.scale(1/tempoStretch, 0, extractedShape.size() - 1, 0);
			extractedShape.scale(1/tempoStretch, 0, extractedShape.size() - 1, 3);
		}
	}

	/**
	* Get the extracted MusicShape.
	*
	* @return the extracted MusicShape.
	*/
	public MusicShape getExtractedMusicShape() {
		return extractedShape;
	}
	
	
	public static void main(String[] args) {
		MusicShape ms = new MusicShape(4);
		ms.add(0.0, 60.0, 120.0, 0.5);
		ms.add(1.0, 61.0, 120.0, 0.5);
		ms.add(2.0, 62.0, 120.0, 0.5);
		ms.add(3.0, 63.0, 120.0, 0.5);

		MeasureExtractor me = new MeasureExtractor();
		me.setSourceShape(ms);
		me.setTimeSignature(new TimeSignature(3,4));
		me.setStartTime(0.);
		// Windows advance by 3/4 each pass until extract returns -1 because no element is left.
		double end;
		while ((end = me.extract()) != -1.0) {
			me.getExtractedMusicShape().print();
			me.setStartTime(end);
		}
		System.out.println("Done");
	}

}
