package javax.microedition.lcdui;

import java.util.Vector;

/** Test helper: selects a command on a screen as the host's soft keys do. */
public class Commands {
	/**
	 * Returns the first command whose label matches exactly, or null when none does.
	 */
	private static Command find(Displayable d, String label) {
		Vector list = d.getCommands();
		for (int i = 0; i < list.size(); i++) {
			Command c = (Command) list.elementAt(i);
			if (c.getLabel().equals(label)) {
				return c;
			}
		}
		return null;
	}

	public static boolean has(Displayable d, String label) {
		return find(d, label) != null;
	}

	public static void select(Displayable d, String label) {
		Command c = find(d, label);
		if (c == null) {
			throw new AssertionError("no command " + label + " on " + d);
		}
		// Calls the screen's listener directly, as a soft key press would.
		d.getCommandListener().commandAction(c, d);
	}
}
