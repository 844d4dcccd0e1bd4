package unnamed;

import com.lanlenia.games.caveman.demo.CavemanMidlet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet headless, as the host does, and drives it tick by tick. */
public abstract class HostTest {
	protected CavemanMidlet midlet;
	protected Display display;
	private ByteArrayOutputStream out;
	private PrintStream stdout;

	@Before
	public void startMidlet() {
		CavemanGameCanvas.startLevel = 0;
		Headless.main(new String[] { "--appclassloader", "system", CavemanMidlet.class.getName() });
		midlet = (CavemanMidlet) MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(midlet);
	}

	/** Waits for the host to show a screen of the given kind. */
	protected Displayable shown(Class type) {
		long end = System.currentTimeMillis() + 10000;
		while (!type.isInstance(display.getCurrent())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not shown: " + type + ", current: " + display.getCurrent());
			}
			Thread.yield();
		}
		return display.getCurrent();
	}

	/** The loading screen, ticked for 1.5 s into the splash menu. */
	protected MenuCanvas menu() {
		MenuCanvas menu = (MenuCanvas) shown(MenuCanvas.class);
		menu.timer.cancel();
		for (int i = 0; i < 30; i++) {
			menu.transition.run();
		}
		return menu;
	}

	protected void listen() {
		out = new ByteArrayOutputStream();
		stdout = System.out;
		System.setOut(new PrintStream(out, true));
	}

	/** What the Siemens stand-in printed since listen(). */
	protected String heard() {
		System.setOut(stdout);
		return out.toString();
	}
}
