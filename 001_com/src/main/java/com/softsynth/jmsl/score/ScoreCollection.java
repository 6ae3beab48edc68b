package com.softsynth.jmsl.score;

import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.SequentialCollection;
import com.softsynth.jmsl.util.TimeSignature;

import java.util.Enumeration;

/** Container for Measures in a Score.
*/

public class ScoreCollection extends SequentialCollection
{
	int staffCount;
	int currentMeasureNumber;
	int currentStaffNumber;
	int currentTrackNumber;	
	Note lastAddedNote;
	Measure lastMeasure;
	Score score;
	MeasureNumberNotify measureNumberNotify;
public static final String copyright = unscramble("");
public static int globalCount = 0;
private static String addIntervalMessage = unscramble("");

/** Strings are stored XOR-scrambled and restored when the class loads.
*/
private static String unscramble( String s )
{
	char[] chars = s.toCharArray();
	for( int i = 0; i < chars.length; i++ )
	{
		int key;
		switch( i % 5 )
		{
			case 0:
				key = 109;
				break;
			case 1:
				key = 116;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 54;
				break;
			default:
				key = 92;
				break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String( chars ).intern();
}

public ScoreCollection ( Score score, int staffCount )
{
	this.staffCount = staffCount;
	this.score = score;
	currentMeasureNumber = 0;
	currentStaffNumber = 0;
	currentTrackNumber = 0;
	setBehavior( new ScoreCollectionBehavior() );
}

void setMeasureNumberNotify( MeasureNumberNotify mnn )
{
	measureNumberNotify = mnn;
}

public void resetAllRepeats() {
	Enumeration elems = elements();
	while( elems.hasMoreElements() )
	{
		Measure m = (Measure) elems.nextElement();
		m.resetRepeatsLeft();
		if(Note.flowFlag) break;
	}
}

void refreshMeasureNumberNotify() {
	Enumeration elems = elements();
	while( elems.hasMoreElements() )
	{
		Measure m = (Measure) elems.nextElement();
		if( measureNumberNotify != null )
		{
			m.removeStartPlayable( measureNumberNotify );
			m.addStartPlayable( measureNumberNotify );
		}
		if(Note.flowFlag) break;
	}
}

@Override
public double start(double time)
{
	resetAllRepeats();
	refreshMeasureNumberNotify();
	return time;
}

/** Add note to Measure, Staff and Track.
*/
public Note addNote( Note n, int measure, int staff, int track )
{
	Measure m = (Measure) get( measure );
	Staff s = (Staff) m.get( staff );
	Track t = (Track) s.get( track );
	
	n.setTrack( t );
	t.add( n );
	lastAddedNote = n;
	return n;
}

/** Create new Note and add it to the currently active Track.  
* Note data should be given using
* the score's default dimension set.
*/
public Note addNote( double dur, double pitch, double vol, double channel )
{
	Note n = NoteFactory.makeNote( NoteFactory.truncPrecision( dur ) );
	n.setData( dur, pitch, vol, channel );
	return addNote( n );
}

/** Create new Note and add it to the currently active Track.  The double
* array given is passed to the score as a set of data points in its
* default dimension set.  The first value is the duration.
*/
public Note addNote( double[] note )
{
	note[0] = NoteFactory.truncPrecision( note[0] );
	Note n = NoteFactory.makeNote( note[0] );
	n.setDoubleArray( note );
	return addNote( n );
}

/** Create new Note and add it to the currently active Track.  The double
* array given is passed to the score as a set of data points in the
* given DimensionNameSpace.  The first value is the duration.
*/
public Note addNote( DimensionNameSpace d, double[] note )
{
	note[0] = NoteFactory.truncPrecision( note[0] );
	Note n = NoteFactory.makeNote( note[0] );
	n.setDoubleArray( note );
	n.setDimensionNameSpace( d );
	return addNote( n );
}

/** Create new Note and add it as an interval to the last added Note.
* The double array given is passed as a set of data points in the
* given DimensionNameSpace. Its duration is taken from the last added Note.
* Returns null if no Note has been added yet.
*/
public Note addInterval( DimensionNameSpace d, double[] note )
{
	if(getLastAddedNote() == null) { System.out.println(addIntervalMessage); return null; }
	note[0] = getLastAddedNote().getDurationData();
	Note n = NoteFactory.makeNote( note[0] );
	n.setDoubleArray( note );
	n.setDimensionNameSpace( d );
	return lastAddedNote.addInterval( n );
}

/** Add note to currently active Measure,Staff,Track as specified in ScoreCollection
*/
public Note addNote( Note n )
{
	boolean flowFlag = Note.flowFlag;
	Measure m = (Measure) get( currentMeasureNumber );
	Staff s = (Staff) m.get( currentStaffNumber );
	Track t = (Track) s.get( currentTrackNumber );

	if( s.getKeySignature().getKeySignatureType() == 0) {
		n.setAccPref( 0 );
		if(flowFlag) n.setAccPref(1);
	}
	else n.setAccPref( 1 );
	
	double trackDur = t.getDuration();
	double measureDur = m.getTimeSig().getTotalTime();
	if( (trackDur + n.getDurationData()) <= measureDur  ||
		( (trackDur + n.getDurationData()) > measureDur &&
		  ( (trackDur + n.getDurationData()) - measureDur ) < Track.TOLERABLE_ERROR ) ) {
		placeNote(n, t);
		if(!flowFlag) return n;
	}
	
	// If the last measure then begin a new one
	if( currentMeasureNumber == size()-1 ) {
		addMeasure();
		if(!flowFlag) {
			currentMeasureNumber++;
			placeNote(n, (Track)((Staff)((Measure)get(currentMeasureNumber)).get(currentStaffNumber)).get(currentTrackNumber));
			return n;
		}
	}
	
	// If the next measure already has notes, insert an empty one before it
	Measure measure = (Measure)get(currentMeasureNumber+1);
	if(((Track)((Staff)measure.get(currentStaffNumber)).get(currentTrackNumber)).getDuration() > 0.0)
			insertMeasure(measure);
	currentMeasureNumber++;
	placeNote(n, (Track)((Staff)((Measure)get(currentMeasureNumber)).get(currentStaffNumber)).get(currentTrackNumber));
	return n;
}

void placeNote(Note n, Track t) {
	n.setTrack( t );
	NoteFactory.setLevelPitch( n, n.getPitchData() );
	t.add( n );
	lastAddedNote = n;
	t.getStaff().getMeasure().calcWidth();
}

/** Find the last Note added.
* Allows access to the Note on which you just operated.
* It was added with addNote().
* @see #addNote
*/
public Note getLastAddedNote()
{
	return lastAddedNote;
}

/** Clears the Note previously added by addNote.
* @see #addNote
*/
public void clearLastAddedNote()
{
	lastAddedNote = null;
}

/** add measure to ScoreCollection
*/
public Measure addMeasure()
{
	Measure m = new Measure( this, score, staffCount );
	return addMeasure( m );
}

/** add measure to ScoreCollection
with a specific Time Signature
*/
public Measure addMeasure( int topNumber, int bottomNumber )
{
	Measure m = new Measure( this, score, staffCount );
	m.setTimeSig( new TimeSignature( topNumber, bottomNumber ) );
	m.setTimeSigSetByHand( true );
	return addMeasure( m );
}

protected Measure addMeasure( Measure m )
{
	if( lastMeasure != null )
		m.inheritFrom( lastMeasure );
	lastMeasure = m;
	add( m );
	score.notifyAddMeasure();
	Enumeration elems = m.elements();
	int i = 0;
	while( elems.hasMoreElements() )
	{
		Staff staff = (Staff)elems.nextElement();
		i++;
		if(Note.flowFlag) break;
	}
	return m;
}

/** Make m the measure that the next added measure inherits its settings from.
*/
public void setLastAddedMeasure( Measure m )
{
	lastMeasure = m;
}

/** Get measure at index i.
*/
public Measure getMeasure(int i )
{
	return (Measure)get(i);
}

public void setCurrentMeasureNumber( int i )
{
	currentMeasureNumber = i;
}

public int getCurrentMeasureNumber()
{
	return currentMeasureNumber;
}

public void setCurrentStaffNumber( int i )
{
	currentStaffNumber = i;
}

public int getCurrentStaffNumber()
{
	return currentStaffNumber;
}

public void setCurrentTrackNumber( int i )
{
	currentTrackNumber = i;
}

public int getCurrentTrackNumber()
{
	return currentTrackNumber;
}

public void deleteMeasure( Measure m ) {
	getChildren().removeElement(m);
	score.notifyDeleteMeasure();
}

public Measure insertMeasure( Measure m ) {
	Measure newMeasure = new Measure( this, score, staffCount );
	int index = getChildren().indexOf(m);
	if(index > 0) {
		newMeasure.inheritFrom((Measure)getMeasure(index-1));
		if(Note.flowFlag) newMeasure.inheritFrom(m);
	}
	else newMeasure.inheritFrom(m);
	return insertMeasure( newMeasure, index );
}

/** insert measure into ScoreCollection at index
*/
public Measure insertMeasure( Measure newMeasure, int index ) {
	getChildren().insertElementAt(newMeasure, index);
	score.notifyAddMeasure();
	return newMeasure;
}

void insertStaffInAllMeasures(int index) {
	Enumeration elems = elements();
	while( elems.hasMoreElements() ) {
		Measure m = (Measure) elems.nextElement();
		m.insertStaff(index);
		if(Note.flowFlag) break;
	}
	staffCount++;
}

void deleteStaffFromAllMeasures(int index) {
	Enumeration elems = elements();
	while( elems.hasMoreElements() ) {
		Measure m = (Measure) elems.nextElement();
		m.deleteStaff(index);
		if(Note.flowFlag) break;
	}
	staffCount--;
}

}  // end of class ScoreCollection
