/*
 * Plays the first two levels into each hazard, then checks map cells, Fred's cell, playerMode and
 * the boulder and monster lists; cells are read as game.map[column][row]. The tests expect
 * playerMode 0 while Fred lives and 1 once he is killed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HazardsTest extends HostTest {

	@Test
	public void boulderFallsWhenFredDigsBeneathIt() {
		play(menu(), "Start Game");
		move(Canvas.LEFT, 4);
		assertEquals(0, cell(4, 1));
		move(Canvas.LEFT, 1);
		ticks(4);
		assertEquals(6, cell(4, 1));
		assertEquals(0, cell(4, 2));
		assertEquals(0, game.boulders.size());
		assertEquals(0, game.playerMode);
	}

	@Test
	public void boulderLandingOnFredKillsHim() {
		play(menu(), "Start Game");
		// Four cells left and then one down leaves Fred at column 4, row 3.
		move(Canvas.LEFT, 4);
		move(Canvas.DOWN, 1);
		ticks(4);
		assertEquals(1, game.playerMode);
	}

	@Test
	public void pushedBoulderMovesIntoTheEmptyCell() {
		play(menu(), "Start Game");
		move(Canvas.RIGHT, 2);
		ticks(2);
		assertEquals("10,2", fred());
		assertEquals(0, cell(11, 2));
		assertEquals(0, game.boulders.size());
	}

	@Test
	public void boulderRollsOffAPile() {
		play(menu(), "Start Game");
		move(Canvas.UP, 1);
		move(Canvas.RIGHT, 6);
		move(Canvas.DOWN, 5);
		move(Canvas.LEFT, 2);
		move(Canvas.RIGHT, 1);
		ticks(12);
		assertEquals(6, cell(12, 5));
		assertEquals(6, cell(12, 7));
		assertEquals(0, cell(12, 8));
		assertEquals(0, cell(13, 8));
		assertEquals(0, game.boulders.size());
		assertEquals(0, game.playerMode);
	}

	@Test
	public void eggFallsHatchesAndTheMonsterKillsFred() {
		play(menu(), "Start Game");
		// A seeded Random makes the monster's random choices the same on every run.
		game.random = new Random(1);
		move(Canvas.DOWN, 2);
		move(Canvas.RIGHT, 2);
		ticks(4);
		assertEquals(1, game.monsters.size());
		Monster monster = (Monster) game.monsters.elementAt(0);
		assertEquals(0, monster.state);
		assertEquals(5, cell(9, 4));
		// Taking 700 off stateTime ends the wait of monster state 0, so the next tick moves it to
		// state 1.
		monster.stateTime -= 700;
		tick();
		assertEquals(1, monster.state);
		assertEquals(6, cell(9, 4));
		// Allows up to 3000 ticks for the monster to reach Fred; the loop stops as soon as
		// playerMode changes.
		for (int i = 0; i < 3000 && game.playerMode == 0; i++) {
			tick();
		}
		assertEquals(1, game.playerMode);
		// Both coordinates lie within 12, less than one cell, of Fred's position.
		assertTrue(Math.abs(monster.position[0] - game.playerPos[0]) < 12);
		assertTrue(Math.abs(monster.position[1] - game.playerPos[1]) < 12);
	}

	@Test
	public void boulderLandingOnMonsterKillsIt() throws Exception {
		CavemanGameCanvas.startLevel = 1;
		play(menu(), "Start Game");
		assertEquals(1, game.monsters.size());
		Monster monster = (Monster) game.monsters.elementAt(0);
		move(Canvas.DOWN, 1);
		move(Canvas.RIGHT, 4);
		move(Canvas.LEFT, 1);
		ticks(8);
		assertEquals(0, game.playerMode);
		assertEquals(2, monster.state);
		assertEquals(10, value("score"));
	}
}
