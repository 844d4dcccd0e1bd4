/*
 * Shows the start-up screens and the main menu, and plays the wipe into the game. The constructor
 * loads the images and creates two off-screen images. It reads or seeds the "settings" and
 * "levels" record stores into static fields of CavemanGameCanvas, then starts a Timer that runs
 * TransitionTask every 50 ms. The mode field is shared with that task, which moves LOADING to
 * SPLASH; the start or level commands set RUNNING, and the task then animates the wipe and
 * launches the game. render draws into buffer (LOADING, SPLASH) or frame (RUNNING), and paint only
 * copies the matching image.
 */
package unnamed;

import com.lanlenia.games.caveman.demo.CavemanMidlet;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

public class MenuCanvas extends Canvas implements CommandListener {

  /**
   * These are public because TransitionTask adds them when it leaves LOADING.
   */
  public Command startCommand = new Command("Start Game", Command.SCREEN, 1);
  public Command levelCommand = new Command("Choose Level", Command.SCREEN, 2);
  public Command scoresCommand = new Command("High Scores", Command.SCREEN, 3);
  public Command settingsCommand = new Command("Settings", Command.SCREEN, 4);
  public Command helpCommand = new Command("Help", Command.SCREEN, 5);
  public Command aboutCommand = new Command("About", Command.SCREEN, 6);
  public Command quitCommand = new Command("Quit", Command.STOP, 9);
  
  /**
   * backCommand serves the help and about forms, okCommand only the settings form, and
   * cancelCommand only the level list.
   */
  private Command backCommand = new Command("Back", Command.SCREEN, 1);
  private Command okCommand = new Command("OK", Command.OK, 1);
  private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
  
  public Form settingsForm;
  public ChoiceGroup settingsGroup;
  public List levelList;

  /**
   * These mode values select the branch in render, paint and TransitionTask.run.
   */
  public static final byte LOADING = 0;
  public static final byte SPLASH = 1;
  public static final byte RUNNING = 2;
  
  public CavemanMidlet midlet;
  public TransitionTask transition;
  public Timer timer;
  
  public byte mode;
  
  public Image logo;
  public Image splashImage;
  /**
   * buffer keeps the last LOADING or SPLASH picture; during RUNNING it is the source that the wipe
   * clips into frame.
   */
  public Image buffer;
  public Graphics bufferGraphics;
  public Image frame;
  public Graphics frameGraphics;
  
  public short screenWidth;
  public short screenHeight;
  
  /**
   * This is the inset of the wipe's clip on each side, grown by TransitionTask by 1/15 of the
   * screen size per tick; it starts at 0 so the first wipe frame shows the whole picture.
   */
  public short wipeX = 0;
  public short wipeY = 0;

