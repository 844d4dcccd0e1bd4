package unnamed;

import com.lanlenia.games.caveman.demo.CavemanMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * A Canvas to display and edit the high score list.
 */
public class HighScoreCanvas extends Canvas implements CommandListener {

	// Data section
	public final String title = "Caveman HighScore";

	public final int maxEntries = 5;

	public String[] names;

	public int[] scores;

	private Command backCommand;

	private Command okCommand;

	public CavemanMidlet midlet;

	public Displayable returnScreen;

	public int editIndex;

	public TextField nameField;

	/**
	 * Creates a Canvas to display and edit the high score list.
	 * 
	 * @param midlet
	 *            The calling CavemanMidlet.
	 */
	public HighScoreCanvas(CavemanMidlet midlet) {
		backCommand = new Command("back", Command.BACK, 1);
		// Both commands have type BACK. commandAction tells them apart by object identity, not by
		// type.
		okCommand = new Command("OK", Command.BACK, 1);

		returnScreen = null;

		this.midlet = midlet;

		// Create arrays to hold high score data
		names = new String[maxEntries];
		scores = new int[maxEntries];

		try {

			RecordStore rs;
			rs = RecordStore.openRecordStore(title, true);

			// In a new store addRecord hands out ids 1, 2, 3 and so on, so adding name then score
			// for each entry produces the layout above.
			if (rs.getNumRecords() == 0) { // empty database
				// Create dummy data

				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bas);
				// This single zero int supplies the same 4 bytes for every placeholder score
				// record.
				dos.writeInt(0);

				String dummyName = "NEW";

				// Set and store dummy data
				for (int i = 0; i < maxEntries; i++) {
					scores[i] = 0;
					names[i] = dummyName;
					rs.addRecord(dummyName.getBytes(), 0, dummyName.getBytes().length);
					rs.addRecord(bas.toByteArray(), 0, 4);
				}
				// Close
				rs.closeRecordStore();
			} else {

				// Read data from record store
				for (int i = 0; i < maxEntries; i++) {

					// Record ids start at 1, which is why the offsets are +2 for the score and +1
					// for the name.
					ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord((i * 2) + 2));
					DataInputStream dis = new DataInputStream(bais);

					scores[i] = dis.readInt();
					names[i] = new String(rs.getRecord(i * 2 + 1));
				}
				// Close
				rs.closeRecordStore();
			}

			addCommand(backCommand);
			setCommandListener(this);

		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Called when this Canvas is about to be displayed.
	 */
	public void showNotify() {
		repaint();
	}

	/**
	 * Called when the backCommand or the okCommand is invoked.
	 * 
	 * @param c
	 *            The Command object.
	 * @param s
	 *            The Displayable object.
	 */
	public void commandAction(Command c, Displayable s) {
		if (c == backCommand) { // user selected Back
			Display.getDisplay(midlet).setCurrent(returnScreen);
		} else if (c == okCommand) { // user confirmed the name
			try {
				// An empty name is stored as a single space, so every name record keeps at least
				// one byte.
				if (nameField.getString().length() > 0) {
					names[editIndex] = nameField.getString();
				} else {
					names[editIndex] = " ";
				}

				RecordStore rs = RecordStore.openRecordStore(title, true);
				// Rewrites every entry, because submitScore may have shifted all entries below the
				// new one.
				for (byte i = 0; i < maxEntries; i++) {
					ByteArrayOutputStream bas = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(bas);
					dos.writeInt(scores[i]);
					rs.setRecord((i * 2) + 2, bas.toByteArray(), 0, 4);
					rs.setRecord((i * 2) + 1, names[i].getBytes(), 0, names[i].getBytes().length);
				}
				rs.closeRecordStore();
			} catch (Exception e) {
				System.out.println(e.toString());
				e.printStackTrace();
			}
			// Shows the updated list. Back then returns to the screen passed to submitScore.
			Display.getDisplay(midlet).setCurrent(this);
		}
	}

	/**
	 * Called when this Canvas is to be repainted
	 * 
	 * @param g
	 *            The Graphics pbject used when rendering the Canvas
	 */
	public void paint(Graphics g) {
		int border = 2;
		int top = 3;

		// Display title
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), border);
		g.fillRect(0, border, border, getHeight());
		g.fillRect(getWidth() - border, 0, border, getHeight());
		g.fillRect(0, getHeight() - border, getWidth(), border);
		Font mainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(mainFont);
		g.drawString("--High Scores--", getWidth() / 2, top, Graphics.HCENTER | Graphics.TOP);
		top += mainFont.getHeight();
		g.fillRect(border, top, getWidth(), border);
		top += border + 1;

		// Display entries
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

		// Rows advance a fixed 12 pixels (8 + 4), whatever the font height is.
		for (byte i = 0; i < maxEntries; i++, top += 8 + 4) {
			g.drawString((i + 1) + "." + names[i], border + 1, top,
				Graphics.LEFT | Graphics.TOP);
			g.drawString("" + scores[i], getWidth() - border - 1, top, 
				Graphics.RIGHT | Graphics.TOP);
		}
	}

	/**
	 * Inserts a score into the list if it qualifies as a new high score and
	 * asks the user for a name.
	 * 
	 * @param sc
	 *            The score to be entered.
	 * @param callingScreen
	 *            Displayable Object to return to.
	 */
	public void submitScore(int sc, Displayable callingScreen) {
		// Back on the list returns to this screen after the name has been entered.
		returnScreen = callingScreen;

		for (byte i = 0; i < maxEntries; i++) {
			// The list is kept sorted highest first. A strict comparison places a tied score below
			// the existing one. Example: with scores 50,40,30,0,0, a score of 40 goes into index
			// 2.
			if (sc > scores[i]) {

				// Shifts the lower entries down one place, and the last entry is dropped.
				for (byte pos = maxEntries - 1; pos > i; pos--) {
					scores[pos] = scores[pos - 1];
					names[pos] = names[pos - 1];
				}
				// Remembers the slot so the OK handler knows which name to fill in.
				editIndex = i;
				scores[i] = sc;

				Form form = new Form("New High Score!");
				// Names are limited to 10 characters.
				nameField = new TextField("No." + (i + 1) + " Score " + sc, "",
					10, TextField.ANY);
				form.append(nameField);

				form.addCommand(okCommand);
				form.setCommandListener(this);
				Display.getDisplay(midlet).setCurrent(form);

				return;
			}
		}
	}

	/**
	 * Test a score, and see if it qualifies as a new high score.
	 * 
	 * @param sc
	 *            The score to be checked.
	 * @return Returns True or False for whether or not the score qualifies.
	 */
	public boolean qualifies(int sc) {
		// Uses the same strict rule as submitScore, so a score qualifies exactly when submitScore
		// would insert it.
		for (byte i = 0; i < maxEntries; i++) {
			if (sc > scores[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The display that gets called first, allows the user to view the score
	 * list.
	 * 
	 * @param callingScreen
	 *            Displayable Object of calling screen.
	 */
	public void showScores(Displayable callingScreen) {
		returnScreen = callingScreen;
		Display.getDisplay(midlet).setCurrent(this);
	}
}
