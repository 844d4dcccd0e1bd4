/*
 * Plays the first level into repeated deaths and checks lives, game state and the high-score step
 * after the last one. Each death goes through die(), which shortens deathTime and ticks once, and
 * the two go() calls after it leave state 3 and then state 4.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Commands;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LivesTest extends HostTest {

	/** Suicide, and the fall of the dying Fred played out to the death screen. */
	private void die() {
		Commands.select(game, "Suicide");
		game.deathTime -= 1500;
		tick();
		assertFalse(Commands.has(game, "Pause"));
	}

	@Test
	public void deathsCostLivesThenGameOverAsksForTheName() throws Exception {
		play(menu(), "Start Game");
		move(Canvas.UP, 1);
		move(Canvas.RIGHT, 6);
		move(Canvas.DOWN, 1);
		assertEquals(20, value("score"));
		die();
		assertEquals(3, game.gameState);
		// Restart sets lives to 2, so the first death leaves 1; the death that takes them to -1
		// ends the game.
		assertEquals(1, game.lives);
		go();
		assertEquals(4, game.gameState);
		assertEquals(4, cell(14, 2));
		assertEquals("8,2", fred());
		assertEquals(20, value("score"));
		go();
		die();
		assertEquals(0, game.lives);
		go();
		go();
		die();
		assertEquals(3, game.gameState);
		assertEquals(-1, game.lives);
		go();
		assertEquals(-1, game.gameState);
		Form form = (Form) shown(Form.class);
		Commands.select(form, "OK");
		HighScoreCanvas scores = (HighScoreCanvas) shown(HighScoreCanvas.class);
		assertEquals(" ", scores.names[0]);
		assertEquals(20, scores.scores[0]);
		RecordStore rs = RecordStore.openRecordStore("Caveman HighScore", false);
		// An untouched name field is stored as a single space, the same value the table shows.
		assertEquals(" ", new String(rs.getRecord(1)));
		rs.closeRecordStore();
		Commands.select(scores, "back");
		assertSame(game, shown(CavemanGameCanvas.class));
		Commands.select(game, "Restart");
		assertEquals(2, game.lives);
		assertEquals(0, value("score"));
		assertEquals(4, game.gameState);
		assertEquals(16, game.mapCols);
	}

	@Test
	public void scoreThatDoesNotQualifyAsksNothing() {
		play(menu(), "Start Game");
		for (int i = 0; i < 2; i++) {
			die();
			go();
			go();
		}
		die();
		// With score 0 the third death goes straight to state -1 with no name form, unlike the
		// scoring run above, where one more go() was needed.
		assertEquals(-1, game.gameState);
		assertTrue(Commands.has(game, "Restart"));
		go();
		assertSame(game, display.getCurrent());
	}
}
