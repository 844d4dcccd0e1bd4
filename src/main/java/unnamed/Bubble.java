package unnamed;

public class Bubble 
{
	public static CavemanGameCanvas game;

	public int pixelX, pixelY; // top-left x, y pixel of the bubble
	public int frame; // what frame of the bubble animation is the bubble on
	public byte rising; // 1 = rising, anything else = falling

	public Bubble(int x, int y)
	{
		pixelX = x * game.tileWidth;
		pixelY = y * game.tileHeight;
		frame = 0;
		rising = 1;
	}
	
	public static void setGame(CavemanGameCanvas g) { game = g; }
	
	/**
	 * Two rising calls lift it 6 pixels to frame 6. Three falling calls then take frame to -3,
	 * which removes it from game.coins.
	 */
	public void animate()
	{
		if (rising == 1)
		{
			pixelY -= 3;
			frame += 3;
			if (frame >= 6) rising = 0;
		}
		else
		{
			pixelY += 3;
			frame -= 3;
			if (frame < 0) game.coins.removeElement(this);
		}
		
	}
}
