/*
 * Edit operation that sets the stored pitch on the EditManager's pressed note, then calls
 * NoteFactory.updateFromPitch on that same note, in that order.
 */
package com.softsynth.jmsl.score;

class PitchTransform extends NotePropertiesTransform {
	final EditManager manager;
	private final double pitch;

	PitchTransform(EditManager m, double pitch) {
		manager = m;
		this.pitch = pitch;
	}

    @Override
	public void operate(Score score, SelectionBuffer buffer) {
        EditManager.getPressedNote(manager).setPitchData(pitch);
        NoteFactory.updateFromPitch(EditManager.getPressedNote(manager));
    }
}
