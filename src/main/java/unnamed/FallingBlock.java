package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A block moving one tile down, left or right in 6-pixel steps. While it moves it holds two map
 * squares: the one it left (10 or 9) and its target (11). It puts underlying back when it stops.
 */
public class FallingBlock 
{
	public static CavemanGameCanvas game;
	
	public int pixelX;
	public int pixelY;
	public int direction; // 2 = left, 5 = right, 6 = down  
	public byte underlying; // what was on the square before the block was there  
	

	/**
	 * x and y are tile coordinates. The target square is written without bounds checks, so dir 6
	 * needs a row below, dir 5 a column to the right and dir 2 a column to the left. setGame must
	 * have run first, since game is read here.
	 */
	public FallingBlock(int x, int y, int dir)
	{
		pixelX = x * game.tileWidth;
		pixelY = y * game.tileHeight;
		direction = dir;
		
		
		// This must be read before the switch overwrites the square. The block joins game.boulders
		// before the blocks it sets moving in the row above, so a column is queued bottom-up. Each
		// such call is one row higher, so the chain ends by row 0.
		underlying = game.map[x][y]; // save the map 
		game.mapGraphics.setColor(0, 0, 0);
		game.mapGraphics.fillRect(pixelX, pixelY, game.tileWidth, game.tileHeight); // paint black (temporary)
		// add it to the boulder queue
		game.boulders.addElement(this);
	
		// make sure the new block is all set up and ready to go
		switch(dir)
		{
		case 6: // boulder was falling down
			game.map[x][y] = 10; // place capped cap block
			game.map[x][y+1] = 11; // main position
			
			// is there another block on the slope above?
			if (y > 0)
			{
				byte blockAbove = game.map[x][y-1];
				// square above is empty, or a 5 with no monster in it
				if (blockAbove == 0 || (blockAbove == 5 && !game.isMonsterAt(pixelX, pixelY - game.tileHeight)))
				{
					// go to it and make it move
					new FallingBlock(x, y-1, 6);
				}
				else if (blockAbove == 6 || blockAbove == 9)
				{
					// make boulder on slope move if it can
					// is there room to the left of the slope?
					if (x > 0 && game.map[x-1][y-1] == 0 && (game.map[x-1][y] == 0 || game.map[x-1][y] == 5)) 
					{
						new FallingBlock(x-1, y-1, 5); // move it		
					}
					// is there room to the right of the slope?
					else if (x < game.mapCols-1)
					{
						byte b = game.map[x+1][y];
						if ((b == 0 || b == 5) && game.map[x+1][y-1] == 0)
							new FallingBlock(x+1, y-1, 2); // move it		
					}
								
				}
			}
			
			// Start one step in so the first move() call isn't already on a tile edge and doesn't
			// land at once.
			pixelY += 6; // advance position
			break;
		case 5: // boulder was falling right
			game.map[x][y] = 9; // place capped boulder
			game.map[x+1][y] = 11; // main position
			// is there another block on the slope above?
			if (y > 0)
			{
				byte blockAbove = game.map[x][y-1];
				// assure it is a pile of boulders
				if (blockAbove == 6 || blockAbove == 9)
				{
					if (x > 0 && game.map[x-1][y-1] == 0)
					{
						byte b = game.map[x-1][y];
						if (b == 0 || b == 5) 
							new FallingBlock(x-1, y-1, 5);
					}
				}
			}			
			pixelX += 6;
			break;
		case 2: // boulder was falling left
			game.map[x][y] = 9; // place capped boulder
			game.map[x-1][y] = 11; // main position
			// is there another block on the slope above?
			if (y > 0)
			{
				byte blockAbove = game.map[x][y-1];
				// assure it is a pile of boulders
				if (blockAbove == 6 || blockAbove == 9)
				{
					// is there a boulder to the right of the slope?
					if (x < game.mapCols-1)
					{
						byte b = game.map[x+1][y];
						if ((b == 0 || b == 5) && game.map[x+1][y-1] == 0)
							new FallingBlock(x+1, y-1, 2);
					}
				}
			}				
			pixelX -= 6;
			break;
		default:
		}
	}