  public MenuCanvas(CavemanMidlet midlet, byte startMode) {
    this.midlet = midlet;
    mode = startMode;
    try {
      logo = Image.createImage("/images/ms_logo.png");
      screenHeight = (short)getHeight();
      screenWidth = (short)getWidth();
      
      splashImage = Image.createImage("/images/splash.png");
      
      // Images made with createImage(width, height) are mutable, which getGraphics requires.
      buffer = Image.createImage(screenWidth, screenHeight);
      bufferGraphics = buffer.getGraphics();
      
      frame = Image.createImage(screenWidth, screenHeight);
      frameGraphics = frame.getGraphics();
      
      // Settings are stored as bit flags: 1 = music, 2 = sound, 4 = vibrate
      RecordStore rs = RecordStore.openRecordStore("settings", true);
      byte[] data;
      // On first run one record is seeded with all three flags set, and it gets record id 1. Later
      // runs read record 1 back.
      if(rs.getNumRecords() == 0){
        data = new byte[1];
        data[0] = (byte)0x07;
        rs.addRecord(data, 0, data.length);
      }else{
        data = rs.getRecord(1);
      }
      rs.closeRecordStore();
      
      // Bit 1 goes to jingleOn, bit 2 to melodyOn and bit 4 to vibrationOn; for example, a stored
      // 0x05 gives true, false, true.
      CavemanGameCanvas.jingleOn = (data[0] & 0x01) == 0x01;
      CavemanGameCanvas.melodyOn = (data[0] & 0x02) == 0x02;
      CavemanGameCanvas.vibrationOn = (data[0] & 0x04) == 0x04;
      
      rs = RecordStore.openRecordStore("levels", true);
      // One byte holding the highest level, seeded 0. saveLevel overwrites record 1, so it relies
      // on this seeding having run first.
      if(rs.getNumRecords() == 0){
        data = new byte[1];
        data[0] = (byte)0;
        rs.addRecord(data, 0, data.length);
      }else{
        data = rs.getRecord(1);
      }
      rs.closeRecordStore();
      
      CavemanGameCanvas.highestLevel = data[0];
      
      settingsForm = new Form("Settings");
      String[] choices = {"Music", "Sound", "Vibrate"};
      // Box indexes 0, 1 and 2 map to jingleOn, melodyOn and vibrationOn, both when the form is
      // filled and when OK is handled.
      settingsGroup = new ChoiceGroup("", Choice.MULTIPLE, choices, null);
      settingsForm.append(settingsGroup);
      
      settingsForm.addCommand(okCommand);
      settingsForm.setCommandListener(this);
      
      // Every MenuCanvas starts its own timer and task, including the one built by resetToMenu.
      timer = new Timer();
      transition = new TransitionTask(this);
      timer.schedule(transition, 50, 50);
      
      setCommandListener(this);
      // A LOADING canvas starts with no commands because TransitionTask adds them after the logo
      // delay; a SPLASH canvas gets them at once.
      if(startMode!=LOADING){
        addCommand(startCommand);
        addCommand(levelCommand);
        addCommand(scoresCommand);
        addCommand(settingsCommand);
        addCommand(helpCommand);
        addCommand(aboutCommand);
        addCommand(quitCommand);
        CavemanGameCanvas.playSound(6, 0);
      }
      // Draws the first picture into buffer before the first paint reads it.
      render();
    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }

  public void commandAction(Command c, Displayable s) {
    if(c == startCommand){
      // Only changes the mode; the transition task's next ticks run the wipe and then call
      // startGame.
      mode = RUNNING;
    }else if(c == quitCommand){
        // Stops the menu task before CavemanMidlet.quit stops the game timer and ends the app.
        timer.cancel();
        CavemanMidlet.quit();
    }else if(c == levelCommand){
      // highestLevel is zero-based: a value of 2 gives three items, "Level 1" to "Level 3". The
      // chosen index becomes startLevel.
      String[] items = new String[CavemanGameCanvas.highestLevel + 1];
      for(int i = 0; i < CavemanGameCanvas.highestLevel + 1; i++){
        items[i] = "Level " + (i + 1);
      }
      levelList = new List("Choose Level", Choice.IMPLICIT, items, null);
      levelList.addCommand(cancelCommand);
      levelList.setCommandListener(this);
      Display.getDisplay(midlet).setCurrent(levelList);
    }else if(c == List.SELECT_COMMAND){
      if(levelList.getSelectedIndex() >= 0){
        CavemanGameCanvas.startLevel = (byte)levelList.getSelectedIndex();
        mode = RUNNING;
      }
      Display.getDisplay(midlet).setCurrent(this);
    }else if(c == cancelCommand){
      Display.getDisplay(midlet).setCurrent(this);
    }else if(c == scoresCommand){
      midlet.highScores.showScores(this);
    }else if(c == settingsCommand){
      // Fills the boxes from the current flags so the form shows the stored state.
      settingsGroup.setSelectedIndex(0, CavemanGameCanvas.jingleOn);
      settingsGroup.setSelectedIndex(1, CavemanGameCanvas.melodyOn);
      settingsGroup.setSelectedIndex(2, CavemanGameCanvas.vibrationOn);
      Display.getDisplay(midlet).setCurrent(settingsForm);
    }else if(c == helpCommand){
      Form helpForm = new Form("Help");
      helpForm.append("Help Fred the cave man collect all the coins and find his way home while avoiding falling rocks and monsters. Use the directional keys to move the player.");
      helpForm.addCommand(backCommand);
      helpForm.setCommandListener(this);
      Display.getDisplay(midlet).setCurrent(helpForm);
    }else if(c == aboutCommand){
      Form aboutForm = new Form("About");
      aboutForm.append("CaveMan\n1.0.1\nThis demonstration version of CaveMan by Northwind Studio is intended for non-commercial use only. Please contact info@northwind.example for information about the full version of the game. Copyright Northwind Studio 2001");
      aboutForm.addCommand(backCommand);
      aboutForm.setCommandListener(this);
      Display.getDisplay(midlet).setCurrent(aboutForm);
    }else if(c == backCommand){
      Display.getDisplay(midlet).setCurrent(this);
    }else if(c == okCommand){
      // Flags are updated and saved only when at least one box differs; otherwise the record store
      // is not touched.
      if((settingsGroup.isSelected(0) != CavemanGameCanvas.jingleOn)||
         (settingsGroup.isSelected(1) != CavemanGameCanvas.melodyOn)||
         (settingsGroup.isSelected(2) != CavemanGameCanvas.vibrationOn)){
        // Computed before the flags are overwritten, because afterwards the old value is gone;
        // only a change to the first box starts or stops the sound.
        boolean changed = settingsGroup.isSelected(0) != CavemanGameCanvas.jingleOn;
        CavemanGameCanvas.jingleOn = settingsGroup.isSelected(0);
        CavemanGameCanvas.melodyOn = settingsGroup.isSelected(1);
        CavemanGameCanvas.vibrationOn = settingsGroup.isSelected(2);
        try{
          RecordStore rs = RecordStore.openRecordStore("settings", true);
          byte[] data = new byte[1];
          data[0] = (byte)0;
          if(CavemanGameCanvas.jingleOn) data[0] |= 0x01;
          if(CavemanGameCanvas.melodyOn) data[0] |= 0x02;
          if(CavemanGameCanvas.vibrationOn) data[0] |= 0x04;
          // Overwrites the record that the constructor seeded; the new byte is built from the
          // flags as in the read step, e.g. music and vibrate on gives 0x05.
          rs.setRecord(1, data, 0, data.length);
          rs.closeRecordStore();
          if(changed){
            if(!CavemanGameCanvas.jingleOn)
              CavemanGameCanvas.stopMelodies(6);
            else
              CavemanGameCanvas.playSound(6, 1);
          }
        }catch(Exception e){e.printStackTrace();}
      }
      Display.getDisplay(midlet).setCurrent(this);
    }
  }
  
  /**
   * Writes highestLevel as the single byte of record 1; failures are only printed.
   */
  public static void saveLevel(){
    try{
      RecordStore rs = RecordStore.openRecordStore("levels", true);
      rs.setRecord(1, new byte[]{CavemanGameCanvas.highestLevel}, 0, 1);
      rs.closeRecordStore();
    }catch(Exception e){e.printStackTrace();}
  }

  public void render() {
     switch(mode){
     case LOADING:
       Font fontBig = Font.getFont(Font.FACE_SYSTEM, 
                Font.STYLE_BOLD, Font.SIZE_MEDIUM);
       Font fontSmall = Font.getFont(Font.FACE_SYSTEM, 
                Font.STYLE_PLAIN, Font.SIZE_SMALL);
       bufferGraphics.setFont(fontBig);
       bufferGraphics.setColor(255, 255, 255);
       bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
       bufferGraphics.setColor(0, 0, 0);
       int textHeight = fontBig.getHeight() + fontSmall.getHeight() +
       logo.getHeight();
       // Centres the logo-and-text block vertically; for example, a 160 px screen, a 40 px logo
       // and fonts of 15 and 11 px give a 66 px block and yPos = 80 − 33 = 47.
       int yPos = (screenHeight / 2) - (textHeight / 2);
       bufferGraphics.drawImage(logo, screenWidth / 2, yPos, 
                Graphics.HCENTER | Graphics.TOP);
       yPos += logo.getHeight();
       bufferGraphics.drawString("Northwind Studio", screenWidth / 2, yPos, 
                Graphics.HCENTER | Graphics.TOP);
       yPos += fontBig.getHeight();
       bufferGraphics.setFont(fontSmall);
       bufferGraphics.drawString("presents", screenWidth / 2, yPos, Graphics.HCENTER | Graphics.TOP);
       break;
     case SPLASH:
       bufferGraphics.setColor(0, 0, 0);
       bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
       // The black fill shows as a border around a splash image smaller than the screen.
       bufferGraphics.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
       break;
     case RUNNING:
       frameGraphics.setColor(255, 255, 255);
       frameGraphics.fillRect(0, 0, screenWidth, screenHeight);
       // Shrink the visible part of the menu towards the centre, then show the loading text
       if(wipeX < screenWidth / 2 && wipeY < screenHeight / 2){
         frameGraphics.setClip(wipeX, wipeY, screenWidth - (wipeX * 2), screenHeight - (wipeY * 2)); 
         frameGraphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
       }else{
         frameGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
         // Resets the clip left small by the last wipe frame, which would otherwise cut off the
         // text.
         frameGraphics.setClip(0, 0, screenWidth, screenHeight);
         frameGraphics.setColor(0, 0, 0);
         // BOTTOM and TOP anchors at the same centre point put the two lines just above and below
         // the middle.
         frameGraphics.drawString("Loading", screenWidth / 2, screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
         frameGraphics.drawString("Please Wait...", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
       }
       break;
     }
     repaint();
  }
  
  /**
   * In RUNNING the composed frame is shown; in the other modes the buffer is shown.
   */
  public void paint(Graphics g) {
    switch(mode){
    case RUNNING:
      g.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
      break;
    default:
      g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
      break;
    }
  }
}
