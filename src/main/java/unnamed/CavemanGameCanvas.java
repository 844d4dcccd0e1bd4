/*
 * Runs one playable screen of a tile-based digging game: it loads a level into a byte grid, moves
 * the player, falling blocks and monsters on each update, and paints the scene into an off-screen
 * buffer that paint() copies to the display. Control passes through a numeric gameState that the
 * methods here set: 4 shows "Ready", 1 is live play, 2 is paused, 3 follows a death, 5 plays the
 * level-cleared animation, 6 follows it, 7 shows the closing text, and -1 ends the game. The map
 * array, pixel positions and Vectors of blocks, monsters and coin bubbles are shared with
 * FallingBlock, Bubble and Monster through the static setGame and loadImages hooks. Collecting
 * every coin cell opens the exit, and reaching it finishes the level.
 */
package unnamed;

import com.lanlenia.games.caveman.demo.CavemanMidlet;
import com.siemens.mp.game.Melody;
import com.siemens.mp.game.MelodyComposer;
import com.siemens.mp.game.Vibrator;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CavemanGameCanvas extends Canvas implements CommandListener {
	/**
	 * Sound and vibration switches are static, so they apply to every instance; vibrate() and
	 * playSound() read them on each call.
	 */
	public static boolean vibrationOn;
	public static boolean melodyOn;
	public static boolean jingleOn;
	/**
	 * Raised in showLevelClearedFrame when a level is finished for the first time, then persisted
	 * through MenuCanvas.saveLevel().
	 */
	public static byte highestLevel;
	public static byte startLevel = 0;

	private Command pauseCommand = new Command("Pause", Command.SCREEN, 1);
	private Command unpauseCommand = new Command("Unpause", Command.SCREEN, 1);
	private Command quitCommand = new Command("Quit", Command.STOP, 9);
	private Command restartCommand = new Command("Restart", Command.SCREEN, 1);
	private Command suicideCommand = new Command("Suicide", Command.SCREEN, 2);

	/**
	 * Each level string starts with its column count and row count, followed by one char per cell
	 * in row-major order; loadLevel reads cell (x, y) at index 2 + x + y * columns.
	 */
	public String[] levelData = {"\20\17\2\2\2\2\2\2\2\2\2\2\2\2\2\2\2\2\2\1\1\1\0\1\1\1\1\1\1\1\1\1\1\2\2\1\1\1\1\1\6\6\7\6\0\6\1\1\4\2\2\1\1\1\1\1\1\1\1\5\2\2\1\1\1\2\2\1\1\1\1\1\1\1\1\6\1\1\1\1\1\2\2\1\1\1\1\1\1\1\1\1\1\1\0\1\1\2\2\1\1\1\1\1\1\1\1\1\1\1\1\1\4\2\2\1\1\1\1\1\1\1\1\1\1\1\6\6\1\2\2\1\1\1\1\1\1\1\1\1\1\1\0\6\1\2\2\1\1\1\6\6\6\6\1\1\1\1\2\1\1\2\2\1\1\1\1\1\1\1\1\1\1\1\1\1\1\2\2\1\1\1\1\1\1\1\1\1\1\1\1\1\1\2\2\3\1\4\1\1\1\1\4\1\1\1\1\1\1\2\2\1\1\1\1\1\1\1\1\1\1\1\1\1\1\2\2\2\2\2\2\2\2\2\2\2\2\2\2\2\2\2",
			"\14\13\2\2\2\2\2\2\2\2\2\2\2\2\2\7\1\1\1\0\1\1\1\1\4\2\2\1\1\1\1\1\1\1\5\1\1\2\2\1\1\1\1\10\1\1\6\1\1\2\2\4\1\1\1\6\1\1\1\0\1\2\2\1\1\1\1\6\1\1\1\1\1\2\2\1\1\1\1\2\1\1\1\6\6\2\2\1\6\0\6\1\1\1\1\0\6\2\2\1\2\2\2\1\1\1\1\2\1\2\2\1\1\1\1\4\1\1\1\1\3\2\2\2\2\2\2\2\2\2\2\2\2\2"};

	public short canvasWidth;
	public short canvasHeight;
	/**
	 * The clip rectangle is the part of the canvas that shows the map; loadLevel centres it when
	 * the map is smaller than the screen.
	 */
	public short clipWidth;
	public short clipHeight;
	public short clipX;
	public short clipY;
	public short halfClipWidth;
	public short halfClipHeight;
	public short hudX;
	public short hudY;
	public short hudWidth;
	public short hudHeight;
	/**
	 * Tile size is taken from the first tile image, so every tile is assumed to share its
	 * dimensions.
	 */
	public short tileWidth;
	public short tileHeight;
	public short halfTileWidth;
	public short halfTileHeight;
	public byte mapCols;
	public byte mapRows;
	public Random random;
	private Font font;
	public Image[] tileImages;
	public Image[] exitImages;
	public Image coinImage;
	private Image backBuffer;
	public Graphics backGraphics;
	public Graphics mapGraphics;
	public TileMap scroller;
	private CavemanMidlet midlet;
	/**
	 * Indexed map[column][row]; cell codes are rewritten as play goes on, such as a vacated cell
	 * becoming 6 and the player's cell becoming 7.
	 */
	public byte[][] map;
	/**
	 * Values used: 4 ready, 1 playing, 2 paused, 3 after death, 5 level-cleared animation, 6 after
	 * it, 7 closing text, -1 finished.
	 */
	public byte gameState;
	private short levelIndex;
	private int coinsCollected;
	private int coinsTotal;
	private int score = 0;
	/**
	 * Whole seconds left on the clock, counted down in updateGame against stateTime.
	 */
	public int timeLeft = 200;
	public byte lives;
	/**
	 * Exit cell position in map pixels, not in cells.
	 */
	private short[] exitPos = new short[2];
	/**
	 * Reference time for the countdown and the moment of the last state change; commandAction and
	 * the state changers reset it.
	 */
	public long stateTime = 0;
	/**
	 * Game action of the key currently held, or -1 when none is held.
	 */
	private int pressedAction;
	/**
	 * Set by paint(); updateGame only draws a new frame after the previous one has been shown.
	 */
	private boolean needsRedraw;
	public Vector monsters;
	public Vector boulders = null;
	/**
	 * Holds one Bubble for each coin collected; each is drawn above the player at a height given
	 * by its frame.
	 */
	public Vector coins = null;
	private byte exitFrame = 0;
	private long exitTime;
	private int clearBannerX;
	private int clearBannerY;
	private int clearBannerWidth;
	private int clearBannerHeight;
	public static Melody melodies[];

	public Image[] manImages;
	/**
	 * Player position in map pixels: x then y.
	 */
	public int[] playerPos = new int[2];
	/**
	 * Pixels moved per update; a step only ends once the position lands back on a tile boundary.
	 */
	public byte moveStep = 2;
	public byte manFrame;
	public byte moveDir;
	/**
	 * 0 while alive and 1 while the death animation runs.
	 */
	public byte playerMode;
	/**
	 * Time of death, and in showLevelClearedFrame the timer for the spinning animation.
	 */
	public long deathTime;

	/**
	 * Loads the images and sets up the back buffer and the scroller, then starts at startLevel; gc
	 * calls between the big allocations give the collector a chance to free memory first.
	 */
	public CavemanGameCanvas(CavemanMidlet midlet) throws Exception {
		System.gc();
		this.midlet = midlet;
		this.random = new Random();
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.canvasWidth = (short) this.getWidth();
		this.canvasHeight = (short) this.getHeight();
		this.tileImages = new Image[6];
		this.tileImages[0] = Image.createImage("/images/boulder.png");
		this.tileImages[1] = Image.createImage("/images/ground.png");
		this.tileImages[2] = Image.createImage("/images/hardground.png");
		this.tileImages[3] = Image.createImage("/images/exit.png");
		this.tileImages[4] = Image.createImage("/images/coin.png");
		this.tileImages[5] = Image.createImage("/images/egg.png");
		this.coinImage = Image.createImage("/images/coin_2.png");
		this.exitImages = new Image[2];
		this.exitImages[0] = tileImages[3];
		this.exitImages[1] = Image.createImage("/images/exit_2.png");
		System.gc();
		this.backBuffer = Image.createImage(canvasWidth, canvasHeight);
		backGraphics = backBuffer.getGraphics();
		backGraphics.setFont(font);
		this.tileWidth = (short) this.tileImages[0].getWidth();
		this.tileHeight = (short) this.tileImages[0].getHeight();
		this.halfTileWidth = (short) (tileWidth / 2);
		this.halfTileHeight = (short) (tileHeight / 2);
		// The HUD strip takes the bottom 12 pixels, so the TileMap viewport is shortened by that
		// amount.
		this.hudHeight = 12;
		// create a scrolling tile map with all available tiles
		this.scroller = new TileMap(tileImages, canvasWidth, canvasHeight - hudHeight);
		System.gc();
		this.loadManImages();
		// The static game references must be set before any FallingBlock, Bubble or Monster uses
		// them.
		FallingBlock.setGame(this);
		Bubble.setGame(this);
		Monster.loadImages(this);
		this.setCommandListener(this);
		this.beginGame(startLevel);
	}

	/**
	 * Starts a new game on the given level with lives 2, so the player gets three tries before
	 * lives drops below zero; the Ready message stays up until gameState moves on from 4.
	 */
	public void beginGame(int i) {
		lives = 2;
		score = 0;
		levelIndex = (byte) i;
		loadLevel(levelIndex);
		gameState = 4;
		this.removeCommand(restartCommand);
		this.addCommand(pauseCommand);
		this.addCommand(suicideCommand);
		this.addCommand(quitCommand);
		redraw();
		stateTime = System.currentTimeMillis();
	}

	/**
	 * Switches between the Pause and Unpause commands; unpausing resets stateTime so that time
	 * spent paused is not taken off the countdown.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == pauseCommand) {
			gameState = 2;
			this.removeCommand(pauseCommand);
			this.addCommand(unpauseCommand);
			redraw();
		} else if (c == unpauseCommand) {
			stateTime = System.currentTimeMillis();
			gameState = 1;
			this.removeCommand(unpauseCommand);
			this.addCommand(pauseCommand);
			redraw();
		} else if (c == quitCommand) {
			CavemanMidlet.resetToMenu();
		} else if (c == restartCommand) {
			// Restart always goes back to level 0, whatever startLevel is.
			beginGame(0);
		} else if (c == suicideCommand) {
			die();
		}
	}

	/**
	 * Replaces the map with a 5x6 grid whose middle column is cell 6 and whose other cells are 1,
	 * puts the player at the top of that column, and places the banner off the left edge so
	 * showLevelClearedFrame can slide it in.
	 */
	public void showLevelCleared() {
		mapCols = 5;
		mapRows = 6;
		map = new byte[mapCols][mapRows];
		for (int x = 0; x < mapCols; x++) {
			for (int y = 0; y < mapRows; y++) {
				if (x == 2) {
					map[x][y] = 6;
				} else {
					map[x][y] = 1;
				}
			}
		}
		setPlayerStart((mapCols / 2) * tileWidth, 0);
		scroller.buildMap(map, playerPos[0] + halfTileWidth, playerPos[1] + halfTileHeight);
		mapGraphics = scroller.mapImage.getGraphics();
		scroller.offsetY = 0;
		mapGraphics.setFont(font);
		backGraphics.setColor(0, 0, 0);
		backGraphics.fillRect(clipX, clipY, clipWidth, clipHeight);
		// Banner width is the text width plus 3 pixels of padding on each side.
		clearBannerWidth = font.stringWidth("Level " + (levelIndex + 1) + " Cleared!") + 6;
		clearBannerHeight = font.getHeight() + 4;
		clearBannerX = -clearBannerWidth;
		clearBannerY = clipHeight / 2 - clearBannerHeight / 2;
	}

	/**
	 * Decodes the level string into map, then scans the cells: the player start (7), the exit (3)
	 * and monsters (8) are recorded and replaced by 6, and each coin cell (4) adds to coinsTotal.
	 */
	public void loadLevel(short i) {
		System.gc();
		mapCols = (byte) levelData[i].charAt(0); // map size is stored
		mapRows = (byte) levelData[i].charAt(1); // in the first two chars
		map = new byte[mapCols][mapRows];
		for (byte x = 0; x < mapCols; x++) {
			for (byte y = 0; y < mapRows; y++) {
				map[x][y] = (byte) levelData[i].charAt(2 + x + y * mapCols);
			}
		}
		coinsCollected = 0;
		pressedAction = -1;
		boulders = new Vector();
		monsters = new Vector();
		coins = new Vector();
		coinsTotal = 0;
		for (byte y = 0; y < mapRows; y++) {
			for (byte x = 0; x < mapCols; x++) {
				// Rows are scanned in the outer loop so that monsters are added top to bottom and
				// left to right.
				if (map[x][y] == 7) { // player start
					setPlayerStart(x * tileWidth, y * tileHeight);
					map[x][y] = 6;
				} else if (map[x][y] == 3) { // exit
					exitPos[0] = (short) (x * tileWidth);
					exitPos[1] = (short) (y * tileHeight);
					map[x][y] = 6;
				} else if (map[x][y] == 8) { // monster
					monsters.addElement(new Monster(x * tileWidth, y * tileHeight, (byte) 0));
					map[x][y] = 6;
				} else if (map[x][y] == 4) {
					coinsTotal++;
				}
			}
		}
		System.gc();
		// The scroller is centred on the middle of the player's tile.
		scroller.buildMap(map, playerPos[0] + halfTileWidth, playerPos[1] + halfTileHeight);
		mapGraphics = scroller.mapImage.getGraphics();
		System.gc();
		// When the map is narrower than the canvas, it is centred; for example a 96-pixel-wide map
		// on a 128-pixel canvas gets clipWidth 96 and clipX 16, while a 160-pixel map gets
		// clipWidth 128 and clipX 0.
		hudWidth = scroller.mapWidth > canvasWidth ? canvasWidth : (short) scroller.mapWidth;
		clipWidth = scroller.mapWidth < canvasWidth ? (short) scroller.mapWidth : canvasWidth;
		clipHeight = scroller.mapHeight < canvasHeight - hudHeight ? (short) scroller.mapHeight : (short) (canvasHeight - hudHeight);
		clipX = scroller.mapWidth < canvasWidth ? (short) ((canvasWidth - scroller.mapWidth) / 2) : 0;
		clipY = scroller.mapHeight < canvasHeight - hudHeight ? (short) ((canvasHeight - scroller.mapHeight - hudHeight) / 2) : 0;
		halfClipWidth = (short) (clipWidth / 2);
		halfClipHeight = (short) (clipHeight / 2);
		hudX = clipX;
		// The HUD sits right under the map viewport, so on a small map it moves up along with the
		// centred map.
		hudY = (short) (clipY + clipHeight);
		backGraphics.setClip(0, 0, canvasWidth, canvasHeight);
		backGraphics.setFont(font);
		backGraphics.setColor(0, 0, 0);
		backGraphics.fillRect(0, 0, canvasWidth, canvasHeight);
		System.gc();
	}

	/**
	 * Clears the score area of the HUD on the back buffer before writing, so a shorter number
	 * leaves no leftover digits; it becomes visible at the next repaint.
	 */
	private void drawScore() {
		backGraphics.setColor(0, 0, 0);
		backGraphics.fillRect(hudWidth / 2, hudY + 1, hudWidth / 4, hudHeight);
		backGraphics.setColor(255, 255, 255);
		backGraphics.drawString("" + score, hudWidth / 2, hudY + 2, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Redraws only the coin counter text to the right of the coin icon, clearing up to a third of
	 * the HUD width.
	 */
	private void drawCoinCount() {
		backGraphics.setColor(0, 0, 0);
		backGraphics.fillRect(hudX + coinImage.getWidth(), hudY + 1, hudWidth / 3 - coinImage.getWidth(), hudHeight);
		backGraphics.setColor(255, 255, 255);
		String scoreString = ":" + coinsCollected + "/" + coinsTotal;
		backGraphics.drawString(scoreString, hudX + coinImage.getWidth(), hudY + 2, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Advances one tick in this order: falling blocks (each may kill the player), coin bubbles,
	 * the player, then monsters (touching one kills the player, and one hit by a boulder dies for
	 * 10 points). Drawing and the exit check only happen in state 1.
	 */
	public void updateGame() {
		for (byte i = 0; i < boulders.size(); i++) {
			FallingBlock fallingBlock = (FallingBlock) boulders.elementAt(i);
			fallingBlock.move();
			if (fallingBlock.hitsPlayer()) {
				die();
			}
		}
		for (byte i = 0; i < coins.size(); i++) {
			Bubble bubble = (Bubble) coins.elementAt(i);
			bubble.animate();
		}
		updatePlayer(pressedAction);
		for (byte i = 0; i < monsters.size(); i++) {
			// check the monsters and die() if they touch the player
			Monster monster = (Monster) monsters.elementAt(i);
			monster.update(playerPos[0], playerPos[1]);
			if (monster.collidesWithPlayer()) {
				die();
			}
			if (monster.hitByBoulder()) {
				monster.die();
				score += 10;
				drawScore();
			}
		}
		if (gameState != 1) {
			return;
		}
		if (needsRedraw) {
			needsRedraw = false;
			// The countdown drops by whole seconds and keeps the leftover milliseconds: for
			// example, ms = 2350 takes 2 off timeLeft and moves stateTime to 350 ms before now, so
			// those 350 ms count toward the next second.
			int ms = (int) (System.currentTimeMillis() - stateTime);
			// count down the timer
			int secs = ms / 1000;
			if (secs > 0) {
				if (timeLeft > 0) {
					stateTime = System.currentTimeMillis() - (ms % 1000);
					timeLeft -= secs;
				}
			}
			// Once every coin is collected, the exit flips between its two images every 200 ms,
			// drawn straight into the map image.
			if (coinsCollected >= coinsTotal) {
				// animate the open exit
				if (System.currentTimeMillis() - exitTime >= 200) {
					exitFrame = (byte) ((exitFrame + 1) % 2);
					mapGraphics.drawImage(exitImages[exitFrame], exitPos[0], exitPos[1], Graphics.TOP | Graphics.LEFT);
					exitTime = System.currentTimeMillis();
				}
			}
			backGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
			// The scene is drawn in layers: map, monsters, player, falling blocks, then coin
			// bubbles on top.
			scroller.draw(backGraphics, 0, 0);
			for (byte i = 0; i < monsters.size(); i++) {
				Monster monster = (Monster) monsters.elementAt(i);
				monster.draw();
			}
			drawPlayer();
			for (byte i = 0; i < boulders.size(); i++) {
				FallingBlock fallingBlock = (FallingBlock) boulders.elementAt(i);
				// Falling blocks are kept in map pixels and moved into view by the scroller
				// offset.
				backGraphics.drawImage(tileImages[fallingBlock.underlying], fallingBlock.pixelX + scroller.offsetX, fallingBlock.pixelY + scroller.offsetY,
						Graphics.TOP | Graphics.LEFT);
			}
			for (byte i = 0; i < coins.size(); i++) {
				Bubble bubble = (Bubble) coins.elementAt(i);
				backGraphics.drawImage(coinImage, playerPos[0] + halfTileWidth + scroller.offsetX, playerPos[1]
					- bubble.frame + scroller.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
			}
			// hud:
			backGraphics.setClip(clipX, clipY, clipWidth, clipHeight + hudHeight);
			repaint(clipX, clipY, clipWidth, clipHeight + hudHeight);
		}
		// The exit is only entered when the player's pixel position exactly matches it, which
		// means the step onto it has finished.
		if (coinsCollected >= coinsTotal) {
			if (playerPos[0] == exitPos[0] && playerPos[1] == exitPos[1]) {
				score += 50;
				drawScore();
				levelComplete();
			}
		}
	}

	/**
	 * Draws one frame of the level-cleared animation. The short map scrolls up 2 pixels per frame
	 * and is drawn twice, one map height apart, so it repeats seamlessly, while the banner slides
	 * from left to right.
	 */
	public void showLevelClearedFrame() {
		backGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
		// Once a full map height has scrolled, the offset wraps to zero.
		if (scroller.offsetY <= -scroller.mapHeight) {
			scroller.offsetY = 0;
		}
		backGraphics.setColor(0, 0, 0);
		backGraphics.fillRect(clipX, clipY, clipWidth, clipHeight);
		scroller.draw(backGraphics, 0, 0);
		scroller.draw(backGraphics, 0, scroller.mapHeight);
		if (clearBannerX < clipWidth) {
			scroller.offsetY -= 2;
			backGraphics.setColor(255, 255, 255);
			backGraphics.fillRect(clearBannerX, clearBannerY, clearBannerWidth, clearBannerHeight);
			backGraphics.setColor(0, 0, 0);
			backGraphics.drawString("Level " + (levelIndex + 1) + " Cleared!", clearBannerX + 3, clearBannerY + 3,
					Graphics.TOP | Graphics.LEFT);
			backGraphics.drawRect(clearBannerX, clearBannerY, clearBannerWidth, clearBannerHeight);
			// The banner moves a quarter of its distance from the centred position each frame, at
			// least 1 pixel, so it slows as it nears the centre and speeds up as it leaves. For
			// example, with halfClipWidth 64 and an 80-pixel banner the target is 24, and from -80
			// it moves 26 to -54, then 19 to -35.
			int velocity = Math.abs((halfClipWidth - (clearBannerWidth / 2)) - clearBannerX) / 4;
			if (velocity < 1) {
				velocity = 1;
			}
			clearBannerX += velocity;
		} else {
			// After the banner has gone, the player drops 3 pixels per frame; falling past the
			// clip height ends the animation.
			playerPos[1] += 3;
			if (playerPos[1] > clipHeight) {
				// From the second level on, the closing text (state 7) is shown instead of moving
				// to state 6.
				if (levelIndex >= 1) {
					gameState = 7;
					redraw();
					stateTime = System.currentTimeMillis();
					return;
				}
				if (levelIndex >= highestLevel) {
					highestLevel = (byte) (levelIndex + 1);
					MenuCanvas.saveLevel();
				}
				gameState = 6;
				stateTime = System.currentTimeMillis();
			}
		}
		// Every 200 ms the frame steps up, right, down, left (0, 8, 2, 5) so the player appears to
		// spin.
		if (System.currentTimeMillis() - deathTime > 200) {
			// spin the player
			switch (manFrame) {
			case 0:
				manFrame = 8;
				break;
			case 2:
				manFrame = 5;
				break;
			case 5:
				manFrame = 0;
				break;
			case 8:
				manFrame = 2;
				break;
			}
			deathTime = System.currentTimeMillis();
		}
		// The player's y here leaves out scroller.offsetY, so the figure falls on screen while the
		// map scrolls behind it.
		backGraphics.drawImage(manImages[manFrame], playerPos[0] + halfTileWidth + scroller.offsetX,
				playerPos[1], Graphics.TOP | Graphics.HCENTER);
		repaint(clipX, clipY, clipWidth, clipHeight + hudHeight);
	}

	/**
	 * Repaints the whole screen from the current state: map, player (hidden in states 3, 5 and 7),
	 * monsters and the full HUD, then a centred message box for states 2, 3, 4 and 7.
	 */
	public void redraw() {
		backGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
		scroller.draw(backGraphics, 0, 0);
		if (gameState != 3 && gameState != 5 && gameState != 7) {
			drawPlayer();
		}
		for (byte i = 0; i < monsters.size(); i++) {
			Monster monster = (Monster) monsters.elementAt(i);
			monster.draw();
		}
		// hud:
		backGraphics.setClip(clipX, clipY, clipWidth, clipHeight + hudHeight);
		backGraphics.setColor(0, 0, 0);
		backGraphics.fillRect(hudX, hudY, hudWidth, hudHeight);
		backGraphics.setColor(255, 255, 255);
		String coinScore = ":" + coinsCollected + "/" + coinsTotal;
		backGraphics.drawImage(coinImage, hudX, hudY + hudHeight / 2, Graphics.VCENTER | Graphics.LEFT);
		backGraphics.drawString(coinScore, hudX + coinImage.getWidth(), hudY + 2, Graphics.TOP | Graphics.LEFT);
		backGraphics.drawString(score + "", hudWidth / 2, hudY + 2, Graphics.TOP | Graphics.LEFT);
		// lives reaches -1 at game over, but the HUD never shows a negative count.
		byte actualLives = lives < 0 ? 0 : lives;
		String livesText = actualLives + "";
		backGraphics.drawString(livesText, hudX + hudWidth, hudY + 2, Graphics.TOP | Graphics.RIGHT);
		// The life icon sits just left of the right-aligned lives number.
		backGraphics.drawImage(manImages[2], (hudX + hudWidth) - font.stringWidth(livesText), hudY
			+ hudHeight / 2, Graphics.VCENTER | Graphics.RIGHT);
		backGraphics.drawLine(hudX, hudY, hudX + hudWidth, hudY);
		byte numLines = 0;
		String[] lines = null;
		switch (gameState) {
		case 2:
			numLines = 1;
			lines = new String[numLines];
			lines[0] = "Paused";
			break;
		case 4:
			numLines = 1;
			lines = new String[numLines];
			lines[0] = "Ready";
			break;
		case 3:
			// State 3 gives "Game Over" once lives is below zero, and otherwise the number of
			// lives left, singular for one.
			if (lives < 0) {
				numLines = 1;
				lines = new String[numLines];
				lines[0] = "Game Over";
			} else {
				numLines = 1;
				if (lives == 1) {
					lines = new String[numLines];
					lines[0] = lives + " Life Left";
				} else {
					lines = new String[numLines];
					lines[0] = lives + " Lives Left";
				}
			}
			break;
		case 7:
			numLines = 3;
			lines = new String[numLines];
			lines[0] = "- Demo Version -";
			lines[1] = "For full version see";
			lines[2] = "fullgame.example";
			break;
		}
		if (numLines > 0) {
			short lineWidth;
			short lineHeight = 0;
			short maxWidth = 0;
			for (byte i = 0; i < numLines; i++) {
				lineWidth = (short) font.stringWidth(lines[i]);
				if (lineWidth > maxWidth) {
					maxWidth = lineWidth;
				}
				// Each line adds the font height plus 2 to the box height, while the text is
				// spaced by the font height alone, which leaves a margin at the bottom.
				lineHeight += font.getHeight() + 2;
			}
			maxWidth += 4;
			// The box is limited to the canvas size and centred on the whole canvas, not on the
			// map viewport.
			if (maxWidth >= canvasWidth) {
				maxWidth = (short) (canvasWidth - 1);
			}
			if (lineHeight >= canvasHeight) {
				lineHeight = (short) (canvasHeight - 1);
			}
			short frameX = maxWidth >= canvasWidth ? 0 : (short) ((canvasWidth - maxWidth) / 2);
			short frameY = lineHeight >= canvasHeight ? 0 : (short) ((canvasHeight - lineHeight) / 2);
			backGraphics.setClip(0, 0, canvasWidth, canvasHeight);
			backGraphics.setColor(255, 255, 255);
			backGraphics.fillRect(frameX, frameY, maxWidth, lineHeight);
			backGraphics.setColor(0, 0, 0);
			for (byte i = 0; i < numLines; i++) {
				backGraphics.drawString(lines[i], canvasWidth / 2, frameY + 2 + i * font.getHeight(),
						Graphics.TOP | Graphics.HCENTER);
			}
			backGraphics.drawRect(frameX, frameY, maxWidth, lineHeight);
			backGraphics.setClip(clipX, clipY, clipWidth, clipHeight + hudHeight);
		}
		repaint();
	}

	/**
	 * Only copies the back buffer to the screen; setting needsRedraw lets updateGame build the
	 * next frame once this one has been shown.
	 */
	public void paint(Graphics g) {
		g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		needsRedraw = true;
	}

	public void keyPressed(int i) {
		pressedAction = getGameAction(i);
	}

	/**
	 * Clears the held action only when the released key is the one last pressed, so letting go of
	 * an earlier key does not stop the current movement.
	 */
	public void keyReleased(int i) {
		i = getGameAction(i);
		if (i == pressedAction) {
			pressedAction = -1;
		}
	}

	/**
	 * Called when the death animation ends: it takes a life and shows the message for state 3. If
	 * lives is below zero and the score does not make the high-score table, the game ends here
	 * with Restart offered; otherwise Quit is removed and the next step is left to retryLevel.
	 */
	public void onDeath() {
		gameState = 3;
		this.removeCommand(pauseCommand);
		this.removeCommand(suicideCommand);
		lives--;
		if (lives < 0 && !midlet.highScores.qualifies(score)) {
			this.addCommand(restartCommand);
			redraw();
			// redraw runs before this change so the message is still drawn for state 3.
			gameState = -1;
		} else {
			this.removeCommand(quitCommand);
			redraw();
		}
		stateTime = System.currentTimeMillis();
	}

	/**
	 * Reloads the current level while lives remain (and the closing text is not showing);
	 * otherwise submits the score and ends the game with Restart and Quit available.
	 */
	public void retryLevel() {
		if (lives >= 0 && gameState != 7) {
			try {
				loadLevel(levelIndex);
				gameState = 4;
				this.addCommand(pauseCommand);
				this.addCommand(quitCommand);
				this.addCommand(suicideCommand);
				redraw();
				stateTime = System.currentTimeMillis();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.toString());
			}
		} else {
			midlet.highScores.submitScore(score, this);
			this.addCommand(restartCommand);
			this.addCommand(quitCommand);
			redraw();
			gameState = -1;
		}
	}

	/**
	 * Plays the level-cleared melody and switches to the celebration map in state 5 with no
	 * commands; if that fails, an error alert is shown and followed by the splash menu.
	 */
	public void levelComplete() {
		try {
			playSound(5, 1);
			showLevelCleared();
			gameState = 5;
			this.removeCommand(pauseCommand);
			this.removeCommand(quitCommand);
			this.removeCommand(suicideCommand);
		} catch (Exception e) {
			Alert a = new Alert("An exception has occured", e.toString(), null, AlertType.ERROR);
			a.setTimeout(Alert.FOREVER);
			Display.getDisplay(midlet).setCurrent(a, new MenuCanvas(midlet, MenuCanvas.SPLASH));
		}
	}

	/**
	 * Moves to the next entry of levelData and starts it in the Ready state.
	 */
	public void nextLevel() {
		try {
			levelIndex++;
			loadLevel(levelIndex);
			gameState = 4;
			this.addCommand(pauseCommand);
			this.addCommand(quitCommand);
			this.addCommand(suicideCommand);
			redraw();
			stateTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cells 6, 1, 4 and 3 can be entered; the movement code also allows 10 vertically and 9
	 * horizontally.
	 */
	public boolean isPassable(int cellX, int cellY) {
		byte cell = map[cellX][cellY];
		if (cell == 6 || cell == 1 || cell == 4 || cell == 3) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Finishes a step from the old cell to the new one. Cell 1 is cleared to black; cell 4 is
	 * cleared, counted, scored at 20 and followed by a rising bubble, and collecting the last one
	 * draws the exit and marks its cell 3. The old cell then becomes 6, the new one 7, and
	 * checkFalling looks for blocks that can move into the cell just left.
	 */
	public void collectCell(int oldCellX, int oldCellY, int cellX, int cellY) {
		byte cell = map[cellX][cellY];
		if (cell == 1) {
			mapGraphics.setColor(0, 0, 0);
			mapGraphics.fillRect(cellX * tileWidth, cellY * tileHeight, tileWidth, tileHeight);
		} else if (cell == 4) {
			mapGraphics.setColor(0, 0, 0);
			mapGraphics.fillRect(cellX * tileWidth, cellY * tileHeight, tileWidth, tileHeight);
			coinsCollected++;
			coins.addElement(new Bubble(cellX, cellY - 1));
			// check to see if you beat the level
			if (coinsCollected == coinsTotal) {
				// destination point becomes the exit...
				exitFrame = 0;
				exitTime = System.currentTimeMillis();
				mapGraphics.drawImage(exitImages[exitFrame], exitPos[0], exitPos[1], Graphics.TOP | Graphics.LEFT);
				// Marking the exit cell 3 makes it passable, since isPassable accepts 3.
				this.map[exitPos[0] / tileWidth][exitPos[1] / tileHeight] = 3;
				playSound(2, 1);
			} else {
				playSound(0, 1);
			}
			drawCoinCount();
			score += 20;
			drawScore();
		}
		this.map[oldCellX][oldCellY] = 6;
		this.map[cellX][cellY] = 7;
		checkFalling(oldCellX, oldCellY);
	}

	/**
	 * Starts at most one FallingBlock into the vacated cell (x, y). A block directly above (code
	 * 0, or 5 with no live monster on it) has priority; next come blocks on the left, then on the
	 * right, each either diagonally above when the cell above is 6, or beside at the same height
	 * when the cells below line up. The last argument of each FallingBlock differs by direction:
	 * 6, 5 or 2.
	 */
	public void checkFalling(int x, int y) {
		// && binds tighter than ||, so the monster check only applies to code 5 above, and a code
		// 0 block always falls.
		if (y > 0 && (map[x][y - 1] == 0 || map[x][y - 1] == 5 && !isMonsterAt(x * tileWidth, (y - 1) * tileHeight))) {
			// a block above the vacated cell starts to fall
			new FallingBlock(x, y - 1, 6);
			return;
		}
		if (x - 1 >= 0 && (map[x - 1][y] == 0 || map[x - 1][y] == 5)) {
			// a block beside the vacated cell may roll into it
			if (y > 0 && (map[x][y - 1] == 6 && map[x - 1][y - 1] == 0)) {
				new FallingBlock(x - 1, y - 1, 5);
				return;
			} else if (map[x - 1][y] == 0 && y < mapRows - 1) {
				if (map[x][y + 1] == 6 && (map[x - 1][y + 1] == 0 || map[x - 1][y + 1] == 5)) {
					new FallingBlock(x - 1, y, 5);
					return;
				}
			}
		}
		if (x + 1 < mapCols && (map[x + 1][y] == 0 || map[x + 1][y] == 5)) {
			if (y > 0 && (map[x][y - 1] == 6 && map[x + 1][y - 1] == 0)) {
				new FallingBlock(x + 1, y - 1, 2);
			} else if (map[x + 1][y] == 0 && y < mapRows - 1) {
				if (map[x][y + 1] == 6 && (map[x + 1][y + 1] == 0 || map[x + 1][y + 1] == 5)) {
					new FallingBlock(x + 1, y, 2);
				}
			}
		}
	}

	/**
	 * Matches live monsters (state 0) by exact pixel position, so a monster in the middle of a
	 * step matches neither cell.
	 */
	public boolean isMonsterAt(int x, int y) {
		for (int i = 0; i < monsters.size(); i++) {
			Monster monster = (Monster) monsters.elementAt(i);
			if (monster.state == 0) {
				if (monster.position[0] == x && monster.position[1] == y) {
					return true;
				}
			}
		}
		return false;
	}

	public static void vibrate(int duration) {
		if (vibrationOn == true) {
			Vibrator.triggerVibrator(duration);
		}
	}

	/**
	 * Builds seven melodies indexed by their use in playSound; the last one is built at a slower
	 * tempo. Any exception is printed and leaves the remaining entries null.
	 */
	public static void initMelodies() {
		try {
			melodies = new Melody[7];
			MelodyComposer composer = new MelodyComposer();
			composer.setBPM(160);
			composer.resetMelody();
			composer.appendNote(31, 4);
			composer.appendNote(35, 4);
			composer.appendNote(38, 4);
			melodies[0] = composer.getMelody();// coin collected
			composer.resetMelody();
			composer.appendNote(31, 4);
			composer.appendNote(30, 4);
			composer.appendNote(29, 4);
			composer.appendNote(28, 3);
			melodies[1] = composer.getMelody();
			composer.resetMelody();
			composer.appendNote(26, 4);
			composer.appendNote(31, 4);
			composer.appendNote(35, 4);
			composer.appendNote(38, 10);
			melodies[2] = composer.getMelody();// exit opened
			composer.resetMelody();
			composer.appendNote(33, 4);
			composer.appendNote(30, 4);
			composer.appendNote(27, 4);
			composer.appendNote(24, 10);
			melodies[3] = composer.getMelody();// player dying
			composer.resetMelody();
			composer.appendNote(28, 4);
			composer.appendNote(35, 4);
			composer.appendNote(40, 4);
			composer.appendNote(28, 4);
			melodies[4] = composer.getMelody();
			composer.resetMelody();
			composer.appendNote(28, 4);
			composer.appendNote(58, 4);
			composer.appendNote(28, 4);
			composer.appendNote(32, 4);
			composer.appendNote(35, 2);
			melodies[5] = composer.getMelody();// level cleared
			composer.setBPM(80);
			composer.resetMelody();
			composer.appendNote(27, 4);
			composer.appendNote(58, 3);
			composer.appendNote(30, 3);
			composer.appendNote(27, 4);
			composer.appendNote(29, 4);
			composer.appendNote(27, 4);
			composer.appendNote(35, 4);
			composer.appendNote(35, 4);
			composer.appendNote(35, 4);
			composer.appendNote(34, 10);
			composer.appendNote(58, 3);
			composer.appendNote(27, 4);
			composer.appendNote(58, 3);
			composer.appendNote(30, 3);
			composer.appendNote(27, 4);
			composer.appendNote(29, 4);
			composer.appendNote(27, 4);
			composer.appendNote(23, 4);
			composer.appendNote(25, 4);
			composer.appendNote(23, 4);
			composer.appendNote(22, 3);
			composer.appendNote(24, 4);
			composer.appendNote(25, 4);
			composer.appendNote(26, 4);
			composer.appendNote(27, 4);
			composer.appendNote(58, 3);
			composer.appendNote(30, 3);
			composer.appendNote(27, 4);
			composer.appendNote(29, 4);
			composer.appendNote(27, 4);
			composer.appendNote(35, 4);
			composer.appendNote(37, 4);
			composer.appendNote(35, 4);
			composer.appendNote(34, 10);
			composer.appendNote(58, 3);
			composer.appendNote(30, 4);
			composer.appendNote(32, 4);
			composer.appendNote(33, 4);
			composer.appendNote(34, 4);
			composer.appendNote(30, 4);
			composer.appendNote(27, 4);
			composer.appendNote(58, 4);
			composer.appendNote(25, 4);
			composer.appendNote(58, 4);
			composer.appendNote(25, 4);
			composer.appendNote(58, 4);
			composer.appendNote(26, 4);
			composer.appendNote(27, 4);
			composer.appendNote(22, 4);
			composer.appendNote(23, 4);
			composer.appendNote(22, 4);
			composer.appendNote(62, 0);
			melodies[6] = composer.getMelody();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Index 6 is governed by jingleOn and every other index by melodyOn; the index must fall
	 * within the seven melodies built by initMelodies.
	 */
	public static void playSound(int index, int loop) {
		if (index == 6) {
			if (jingleOn == true) {
				melodies[6].play();
			}
		} else {
			if (melodyOn == true) {
				melodies[index].play();
			}
		}
	}

	public static void stopMelodies(int index) {
		Melody.stop();
	}

	/**
	 * The frame layout is relied on by the animation code: 0-1 up, 2-3 down, 4-6 left, 7-9 right
	 * and 10 for dying.
	 */
	public void loadManImages() throws Exception {
		manImages = new Image[11];
		manImages[0] = Image.createImage("/images/man_u1.png");
		manImages[1] = Image.createImage("/images/man_u2.png");
		manImages[2] = Image.createImage("/images/man_d1.png");
		manImages[3] = Image.createImage("/images/man_d2.png");
		manImages[4] = Image.createImage("/images/man_l1.png");
		manImages[5] = Image.createImage("/images/man_l2.png");
		manImages[6] = Image.createImage("/images/man_l3.png");
		manImages[7] = Image.createImage("/images/man_r1.png");
		manImages[8] = Image.createImage("/images/man_r2.png");
		manImages[9] = Image.createImage("/images/man_r3.png");
		manImages[10] = Image.createImage("/images/man_dying.png");
	}

	public void setPlayerStart(int x, int y) {
		playerPos[0] = x;
		playerPos[1] = y;
		playerMode = 0; // alive
		manFrame = 2; // facing down
		moveDir = -1; // not moving
	}

	/**
	 * When alive, a step in progress always finishes before new input counts. Starting a step
	 * moves the player moveStep pixels off the grid, and each later call continues until the
	 * coordinate is a multiple of the tile size. For example, with 12-pixel tiles, moving up from
	 * y = 24 gives 22, 20 and so on down to 12; the frame changes when stepsTaken is 6, and at 12
	 * collectCell runs.
	 */
	public void updatePlayer(int action) {
		switch (playerMode) {
		case 0: // alive
			// finish a step already under way
			switch (moveDir) {
			case Canvas.UP: {
				// stepsTaken is the offset from the last tile boundary; zero means the step has
				// just ended.
				int stepsTaken = playerPos[1] % tileHeight;
				if (stepsTaken != 0) {
					playerPos[1] -= moveStep;
					scroller.scrollUp(moveStep);
					if (stepsTaken == 6) {
						manFrame = (byte) ((manFrame + 1) % 2);
					}
					return;
				}
				int cellX = playerPos[0] / tileWidth;
				int cellY = playerPos[1] / tileHeight;
				// Moving up, the cell just left is the one below the player.
				collectCell(cellX, cellY + 1, cellX, cellY);
				moveDir = -1;
				break;
			}
			case Canvas.LEFT: {
				int stepsTaken = playerPos[0] % tileHeight;
				if (stepsTaken != 0) {
					playerPos[0] -= moveStep;
					scroller.scrollLeft(moveStep);
					if (stepsTaken == 6) {
						manFrame = (byte) (((manFrame + 1) % 3) + 4);
					}
					return;
				}
				int cellX = playerPos[0] / tileWidth;
				int cellY = playerPos[1] / tileHeight;
				collectCell(cellX + 1, cellY, cellX, cellY);
				moveDir = -1;
				break;
			}
			case Canvas.RIGHT: {
				int stepsTaken = playerPos[0] % tileHeight;
				if (stepsTaken != 0) {
					playerPos[0] += moveStep;
					scroller.scrollRight(moveStep);
					if (stepsTaken == 6) {
						manFrame = (byte) (((manFrame + 1) % 3) + 7);
					}
					return;
				}
				int cellX = playerPos[0] / tileWidth;
				int cellY = playerPos[1] / tileHeight;
				collectCell(cellX - 1, cellY, cellX, cellY);
				moveDir = -1;
				break;
			}
			case Canvas.DOWN: {
				int stepsTaken = playerPos[1] % tileHeight;
				if (stepsTaken != 0) {
					playerPos[1] += moveStep;
					scroller.scrollDown(moveStep);
					if (stepsTaken == 6) {
						manFrame = (byte) (((manFrame + 1) % 2) + 2);
					}
					return;
				}
				int cellX = playerPos[0] / tileWidth;
				int cellY = playerPos[1] / tileHeight;
				collectCell(cellX, cellY - 1, cellX, cellY);
				moveDir = -1;
				break;
			}
			}
			// start a new step for the pressed key
			switch (action) {
			case Canvas.UP: {
				int cellX = playerPos[0] / tileWidth;
				int cellY = (playerPos[1] / tileHeight) - 1;
				// Starting a step claims the target cell as 7 right away, so nothing else treats
				// it as empty while the player moves in.
				if (cellY >= 0 && (isPassable(cellX, cellY) || map[cellX][cellY] == 10)) {
					playerPos[1] -= moveStep;
					if (map[cellX][cellY] == 6 || map[cellX][cellY] == 10) {
						map[cellX][cellY] = 7;
					}
					scroller.scrollUp(moveStep);
					manFrame = (byte) ((manFrame + 1) % 2);
					moveDir = Canvas.UP;
				} else if (moveDir != Canvas.UP) {
					manFrame = 0;
				}
				break;
			}
			case Canvas.LEFT: {
				int cellX = (playerPos[0] / tileWidth) - 1;
				int cellY = playerPos[1] / tileHeight;
				if (cellX >= 0 && (isPassable(cellX, cellY) || map[cellX][cellY] == 9)) {
					playerPos[0] -= moveStep;
					if (map[cellX][cellY] == 6 || map[cellX][cellY] == 9) {
						map[cellX][cellY] = 7;
					}
					scroller.scrollLeft(moveStep);
					manFrame = (byte) (((manFrame + 1) % 3) + 4);
					moveDir = Canvas.LEFT;
				} else {
					// If the cell to the left is a block (0, or 5 with no monster on it) and the
					// cell beyond it is 6, the block is pushed left and the player follows it in
					// the same step.
					if (cellX > 0 && map[cellX - 1][cellY] == 6
						&& (map[cellX][cellY] == 0 || map[cellX][cellY] == 5
						&& !isMonsterAt(playerPos[0] - tileWidth, playerPos[1]))) {
						// push the block to the left
						new FallingBlock(cellX, cellY, 2);
						playerPos[0] -= moveStep;
						if (map[cellX][cellY] == 6 || map[cellX][cellY] == 9) {
							map[cellX][cellY] = 7;
						}
						scroller.scrollLeft(moveStep);
						manFrame = (byte) (((manFrame + 1) % 3) + 4);
						moveDir = Canvas.LEFT;
					} else if (moveDir != Canvas.LEFT) {
						manFrame = 4;
					}
				}
				break;
			}
			case Canvas.RIGHT: {
				int cellX = (playerPos[0] / tileWidth) + 1;
				int cellY = playerPos[1] / tileHeight;
				if (cellX < mapCols && (isPassable(cellX, cellY) || map[cellX][cellY] == 9)) {
					playerPos[0] += moveStep;
					if (map[cellX][cellY] == 6 || map[cellX][cellY] == 9) {
						map[cellX][cellY] = 7;
					}
					scroller.scrollRight(moveStep);
					manFrame = (byte) (((manFrame + 1) % 3) + 7);
					moveDir = Canvas.RIGHT;
				} else {
					// This mirrors the left push, with FallingBlock given 5 instead of 2 as its
					// last argument.
					if (cellX < mapCols - 1 && map[cellX + 1][cellY] == 6
						&& (map[cellX][cellY] == 0 || (map[cellX][cellY] == 5
						&& !isMonsterAt(playerPos[0] + tileWidth, playerPos[1])))) {
						// push the block to the right
						new FallingBlock(cellX, cellY, 5);
						playerPos[0] += moveStep;
						if (map[cellX][cellY] == 6 || map[cellX][cellY] == 9) {
							map[cellX][cellY] = 7;
						}
						scroller.scrollRight(moveStep);
						manFrame = (byte) (((manFrame + 1) % 3) + 7);
						moveDir = Canvas.RIGHT;
					} else if (moveDir != Canvas.RIGHT) {
						manFrame = 7;
					}
				}
				break;
			}
			case Canvas.DOWN: {
				int cellX = playerPos[0] / tileWidth;
				int cellY = (playerPos[1] / tileHeight) + 1;
				if (cellY < mapRows && (isPassable(cellX, cellY) || map[cellX][cellY] == 10)) {
					playerPos[1] += moveStep;
					if (map[cellX][cellY] == 6 || map[cellX][cellY] == 10) {
						map[cellX][cellY] = 7;
					}
					scroller.scrollDown(moveStep);
					manFrame = (byte) (((manFrame + 1) % 2) + 2);
					moveDir = Canvas.DOWN;
				} else if (moveDir != Canvas.DOWN) {
					manFrame = 2;
				}
				break;
			}
			}
			break;
		// While dying, the player drifts up one pixel per update, and after 1500 ms onDeath takes
		// over.
		case 1: // dying
			if (System.currentTimeMillis() - deathTime >= 1500) {
				onDeath();
			} else {
				playerPos[1] -= 1;
			}
			break;
		}
	}

	/**
	 * Anchored at the bottom centre of the player's tile, so sprites of different heights stand on
	 * the same line.
	 */
	public void drawPlayer() {
		backGraphics.drawImage(manImages[manFrame], playerPos[0] + scroller.offsetX + halfTileWidth, playerPos[1]
			+ scroller.offsetY + tileHeight, Graphics.BOTTOM | Graphics.HCENTER);
	}

	/**
	 * Starts the death animation only once; later hits during the animation are ignored because
	 * playerMode is already 1.
	 */
	public void die() {
		if (playerMode != 1) {
			manFrame = 10;
			playerMode = 1;
			deathTime = System.currentTimeMillis();
			playSound(3, 1);
			vibrate(100);
		}
	}
}