	public static void setGame(CavemanGameCanvas g) 
	{ 
		game = g; 
	}

	public void move()
	{
		// move the boulder (or remove it if it has landed)
		switch(direction)
		{
		case 6: // boulder was falling down
			// Arrival is seen only when the offset lands exactly on a tile edge, so tile size must
			// be a multiple of 6. With 24-pixel tiles the constructor reaches 6, three calls reach
			// 24, and the fourth call handles arrival.
			if (pixelY % game.tileHeight == 0) 
			{
				// boulder has reached the next square
				int x = pixelX/game.tileWidth;
				// y is at least 1 here because the block came down from the row above, so y-1 is
				// in range. On the bottom row every check below is skipped and the block lands.
				int y = pixelY/game.tileHeight;
				
				// uncap the square we came from
				if (game.map[x][y-1] == 10) game.map[x][y-1] = 6;

				
				// check the square below the boulder
				if (y < game.mapRows-1)
				{
					byte squareBelow = game.map[x][y+1];
					// Over 6, 7 or 10 it claims the next pair of squares and goes on down,
					// chaining the column above the same way the constructor does.
					if (squareBelow == 6 || squareBelow == 7 || squareBelow == 10)
					{
						// keep falling
						game.map[x][y] = 10; // place capped cap block
						game.map[x][y+1] = 11; // main position
						
						// is there another block on the slope above?
						if (y > 0)
						{
							byte blockAbove = game.map[x][y-1];
							// square above is empty, or a 5 with no monster in it
							if (blockAbove == 0 || (blockAbove == 5 && !game.isMonsterAt(pixelX, pixelY - game.tileHeight)))
							{
								// go to it and make it move
								new FallingBlock(x, y-1, 6);
							}
							else if (blockAbove == 6 || blockAbove == 9)
							{
								// make boulder on slope move if it can
								// is there room to the left of the slope?
								if (x > 0 && game.map[x-1][y-1] == 0 && (game.map[x-1][y] == 0 || game.map[x-1][y] == 5)) 
								{
									new FallingBlock(x-1, y-1, 5); // move it		
								}
								// is there room to the right of the slope?
								else if (x < game.mapCols-1)
								{
									byte b = game.map[x+1][y];
									if ((b == 0 || b == 5) && game.map[x+1][y-1] == 0)
										new FallingBlock(x+1, y-1, 2); // move it		
								}										
							}
						}
						
						pixelY += 6; // advance position
						// This break leaves the switch and skips the landing code. Every move that
						// carries on ends this way.
						break;
					}
					else if (squareBelow == 5) // no longer in danger (if it was)
					{
						// A Monster is added on the 5 below unless one is already there. The slide
						// check below still runs.
						if (!game.isMonsterAt(pixelX, pixelY + game.tileHeight))
							game.monsters.addElement(new Monster(pixelX, pixelY + game.tileHeight, (byte)1));
					}
										
					// No slide is tried over a square that held 5. Downward blocks try right
					// before left.
					if (underlying != 5 && ( squareBelow == 0 || squareBelow == 11 || squareBelow == 5))
					{
					
						// check to see if it can move to the right then check to see if can fall to the left
						if (x < game.mapCols-1)
						{
							byte blockRight = game.map[x+1][y];
							byte blockBelowRight = game.map[x+1][y+1];
							if (  (blockRight == 6 || blockRight == 9) && (blockBelowRight == 6 || blockBelowRight == 10 || blockBelowRight == 9))
							{
								// move right
								game.map[x][y] = 9; // place capped boulder
								game.map[x+1][y] = 11; // main position
								// Later calls now step along x and test pixelX for arrival.
								direction = 5;
								
								// is there another block on the slope above going right?
								if (y > 0)
								{
									byte blockAbove = game.map[x][y-1];
									if ((blockAbove == 6 || blockAbove == 9) && x > 0)
									{
										byte b = game.map[x-1][y];
										if ((b == 0 || b == 5) && game.map[x-1][y-1] == 0)
											new FallingBlock(x-1, y-1, 5);
									}
								}
								pixelX += 6;
								break;
							}
						}
						// wall to the right or couldn't fall
						if (x > 0)
						{
							byte blockLeft = game.map[x-1][y];
							byte blockBelowLeft = game.map[x-1][y+1];
							if ((blockLeft == 6 || blockLeft == 9) && (blockBelowLeft == 6 || blockBelowLeft == 10 || blockBelowLeft == 9)) 
							{
								// move left
								game.map[x][y] = 9; // place capped boulder
								game.map[x-1][y] = 11; // main position
								direction = 2;
								
								// is there another block on the slope above?
								if (y > 0)
								{
									byte blockAbove = game.map[x][y-1];
									// is there another boulder pile to the right?
									if ((blockAbove == 6 || blockAbove == 9) && x < game.mapCols-1)
									{
										byte b = game.map[x+1][y];
										if ((b == 0 || b == 5) && game.map[x+1][y-1] == 0)
											new FallingBlock(x+1, y-1, 2);
									}
								}												
								
								pixelX -= 6;
								break;
							}
						}
					}
				}
				
				// restore the tile that was under the block
				game.map[x][y] = underlying;
				
				// An underlying 5 comes back as a Monster instead of a drawn tile.
				if (underlying == 5) game.monsters.addElement(new Monster(pixelX, pixelY, (byte)1));
				else 
					game.mapGraphics.drawImage(game.tileImages[underlying], pixelX, pixelY, Graphics.TOP | Graphics.LEFT);

				// finish removing the boulder			
				game.boulders.removeElement(this);	
				
			}
			else // not yet at the next square
			{
				pixelY += 6;
			}		
			break;
		case 5: // boulder was falling right
			if (pixelX % game.tileHeight == 0) // boulder has reached the next square
			{
				// x is at least 1 here because the block came from the left column.
				int x = pixelX/game.tileWidth;
				int y = pixelY/game.tileHeight;
				
				// uncap the square we came from and let anything above it fall
				if (game.map[x-1][y] == 9) game.map[x-1][y] = 6;
				// With the square it left back to 6, a 0 above that square starts a new block
				// falling into it.
				if (game.map[x-1][y] == 6 && y > 0 && game.map[x-1][y-1] == 0) new FallingBlock(x-1, y-1, 6);
				
				// check the square below the boulder
				if (y < game.mapRows-1)
				{
					byte squareBelow = game.map[x][y+1];
					// Sideways blocks go on down only over 6 or 10.
					if (squareBelow == 6 || squareBelow == 10)
					{
						// keep falling
						game.map[x][y] = 10; // place capped cap block
						game.map[x][y+1] = 11; // main position
						direction = 6;
						
						// is there another block on the slope above?
						if (y > 0)
						{
							byte blockAbove = game.map[x][y-1];
							// square above is empty, or a 5 with no monster in it
							if (blockAbove == 0 || (blockAbove == 5 && !game.isMonsterAt(pixelX, pixelY - game.tileHeight)))
							{
								// go to it and make it move
								new FallingBlock(x, y-1, 6);
							}
							else if (blockAbove == 6 || blockAbove == 9)
							{
								// make boulder on slope move if it can
								// is there room to the left of the slope?
								if (x > 0 && game.map[x-1][y-1] == 0 && (game.map[x-1][y] == 0 || game.map[x-1][y] == 5)) 
								{
									new FallingBlock(x-1, y-1, 5); // move it		
								}
								// is there room to the right of the slope?
								else if (x < game.mapCols-1)
								{
									byte b = game.map[x+1][y];
									if ((b == 0 || b == 5) && game.map[x+1][y-1] == 0)
										new FallingBlock(x+1, y-1, 2); // move it		
								}										
							}
						}
						
						pixelY += 6; // advance position
						break;
					}
					else if (squareBelow == 5) // no longer in danger (if it was)
					{
						if (!game.isMonsterAt(pixelX, pixelY + game.tileHeight))
							game.monsters.addElement(new Monster(pixelX, pixelY + game.tileHeight, (byte)1));
					}
					
					if (underlying != 5 && ( squareBelow == 0 || squareBelow == 11 || squareBelow == 5))
					{
						// check to see if it can move to the right then check to see if can fall to the left
						if (x < game.mapCols-1)
						{
							byte blockRight = game.map[x+1][y];
							byte blockBelowRight = game.map[x+1][y+1];
							if ((blockRight == 6 || blockRight == 9) && (blockBelowRight == 6 || blockBelowRight == 10 || blockBelowRight == 9))
							{
								// move right
								game.map[x][y] = 9; // place capped boulder
								// Already heading right, so direction stays 5.
								game.map[x+1][y] = 11; // main position
								
								// is there another block on the slope above going right?
								if (y > 0)
								{
									byte blockAbove = game.map[x][y-1];
									if ((blockAbove == 6 || blockAbove == 9) && x > 0)
									{
										byte b = game.map[x-1][y];
										if ((b == 0 || b == 5) && game.map[x-1][y-1] == 0)
											new FallingBlock(x-1, y-1, 5);
									}
								}
								pixelX += 6;
								break;
							}
						}
						// wall to right or couldn't fall
						if ( x > 0)
						{
							byte blockLeft = game.map[x-1][y];
							byte blockBelowLeft = game.map[x-1][y+1];
							if ( (blockLeft == 6 || blockLeft == 9) && (blockBelowLeft == 6 || blockBelowLeft == 10 || blockBelowLeft == 9))
							{
								// move left
								game.map[x][y] = 9; // place capped boulder
								game.map[x-1][y] = 11; // main position
								direction = 2;
								
								// is there another block on the slope above going left?
								if (y > 0)
								{
									byte blockAbove = game.map[x][y-1];
									if ((blockAbove == 6 || blockAbove == 9) && x < game.mapCols-1)
									{
										byte b = game.map[x+1][y];
										if ((b == 0 || b == 5) && game.map[x+1][y-1] == 0)
											new FallingBlock(x+1, y-1, 2);
									}
								}													
			
								pixelX -= 6;
								break;
							}
						}
					}
				}
				
				// restore the tile that was under the block
				game.map[x][y] = underlying;
				
				game.mapGraphics.drawImage(game.tileImages[underlying], pixelX, pixelY, Graphics.TOP | Graphics.LEFT);

				// finish removing the boulder			
				game.boulders.removeElement(this);	
				
			}
			else // not yet at the next square
			{
				pixelX += 6; // advance position
			}		
			
			break;
		case 2: // boulder was falling left
			if (pixelX % game.tileHeight == 0) // boulder has reached the next square
			{
				int x = pixelX/game.tileWidth;
				// x is at most mapCols-2 here because the block came from the right column.
				int y = pixelY/game.tileHeight;
				
				// uncap the square we came from and let anything above it fall
				if (game.map[x+1][y] == 9) game.map[x+1][y] = 6;
				if (game.map[x+1][y] == 6 && y > 0 && game.map[x+1][y-1] == 0) new FallingBlock(x+1, y-1, 6);
				
				// check the square below the boulder
				if (y < game.mapRows-1)
				{
					byte squareBelow = game.map[x][y+1];
					if (squareBelow == 6 || squareBelow == 10)
					{
						// keep falling
						game.map[x][y] = 10; // place capped cap block
						game.map[x][y+1] = 11; // main position
						direction = 6;
						
						// is there another block on the slope above?
						if (y > 0)
						{
							byte blockAbove = game.map[x][y-1];
							// square above is empty, or a 5 with no monster in it
							if (blockAbove == 0 || (blockAbove == 5 && !game.isMonsterAt(pixelX, pixelY - game.tileHeight)))
							{
								// go to it and make it move
								new FallingBlock(x, y-1, 6);
							}
							else if (blockAbove == 6 || blockAbove == 9)
							{
								// make boulder on slope move if it can
								// is there room to the left of the slope?
								if (x > 0 && game.map[x-1][y-1] == 0 && (game.map[x-1][y] == 0 || game.map[x-1][y] == 5)) 
								{
									new FallingBlock(x-1, y-1, 5); // move it		
								}
								// is there room to the right of the slope?
								else if (x < game.mapCols-1)
								{
									byte b = game.map[x+1][y];
									if ((b == 0 || b == 5) && game.map[x+1][y-1] == 0)
										new FallingBlock(x+1, y-1, 2); // move it		
								}										
							}
						}
						
						pixelY += 6; // advance position
						break;
					}	
					else if (squareBelow == 5) // no longer in danger (if it was)
					{
						if (!game.isMonsterAt(pixelX, pixelY + game.tileHeight))
							game.monsters.addElement(new Monster(pixelX, pixelY + game.tileHeight, (byte)1));
					}
					
					// Leftward blocks try left before right, so a sliding block keeps its heading
					// when it can.
					if (underlying != 5 && ( squareBelow == 0 || squareBelow == 11 || squareBelow == 5))
					{
						// check to see if it can move to the left then check to see if can fall to the right
						if (x > 0)
						{
							byte blockLeft = game.map[x-1][y];
							byte blockBelowLeft = game.map[x-1][y+1];
							if ((blockLeft == 6 || blockLeft == 9) && (blockBelowLeft == 6 || blockBelowLeft == 10 || blockBelowLeft == 9))
							{
								// move left
								game.map[x][y] = 9; // place capped boulder
								game.map[x-1][y] = 11; // main position
								
								// is there another block on the slope above going left?
								if (y > 0)
								{
									byte blockAbove = game.map[x][y-1];
									if ((blockAbove == 6 || blockAbove == 9) && x < game.mapCols-1)
									{
										byte b = game.map[x+1][y];
										if ((b == 0 || b == 5) && game.map[x+1][y-1] == 0)
											new FallingBlock(x+1, y-1, 2);
									}
								}													
								pixelX -= 6;
								break;
							}
						}
						
						// wall to the left or couldn't fall
						if (x < game.mapCols-1)
						{
							byte blockRight = game.map[x+1][y];
							byte blockBelowRight = game.map[x+1][y+1];
							if ( (blockRight == 6 || blockRight == 9) && (blockBelowRight == 6 || blockBelowRight == 10 || blockBelowRight == 9)) 
							{
								// move right
								game.map[x][y] = 9; // place capped boulder
								game.map[x+1][y] = 11; // main position
								direction = 5;
								
								// is there another block on the slope above going right?
								if (y > 0)
								{
									byte blockAbove = game.map[x][y-1];
									if ((blockAbove == 6 || blockAbove == 9) && x > 0)
									{
										byte b = game.map[x-1][y];
										if ((b == 0 || b == 5) && game.map[x-1][y-1] == 0)
											new FallingBlock(x-1, y-1, 5);
									}
								}
								pixelX += 6;
								break;
							}
						}

					}
				}
				
				// restore the tile that was under the block
				game.map[x][y] = underlying;
				
				game.mapGraphics.drawImage(game.tileImages[underlying], pixelX, pixelY, Graphics.TOP | Graphics.LEFT);
				
				// finish removing the boulder			
				game.boulders.removeElement(this);	
				
			}
			else // not yet at the next square
			{
				pixelX -= 6; // advance position
			}				
			break;
		default:
		}
	}
		
	/**
	 * The tests are strict, so boxes that only share an edge don't hit. With 16-pixel tiles, block
	 * y 10 and player y 26, the test 10 + 16 > 26 fails.
	 */
	public boolean hitsPlayer() // returns true if the boulder overlaps the player's tile
	{
		// only while the player mode is 0
		if (game.playerMode != 0) return false;
		
		// boulder is on the same square as player?
		if (pixelY < game.playerPos[1] + game.tileHeight && pixelY + game.tileHeight > game.playerPos[1])
			if (pixelX < game.playerPos[0] + game.tileWidth && pixelX + game.tileWidth > game.playerPos[0]) 
				return true; // yes 			
				
		return false; // no
	}
}
