package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanlenia.games.caveman.demo.CavemanMidlet;

import javax.microedition.lcdui.Commands;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends HostTest {

	@Test
	public void startShowsLoadingThenSplashMenuWithJingle() {
		MenuCanvas menu = (MenuCanvas) shown(MenuCanvas.class);
		// The timer is cancelled so the transition advances only when the test runs it.
		menu.timer.cancel();
		assertEquals(MenuCanvas.LOADING, menu.mode);
		assertFalse(Commands.has(menu, "Start Game"));
		listen();
		// The loading screen still holds at elapsed 1450; the switch to SPLASH and the jingle come
		// on the following run.
		while (menu.transition.elapsed < 1450) {
			menu.transition.run();
		}
		assertEquals(MenuCanvas.LOADING, menu.mode);
		menu.transition.run();
		String sound = heard();
		assertEquals(MenuCanvas.SPLASH, menu.mode);
		String[] labels = { "Start Game", "Choose Level", "High Scores", "Settings", "Help", "About", "Quit" };
		for (int i = 0; i < labels.length; i++) {
			assertTrue(labels[i], Commands.has(menu, labels[i]));
		}
		assertTrue(sound, sound.contains("Melody: play 52 notes at 80 BPM"));
	}

	@Test
	public void helpAndAboutGoBackToMenu() {
		MenuCanvas menu = menu();
		Commands.select(menu, "Help");
		Form help = (Form) shown(Form.class);
		assertEquals("Help", help.getTitle());
		Commands.select(help, "Back");
		assertSame(menu, shown(MenuCanvas.class));
		Commands.select(menu, "About");
		Form about = (Form) shown(Form.class);
		assertEquals("About", about.getTitle());
		Commands.select(about, "Back");
		assertSame(menu, shown(MenuCanvas.class));
	}

	@Test
	public void settingsAreSavedReadBackAndSilenceTheJingle() throws Exception {
		MenuCanvas menu = menu();
		Commands.select(menu, "Settings");
		Form form = (Form) shown(Form.class);
		assertTrue(menu.settingsGroup.isSelected(0));
		menu.settingsGroup.setSelectedIndex(0, false);
		// Deselecting options 0 and 2 leaves only option 1, stored below as the single byte 0x02.
		menu.settingsGroup.setSelectedIndex(2, false);
		listen();
		Commands.select(form, "OK");
		assertTrue(heard().contains("Melody: stop"));
		shown(MenuCanvas.class);
		RecordStore rs = RecordStore.openRecordStore("settings", false);
		assertEquals(0x02, rs.getRecord(1)[0]);
		rs.closeRecordStore();

		// Setting these flags true first shows that the reset reads them back from the store
		// rather than keeping old values.
		CavemanGameCanvas.jingleOn = true;
		CavemanGameCanvas.vibrationOn = true;
		listen();
		CavemanMidlet.resetToMenu();
		String sound = heard();
		assertFalse(CavemanGameCanvas.jingleOn);
		assertTrue(CavemanGameCanvas.melodyOn);
		assertFalse(CavemanGameCanvas.vibrationOn);
		// With the jingle off, no melody starts on the way back to the menu.
		assertFalse(sound, sound.contains("Melody: play"));
	}

	@Test
	public void highScoresShowFiveEntriesAndGoBack() {
		MenuCanvas menu = menu();
		Commands.select(menu, "High Scores");
		HighScoreCanvas scores = (HighScoreCanvas) shown(HighScoreCanvas.class);
		assertEquals(5, scores.names.length);
		for (int i = 0; i < 5; i++) {
			assertEquals("NEW", scores.names[i]);
			assertEquals(0, scores.scores[i]);
		}
		Commands.select(scores, "back");
		assertSame(menu, shown(MenuCanvas.class));
	}

	@Test
	public void quitDestroysTheMidlet() {
		MenuCanvas menu = menu();
		Commands.select(menu, "Quit");
		// After Quit the bridge no longer reports this MIDlet as current.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
