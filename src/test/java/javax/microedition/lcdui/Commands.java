package javax.microedition.lcdui;

import java.util.Vector;

/** Test helper: selects a command on a screen as the host's soft keys do. */
public class Commands {
	public static boolean has(Displayable d, String label) {
		Vector list = d.getCommands();
		for (int i = 0; i < list.size(); i++) {
			if (((Command) list.elementAt(i)).getLabel().equals(label)) {
				return true;
			}
		}
		return false;
	}

	public static void select(Displayable d, String label) {
		Vector list = d.getCommands();
		for (int i = 0; i < list.size(); i++) {
			Command c = (Command) list.elementAt(i);
			if (c.getLabel().equals(label)) {
				d.getCommandListener().commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}
}
