/*
 * Stand-in for the Siemens device API (com.siemens.mp.game), which no registry serves.
 * It collects the notes appended since the last reset, at the BPM set.
 */
package com.siemens.mp.game;

import java.util.Vector;

public class MelodyComposer {
	private int bpm;
	private Vector notes = new Vector();

	public void setBPM(int bpm) {
		this.bpm = bpm;
	}

	public void resetMelody() {
		notes = new Vector();
	}

	public void appendNote(int note, int length) {
		notes.addElement(new int[] { note, length });
	}

	public Melody getMelody() {
		int[][] held = new int[notes.size()][];
		notes.copyInto(held);
		return new Melody(held, bpm);
	}
}
