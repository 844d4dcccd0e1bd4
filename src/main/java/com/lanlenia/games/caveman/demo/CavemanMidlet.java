/*
 * Acts as the application entry point and switches between the menu and the game. The constructor
 * stores the single instance in a static field so that the static quit and resetToMenu helpers can
 * reach it. It also builds the high-score screen and prepares the melodies. startGame drives the
 * game canvas with a new Timer that runs a task every 50 ms. quit and resetToMenu cancel that
 * timer before dropping the game, so no task keeps firing afterwards.
 */
package com.lanlenia.games.caveman.demo;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.CavemanGameCanvas;
import unnamed.GameTimerTask;
import unnamed.HighScoreCanvas;
import unnamed.MenuCanvas;

/**
 * The main MIDlet class for the "Fred the caveman" game.
 */
public class CavemanMidlet extends MIDlet 
{
  /**
   * Set by the constructor and cleared by quit; the static helpers dereference it, so they only
   * work between those two points.
   */
  private static CavemanMidlet instance = null;
  public CavemanGameCanvas game = null;
  public GameTimerTask gameLoop;
  public HighScoreCanvas highScores;
  public Timer timer = null;
  
  public CavemanMidlet()  
  {
    instance = this;
    highScores = new HighScoreCanvas(this);
    CavemanGameCanvas.initMelodies();
  }

  public void startApp() 
  {
    // startApp runs again when the app resumes from pause; this check keeps the current screen
    // instead of restarting the loading sequence.
    if(Display.getDisplay(this).getCurrent() == null){
      Display.getDisplay(this).setCurrent(new MenuCanvas(this, MenuCanvas.LOADING));
    }
  }

  public void destroyApp(boolean unconditional) {
  }

  public void pauseApp() {
  }
  
  public static void quit()
  {
    if(instance.timer != null){
      instance.timer.cancel();
      instance.timer = null;
    }
    instance.destroyApp(true);
    instance.notifyDestroyed();
    instance = null;
  }
  
  public static void resetToMenu()
  {
    if(instance.timer != null){
      instance.timer.cancel();
      instance.timer = null;
    }
    instance.game = null;
    instance.gameLoop = null;
    // The references are cleared first so the old game canvas and its task can be collected; the
    // next startGame then builds a fresh canvas.
    System.gc();
    Display.getDisplay(instance).setCurrent(new MenuCanvas(instance, MenuCanvas.SPLASH));
  }

  public void startGame()
  {
    try{
      // The first call, and any call after resetToMenu, constructs the canvas; otherwise the
      // existing canvas is restarted at the chosen start level.
      if(game == null){
        game = new CavemanGameCanvas(this);
      }else{
        game.beginGame(CavemanGameCanvas.startLevel);
      }
      gameLoop = new GameTimerTask(game);
      // A cancelled java.util.Timer cannot schedule again, so each game gets a new one.
      timer = new Timer();
      timer.schedule(gameLoop, 50, 50);
      Display.getDisplay(this).setCurrent(game);
    }catch(Exception e){
      e.printStackTrace();
      Alert alert =new Alert("An exception has occured",e.toString(),null,AlertType.ERROR);
      alert.setTimeout(Alert.FOREVER);
      // The alert stays until the user dismisses it, then the splash menu replaces it.
      Display.getDisplay(this).setCurrent(alert,new MenuCanvas(this, MenuCanvas.SPLASH));
    }
  }
}
