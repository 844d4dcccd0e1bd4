package unnamed;

import com.lanlenia.games.caveman.demo.CavemanMidlet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Commands;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet headless, as the host does, and drives it tick by tick. */
public abstract class HostTest {
	/**
	 * Each test boots the MIDlet anew; no screen or game carries over from the last test.
	 */
	protected CavemanMidlet midlet;
	protected CavemanGameCanvas game;
	protected Display display;
	private ByteArrayOutputStream out;
	private PrintStream stdout;

	@Before
	public void startMidlet() {
		// startLevel is static and outlives a test, so reset it before the boot reads it.
		CavemanGameCanvas.startLevel = 0;
		// The MIDlet is loaded by the system class loader, so the cast below and the static fields
		// the tests set refer to the same classes the MIDlet uses.
		Headless.main(new String[] { "--appclassloader", "system", CavemanMidlet.class.getName() });
		midlet = (CavemanMidlet) MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(midlet);
	}

	/** Waits for the host to show a screen of the given kind. */
	protected Displayable shown(Class type) {
		// Polls for up to 10 s, yielding to the host's threads between checks.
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
		// Cancel the timer so that only this thread runs the transition; the timer thread would
		// otherwise race the calls below.
		menu.timer.cancel();
		while (menu.mode == MenuCanvas.LOADING) {
			menu.transition.run();
		}
		return menu;
	}

	protected void listen() {
		out = new ByteArrayOutputStream();
		stdout = System.out;
		// Autoflush puts each println into the buffer at once.
		System.setOut(new PrintStream(out, true));
	}

	/** What the Siemens stand-in printed since listen(). */
	protected String heard() {
		// Restores System.out; call this exactly once after each listen().
		System.setOut(stdout);
		return out.toString();
	}

	/** Selects a menu command that starts the game and ticks the wipe into "Ready". */
	protected CavemanGameCanvas enter(MenuCanvas menu, String command) {
		Commands.select(menu, command);
		// The wipe runs on the menu's transition, and midlet.game is set once it ends.
		while (midlet.game == null) {
			menu.transition.run();
		}
		// With the game timer stopped, only tick() advances the game, on the test thread.
		midlet.timer.cancel();
		game = (CavemanGameCanvas) shown(CavemanGameCanvas.class);
		return game;
	}

	/** As enter(), then plays on from "Ready". */
	protected CavemanGameCanvas play(MenuCanvas menu, String command) {
		enter(menu, command);
		go();
		return game;
	}

	/** Ends the wait of the state shown ("Ready", a death, the pause before the next level). */
	protected void go() {
		// Moving stateTime back 1500 ms makes the next tick see the wait as over.
		game.stateTime -= 1500;
		tick();
	}

	protected void tick() {
		midlet.gameLoop.run();
	}

	protected void ticks(int n) {
		for (int i = 0; i < n; i++) {
			tick();
		}
	}

	/** Holds a direction key for the given number of cells, then lets Fred arrive. */
	protected void move(int action, int cells) {
		int key = game.getKeyCode(action);
		game.keyPressed(key);
		// Six ticks per cell, so 2 cells are 12 ticks with the key held, plus one after release.
		ticks(6 * cells);
		game.keyReleased(key);
		tick();
	}

	protected int cell(int x, int y) {
		// The map is indexed [column][row].
		return game.map[x][y];
	}

	/** Fred's cell as "column,row". */
	protected String fred() {
		// Cells are 12 pixels wide, so a position of (96, 24) gives "8,2".
		return game.playerPos[0] / 12 + "," + game.playerPos[1] / 12;
	}

	protected int value(String name) throws Exception {
		// Reads a field by name through reflection, whatever its access; it must hold a Number.
		java.lang.reflect.Field f = CavemanGameCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return ((Number) f.get(game)).intValue();
	}
}
