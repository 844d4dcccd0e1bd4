/*
 * Drives the game from a timer: each tick reads the canvas's gameState and either runs one play
 * update, waits out a timed pause, or moves on to the next level or retries the same one. The
 * constructor stamps stateTime, so the first pause is timed from creation.
 */
package unnamed;

import java.util.TimerTask;

public class GameTimerTask extends TimerTask {
    public CavemanGameCanvas game;

    public GameTimerTask(CavemanGameCanvas gameInstance) {
        game = gameInstance;
        game.stateTime = System.currentTimeMillis();
    }

    public void run() {

        switch (game.gameState) {
            case 1:
                game.updateGame();
                break;

            case 4:
                if (System.currentTimeMillis() - game.stateTime >= 1000) {
                    game.gameState = 1;
                    game.stateTime = System.currentTimeMillis();
                }
                break;

            case 5:
                game.showLevelClearedFrame();
                break;

            case 6:
                // stateTime is not reset here, so once 1500 ms have passed, nextLevel is called on
                // every tick until gameState changes.
                if (System.currentTimeMillis() - game.stateTime >= 1500) {
                    game.nextLevel();
                }
                break;

            case 3:
            case 7:
                if (System.currentTimeMillis() - game.stateTime >= 1500) {
                    game.retryLevel();
                }
                break;


        }

    }
}
