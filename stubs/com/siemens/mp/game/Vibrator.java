/*
 * Stand-in for the Siemens device API (com.siemens.mp.game), which no registry serves.
 * There is no motor here: it prints what the phone would do.
 */
package com.siemens.mp.game;

public class Vibrator {
	public static void triggerVibrator(int duration) {
		System.out.println("Vibrator: vibrate " + duration + " ms");
	}
}
