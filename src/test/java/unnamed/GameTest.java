/*
 * Drives the real MIDlet through HostTest's helpers from the menu into play and across levels,
 * checking game state, map width, Fred's cell and score after each step. Fred's cell is his
 * position divided by 12, and each move holds a key for six ticks per cell. Static fields of
 * CavemanGameCanvas and the "levels" record store carry over between screens, so the level tests
 * set them before reading them back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanlenia.games.caveman.demo.CavemanMidlet;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Commands;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest extends HostTest {

	@Test
	public void startGameWipesIntoLevelOneReadyThenPlay() {
		MenuCanvas menu = menu();
		enter(menu, "Start Game");
		assertEquals(MenuCanvas.RUNNING, menu.mode);
		// enter() stops running the menu transition as soon as midlet.game exists, so the wipe is
		// caught part way, with a positive wipeX.
		assertTrue(menu.wipeX > 0);
		assertEquals(16, game.mapCols);
		assertEquals(4, game.gameState);
		// One tick alone does not leave state 4; only go(), which first takes 1500 off stateTime,
		// moves it on to state 1.
		tick();
		assertEquals(4, game.gameState);
		go();
		assertEquals(1, game.gameState);
		assertEquals("8,2", fred());
		// One cell left is seven ticks (six held plus one after release), taking Fred from column
		// 8 to 7.
		move(Canvas.LEFT, 1);
		assertEquals("7,2", fred());
	}

	@Test
	public void chooseLevelListsTheLevelsReachedAndStartsThere() {
		MenuCanvas menu = menu();
		Commands.select(menu, "Choose Level");
		List list = (List) shown(List.class);
		assertEquals(1, list.size());
		Commands.select(list, "Cancel");
		assertSame(menu, shown(MenuCanvas.class));

		CavemanGameCanvas.highestLevel = 1;
		MenuCanvas.saveLevel();
		// Clearing the static after saving makes the two-entry list below depend on the record
		// read back during the reset.
		CavemanGameCanvas.highestLevel = 0;
		CavemanMidlet.resetToMenu();
		menu = (MenuCanvas) shown(MenuCanvas.class);
		menu.timer.cancel();
		Commands.select(menu, "Choose Level");
		list = (List) shown(List.class);
		assertEquals(2, list.size());
		assertEquals("Level 2", list.getString(1));
		list.setSelectedIndex(1, true);
		// setSelectedIndex does not notify the listener, so the select command is sent by hand, as
		// the device would send it.
		menu.commandAction(List.SELECT_COMMAND, list);
		play(menu, "Start Game");
		assertEquals(12, game.mapCols);
	}

	@Test
	public void levelOneIsPlayedThroughToLevelTwo() throws Exception {
		play(menu(), "Start Game");
		move(Canvas.UP, 1);
		assertEquals(6, cell(8, 2));
		move(Canvas.RIGHT, 6);
		listen();
		move(Canvas.DOWN, 1);
		assertTrue(heard().contains("Melody: play 3 notes at 160 BPM"));
		assertEquals("14,2", fred());
		assertEquals(20, value("score"));
		assertEquals(1, value("coinsCollected"));
		assertEquals(4, value("coinsTotal"));
		assertEquals(1, game.coins.size());
		move(Canvas.DOWN, 10);
		move(Canvas.LEFT, 8);
		assertEquals(6, cell(1, 12));
		move(Canvas.LEFT, 3);
		assertEquals(4, value("coinsCollected"));
		assertEquals(3, cell(1, 12));
		move(Canvas.LEFT, 2);
		assertEquals(130, value("score"));
		assertEquals(5, game.gameState);
		// Bounded at 500 ticks, so a level end that never leaves state 5 fails the assertion
		// instead of hanging.
		for (int i = 0; i < 500 && game.gameState == 5; i++) {
			tick();
		}
		assertEquals(6, game.gameState);
		assertEquals(1, CavemanGameCanvas.highestLevel);
		RecordStore rs = RecordStore.openRecordStore("levels", false);
		assertEquals(1, rs.getRecord(1)[0]);
		rs.closeRecordStore();
		go();
		assertEquals(12, game.mapCols);
		assertEquals(4, game.gameState);
		assertEquals(130, value("score"));
	}

	@Test
	public void pauseSuicideAndQuitInTheGame() throws Exception {
		play(menu(), "Start Game");
		Commands.select(game, "Pause");
		assertEquals(2, game.gameState);
		move(Canvas.LEFT, 1);
		assertEquals("8,2", fred());
		Commands.select(game, "Unpause");
		move(Canvas.LEFT, 1);
		assertEquals("7,2", fred());
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		CountDownLatch shown = new CountDownLatch(1);
		// The runnable runs on the display's event thread after the work already queued by
		// startApp, so once the latch opens the current screen can be checked.
		display.callSerially(shown::countDown);
		assertTrue(shown.await(10, TimeUnit.SECONDS));
		assertSame(game, display.getCurrent());
		Commands.select(game, "Suicide");
		assertEquals(1, game.playerMode);
		Commands.select(game, "Quit");
		shown(MenuCanvas.class);
		assertNull(midlet.game);
	}

	@Test
	public void clearingLevelTwoShowsTheDemoBannerThenScoreEntry() throws Exception {
		CavemanGameCanvas.startLevel = 1;
		play(menu(), "Start Game");
		move(Canvas.DOWN, 8);
		move(Canvas.RIGHT, 9);
		move(Canvas.UP, 8);
		move(Canvas.DOWN, 8);
		assertEquals(110, value("score"));
		for (int i = 0; i < 500 && game.gameState == 5; i++) {
			tick();
		}
		assertEquals(7, game.gameState);
		go();
		assertEquals(-1, game.gameState);
		Form form = (Form) shown(Form.class);
		midlet.highScores.nameField.setString("Fred");
		Commands.select(form, "OK");
		HighScoreCanvas scores = (HighScoreCanvas) shown(HighScoreCanvas.class);
		assertEquals("Fred", scores.names[0]);
		assertEquals(110, scores.scores[0]);
		Commands.select(scores, "back");
		shown(CavemanGameCanvas.class);
		assertTrue(Commands.has(game, "Quit"));
		// Restart is expected to load the 16-column level in state 4, although startLevel is still
		// 1.
		Commands.select(game, "Restart");
		assertEquals(16, game.mapCols);
		assertEquals(4, game.gameState);
	}
}
