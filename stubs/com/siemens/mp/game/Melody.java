/*
 * Stand-in for the Siemens device API (com.siemens.mp.game), which no registry serves.
 * There is no speaker here: play and stop print what the phone would do.
 */
package com.siemens.mp.game;

public class Melody {
	private final int[][] notes;
	private final int bpm;

	Melody(int[][] notes, int bpm) {
		this.notes = notes;
		this.bpm = bpm;
	}

	public void play() {
		System.out.println("Melody: play " + notes.length + " notes at " + bpm + " BPM");
	}

	public static void stop() {
		System.out.println("Melody: stop");
	}
}
