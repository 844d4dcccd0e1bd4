/*
 * Advances a MenuCanvas on each 50 ms tick. After 1500 ms in LOADING it switches to SPLASH, adds
 * the menu commands and redraws. In RUNNING it widens the wipe until it reaches half the screen
 * width, then stops the melody, cancels the menu timer and starts the game.
 */
package unnamed;

import java.util.TimerTask;

public class TransitionTask extends TimerTask {
  public MenuCanvas canvas;
  public int elapsed;

  public TransitionTask(MenuCanvas canvas) {
    this.canvas = canvas;
    elapsed = 0;
  }

  public void run() {
    // Counts ticks times the 50 ms schedule period, not real clock time, so LOADING lasts 30
    // ticks.
    elapsed += 50;
    switch(canvas.mode){
    case MenuCanvas.LOADING:
      // Once mode is SPLASH this branch is not reached again, so the commands are added only once.
      if(elapsed >= 1500){
        canvas.mode = MenuCanvas.SPLASH;
        canvas.addCommand(canvas.startCommand);
        canvas.addCommand(canvas.levelCommand);
        canvas.addCommand(canvas.scoresCommand);
        canvas.addCommand(canvas.settingsCommand);
        canvas.addCommand(canvas.helpCommand);
        canvas.addCommand(canvas.aboutCommand);
        canvas.addCommand(canvas.quitCommand);
        canvas.render();
        CavemanGameCanvas.playSound(6, 0);
      }
      break;
    case MenuCanvas.RUNNING:
      if(canvas.wipeX >= canvas.screenWidth / 2){
        CavemanGameCanvas.stopMelodies(6);
        canvas.timer.cancel();
        canvas.midlet.startGame();
      }else{
        canvas.wipeX += canvas.screenWidth / 15;
        canvas.wipeY += canvas.screenHeight / 15;
        canvas.render();
      }
      break;
    case MenuCanvas.SPLASH:
      break;
    }
  }
}
