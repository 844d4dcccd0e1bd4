package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pre-renders the whole map into one image. The offsets place that image relative to the view.
 */
public class TileMap {

	public Image mapImage;
	public Image[] tiles;
	/**
	 * Indexed [x][y]: the first index is the column, so the map width comes from cells.length.
	 */
	public byte[][] cells;
	public int mapWidth, mapHeight;
	public int offsetX, offsetY;
	public int rightEdge, bottomEdge;
	public int viewWidth, viewHeight;
	public int halfViewWidth, halfViewHeight;
	public int tileWidth, tileHeight;
	public int focusX, focusY;

	public TileMap(Image[] tiles, int viewWidth, int viewHeight) {
		this.tiles = tiles;
		// Every tile is assumed to have the size of tiles[0].
		tileWidth = tiles[0].getWidth();
		tileHeight = tiles[0].getHeight();
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		halfViewWidth = viewWidth / 2;
		halfViewHeight = viewHeight / 2;
	}

	public void buildMap(byte[][] cells, int startX, int startY) {
		this.cells = cells;
		mapWidth = tileWidth * cells.length;
		mapHeight = tileHeight * cells[0].length;

		// A single image covers the whole map, so its memory grows with the map size.
		mapImage = Image.createImage(mapWidth, mapHeight);
		System.gc();
		Graphics g = mapImage.getGraphics();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, mapWidth, mapHeight);
		int curX = 0, curY = 0;

		// Draw each tile to the mapImage
		for (int x = 0; x < cells.length; x++) {
			curY = 0;
			for (int y = 0; y < cells[0].length; y++) {
				// A cell value with no matching tile is left as black background.
				if (cells[x][y] < tiles.length)
					g.drawImage(tiles[cells[x][y]], curX, curY, Graphics.TOP
						| Graphics.LEFT);
				curY += tileHeight;
			}
			curX += tileWidth;
		}
		centerOn(startX, startY);
	}

	/**
	 * When the map is larger than the view the offsets are at most 0 and clamped, so the map edges
	 * never move inside the view. Example: view 176, map 320, focus 300 gives 300 ≥ 232, so
	 * offsetX is -144.
	 */
	public void centerOn(int x, int y) {
		focusX = x;
		focusY = y;

		// Set the X offset (if map is narrower than viewWidth, center the view)
		if (mapWidth <= viewWidth) {
			offsetX = (viewWidth - mapWidth) / 2;
		} else if (focusX <= halfViewWidth) {
			offsetX = 0;
		} else if (focusX >= mapWidth - halfViewWidth) {
			offsetX = viewWidth - mapWidth;
		} else {
			offsetX = halfViewWidth - focusX;
		}
		// Set the Y offset (if map is shorter than viewHeight, center the view)
		if (mapHeight <= viewHeight) {
			offsetY = (viewHeight - mapHeight) / 2;
		} else if (focusY <= halfViewHeight) {
			offsetY = 0;
		} else if (focusY >= mapHeight - halfViewHeight) {
			offsetY = viewHeight - mapHeight;
		} else {
			offsetY = halfViewHeight - focusY;
		}

		// Set the edges of the map at the border of the screen...
		rightEdge = offsetX + mapWidth;
		bottomEdge = offsetY + mapHeight;
	}

	/**
	 * The focus always moves, but the offset changes only while the map's left edge is off screen,
	 * and it is clamped at 0.
	 */
	public void scrollLeft(int distance) {
		focusX -= distance;
		if ((offsetX < 0)
			&& ((mapWidth - focusX) > halfViewWidth)) {
			// Scroll the X offset...
			offsetX += distance;
			if (offsetX > 0) {
				offsetX = 0;
			}
			// Recalculate rightEdge...
			rightEdge = offsetX + mapWidth;
		}
	}

	public void scrollRight(int distance) {
		focusX += distance;
		// Scrolls only while part of the map lies beyond the right side of the view.
		if ((rightEdge > viewWidth) && (focusX > halfViewWidth)) {
			// Scroll the X offset...
			offsetX -= distance;
			if (offsetX < (viewWidth - mapWidth)) {
				offsetX = viewWidth - mapWidth;
			}
			// Recalculate rightEdge...
			rightEdge = offsetX + mapWidth;
		}
	}

	public void scrollUp(int distance) {
		focusY -= distance;
		if ((offsetY < 0)
			&& ((mapHeight - focusY) > halfViewHeight)) {
			// Scroll the Y offset...
			offsetY += distance;
			if (offsetY > 0) {
				offsetY = 0;
			}
			// Recalculate bottomEdge...
			bottomEdge = offsetY + mapHeight;
		}
	}

	public void scrollDown(int distance) {
		focusY += distance;
		if ((bottomEdge > viewHeight) && (focusY > halfViewHeight)) {
			// Scroll the Y offset...
			offsetY -= distance;
			if (offsetY < (viewHeight - mapHeight)) {
				offsetY = viewHeight - mapHeight;
			}
			// Recalculate bottomEdge...
			bottomEdge = offsetY + mapHeight;
		}
	}

	/**
	 * x and y are the origin of the view on the target graphics.
	 */
	public void draw(Graphics g, int x, int y) {
		g.drawImage(mapImage, x + offsetX, y + offsetY, Graphics.TOP
			| Graphics.LEFT);
	}
}
