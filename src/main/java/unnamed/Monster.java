/*
 * Models one enemy on the tile map: its pixel position, life stage and animation frame, all
 * advanced by update, which is given the player's pixel position. An egg hatches after 700 ms and
 * turns its own cell into tile 6. An alive monster picks a direction only at cell boundaries and
 * then moves speed pixels. A dying one removes itself from the canvas's monster list after 700 ms.
 * Type 0 follows walls and type 1 steers toward the player's row or column. All instances share
 * one canvas reference and one image table, both set by loadImages, which must run before update,
 * draw, isWalkable or the collision checks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Monster {
    /**
     * Shared by every monster and assigned only in loadImages; until then, every method except the
     * constructor and die would dereference null.
     */
    public static CavemanGameCanvas game;
    /**
     * Indexed [type][frame]. Columns 0 and 1 hold images common to both types, and columns 2 and 3
     * hold the type's own two walking frames, which update alternates between.
     */
    public static Image[][] frames;
    public byte type;
    /**
     * Pixel coordinates, x then y, of the top-left corner of the monster's one-tile box. Dividing
     * by tileWidth and tileHeight gives its map column and row.
     */
    public int[] position = new int[2];
    /**
     * Starts at -1, so the first alive update chooses a direction from the open neighbouring
     * cells.
     */
    public int direction;
    public byte state;
    /**
     * Pixels moved per alive update. Turns are only decided when the coordinate is an exact
     * multiple of the tile size, so a speed that does not divide tileWidth and tileHeight could
     * step past those boundaries.
     */
    public byte speed = 1;
    public byte frame;
    /**
     * Start time of the current timed state: the egg's hatch delay and the dying delay, both 700
     * ms.
     */
    public long stateTime = 0;

    /**
     * Stores the canvas in the shared field and fills the image table. Image.createImage throws if
     * a resource cannot be read, and that exception propagates to the caller with the table partly
     * filled.
     */
    public static void loadImages(CavemanGameCanvas gameInstance) throws Exception {
        game = gameInstance;
        frames = new Image[2][4];

        frames[0][0] = Image.createImage("/images/egg_break.png");
        frames[0][1] = Image.createImage("/images/monster_dying.png");
        frames[0][2] = Image.createImage("/images/monster1_0.png");
        frames[0][3] = Image.createImage("/images/monster1_1.png");

        // Type 1 reuses the same hatch and dying images as type 0 instead of loading them twice.
        frames[1][0] = frames[0][0];
        frames[1][1] = frames[0][1];
        frames[1][2] = Image.createImage("/images/monster2_0.png");
        frames[1][3] = Image.createImage("/images/monster2_1.png");
    }

    /**
     * Type 0 starts alive on its first walking frame; type 1 starts as an egg on frame 0 and
     * hatches later in update. For any other type, state and frame keep their default 0, the egg
     * values.
     */
    public Monster(int x, int y, byte monsterType) {
        position[0] = x;
        position[1] = y;
        this.type = monsterType;

        switch (type) {
            case 0:
                state = 1;
                frame = 2;
                break;

            case 1:
                state = 0;
                frame = 0;
                break;
        }

        direction = -1;
        // Starts the egg's hatch timer. For a type 0 monster it only matters once die resets it.
        stateTime = System.currentTimeMillis();

    }

    // Direction codes: 1 up, 2 left, 5 right, 6 down, -1 none.
    // States: 0 egg, 1 alive, 2 dying. Tiles 6 and 7 are walkable.
    public void update(int playerX, int playerY) {
        switch (state) {
            case 0:
                // Hatching: after 700 ms the monster becomes alive and its cell becomes tile 6,
                // one of the walkable values, so it and others can path through it. The fillRect
                // paints that cell on mapGraphics with whatever colour that Graphics currently
                // holds.
                if (System.currentTimeMillis() - stateTime >= 700) {
                    CavemanGameCanvas.playSound(1, 1);
                    state = 1;
                    frame = 2;
                    // The cell under the top-left pixel. game.map is indexed [column][row],
                    // matching isWalkable.
                    int tx = position[0] / game.tileWidth;
                    int ty = position[1] / game.tileHeight;
                    game.map[tx][ty] = 6;
                    game.mapGraphics.fillRect(position[0], position[1], game.tileWidth, game.tileHeight);
                    // Called after the map cell is rewritten, so checkFalling reads the new value
                    // 6 at tx, ty.
                    game.checkFalling(tx, ty);
                    stateTime = System.currentTimeMillis();
                }
                break;

            case 1:
                switch (type) {
                    case 0:
                        switch (direction) {
                            // With no direction, candidates are tried in the order up, right,
                            // left, down. Up is taken only if the right is blocked. Right is taken
                            // only if below or below-right is blocked. Left is taken only if above
                            // or above-left is blocked. Each choice keeps a blocked cell beside
                            // the path. Example: right blocked, above open gives 1 (up).
                            case -1: {
                                int tx = position[0] / game.tileWidth, ty = position[1] / game.tileHeight;
                                if (isWalkable(tx, ty - 1) && !isWalkable(tx + 1, ty)) {
                                    direction = 1;
                                }
                                else if (isWalkable(tx + 1, ty) && (!isWalkable(tx, ty + 1) || !isWalkable(tx + 1, ty + 1))) {
                                    direction = 5;
                                }
                                else if (isWalkable(tx - 1, ty) && (!isWalkable(tx, ty - 1) || !isWalkable(tx - 1, ty - 1))) {
                                    direction = 2;
                                }
                                else if (isWalkable(tx, ty + 1)) {
                                    direction = 6;
                                }
                                else {
                                    direction = -1;
                                }
                            }
                                break;

                            case 2:
                                // Only on an exact column boundary; with tileWidth 16, x 33 leaves
                                // remainder 1 and nothing is checked, while x 32 is column 2 and
                                // its neighbours are tested.
                                if (position[0] % game.tileWidth == 0) {
                                    int leftTx = position[0] / game.tileWidth, leftTy = position[1] / game.tileHeight;
                                    // The turn is reconsidered only when the cell ahead is blocked
                                    // or the cell above has opened; otherwise the monster keeps
                                    // moving left.
                                    if (!isWalkable(leftTx - 1, leftTy) || isWalkable(leftTx, leftTy - 1)) {
                                        // Preference when turning from left: up if the right or
                                        // right-above cell is blocked, then down if the left or
                                        // left-below cell is blocked, then back to the right, and
                                        // -1 when boxed in on all sides.
                                        if (isWalkable(leftTx, leftTy - 1) && (!isWalkable(leftTx + 1, leftTy) || !isWalkable(leftTx + 1, leftTy - 1))) {
                                            direction = 1;
                                        }
                                        else if (isWalkable(leftTx, leftTy + 1) && (!isWalkable(leftTx - 1, leftTy) || !isWalkable(leftTx - 1, leftTy + 1))) {
                                            direction = 6;
                                        }

                                        else if (isWalkable(leftTx + 1, leftTy)) {
                                            direction = 5;
                                        }
                                        else {
                                            direction = -1;
                                        }
                                    }
                                }
                                break;

                            case 5:
                                if (position[0] % game.tileWidth == 0) {
                                    int rightTx = position[0] / game.tileWidth, rightTy = position[1] / game.tileHeight;
                                    // Mirror of moving left: re-evaluated when the cell ahead is
                                    // blocked or the cell below has opened, preferring down, then
                                    // up, then reversing to the left.
                                    if (!isWalkable(rightTx + 1, rightTy) || isWalkable(rightTx, rightTy + 1)) {
                                        if (isWalkable(rightTx, rightTy + 1) && (!isWalkable(rightTx - 1, rightTy) || !isWalkable(rightTx - 1, rightTy + 1))) {
                                            direction = 6;
                                        }
                                        else if (isWalkable(rightTx, rightTy - 1) && (!isWalkable(rightTx + 1, rightTy) || !isWalkable(rightTx + 1, rightTy - 1))) {
                                            direction = 1;
                                        }
                                        else if (isWalkable(rightTx - 1, rightTy)) {
                                            direction = 2;
                                        }
                                        else {
                                            direction = -1;
                                        }
                                    }
                                }
                                break;

                            case 1:
                                if (position[1] % game.tileHeight == 0) {
                                    int upTx = position[0] / game.tileWidth, upTy = position[1] / game.tileHeight;
                                    // Moving up is re-evaluated on a row boundary when the cell
                                    // above is blocked or the right cell opens; it prefers right,
                                    // then left, then reversing down.
                                    if (!isWalkable(upTx, upTy - 1) || isWalkable(upTx + 1, upTy)) {
                                        if (isWalkable(upTx + 1, upTy) && (!isWalkable(upTx, upTy + 1) || !isWalkable(upTx + 1, upTy + 1))) {
                                            direction = 5;
                                        }
                                        else if (isWalkable(upTx - 1, upTy) && (!isWalkable(upTx, upTy - 1) || !isWalkable(upTx - 1, upTy - 1))) {
                                            direction = 2;
                                        }
                                        else if (isWalkable(upTx, upTy + 1)) {
                                            direction = 6;
                                        }
                                        else {
                                            direction = -1;
                                        }
                                    }
                                }
                                break;

                            case 6:
                                if (position[1] % game.tileHeight == 0) {
                                    int downTx = position[0] / game.tileWidth, downTy = position[1] / game.tileHeight;
                                    // Moving down is re-evaluated when the cell below is blocked
                                    // or the left cell opens; it prefers left, then right, then
                                    // reversing up.
                                    if (!isWalkable(downTx, downTy + 1) || isWalkable(downTx - 1, downTy)) {
                                        if (isWalkable(downTx - 1, downTy) && (!isWalkable(downTx, downTy - 1) || !isWalkable(downTx - 1, downTy - 1))) {
                                            direction = 2;
                                        }
                                        else if (isWalkable(downTx + 1, downTy) && (!isWalkable(downTx, downTy + 1) || !isWalkable(downTx + 1, downTy + 1))) {
                                            direction = 5;
                                        }
                                        else if (isWalkable(downTx, downTy - 1)) {
                                            direction = 1;
                                        }
                                        else {
                                            direction = -1;
                                        }
                                    }
                                }
                                break;
                        }

                        break;

                    case 1:
                        // Never changed below, so each chase branch depends only on the random
                        // parity test.
                        boolean followPlayer = true;

                        switch (direction) {
                            // With no direction, type 1 ignores the player and takes the first
                            // open neighbour in the order up, down, left, right.
                            case -1: {
                                int tx = position[0] / game.tileWidth, ty = position[1] / game.tileHeight;
                                if (isWalkable(tx, ty - 1)) {
                                    direction = 1;
                                }
                                else if (isWalkable(tx, ty + 1)) {
                                    direction = 6;
                                }
                                else if (isWalkable(tx - 1, ty)) {
                                    direction = 2;
                                }
                                else if (isWalkable(tx + 1, ty)) {
                                    direction = 5;
                                }
                                else {
                                    direction = -1;
                                }
                            }
                                break;

                            case 2:
                                if (position[0] % game.tileWidth == 0) {
                                    // diffX and diffY are the player's offset from this monster in
                                    // pixels, positive when the player is right of or below it.
                                    int leftTx = position[0] / game.tileWidth, leftTy = position[1] / game.tileHeight,
                                            diffY = playerY - position[1], diffX = playerX - position[0];
                                    // Math.abs of a random int is even with about even odds, so
                                    // about half of the boundary crossings take this chase branch.
                                    if (followPlayer && Math.abs(game.random.nextInt()) % 2 == 0) {
                                        // This break leaves only the inner direction switch, so
                                        // the direction is kept and the movement step below still
                                        // runs. It happens when the player is further left and the
                                        // way ahead is open.
                                        if (diffX < 0 && isWalkable(leftTx - 1, leftTy)) {
                                            break;
                                        }

                                        // Otherwise the monster turns vertically, toward the
                                        // player first and then the other way. It reverses only
                                        // when left is blocked, so with left open and no vertical
                                        // exit it keeps going. Example: player below, down
                                        // blocked, up open gives 1.
                                        if (diffY > 0) {
                                            if (isWalkable(leftTx, leftTy + 1)) {
                                                direction = 6;
                                            }
                                            else if (isWalkable(leftTx, leftTy - 1)) {
                                                direction = 1;
                                            }
                                            else if (!isWalkable(leftTx - 1, leftTy)) {
                                                if (isWalkable(leftTx + 1, leftTy)) {
                                                    direction = 5;
                                                }
                                                else {
                                                    direction = -1;
                                                }
                                            }
                                        }
                                        else if (isWalkable(leftTx, leftTy - 1)) {
                                            direction = 1;
                                        }
                                        else if (isWalkable(leftTx, leftTy + 1)) {
                                            direction = 6;
                                        }
                                        else if (!isWalkable(leftTx - 1, leftTy)) {
                                            if (isWalkable(leftTx + 1, leftTy)) {
                                                direction = 5;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                    else if (diffY > 0) {
                                        if (isWalkable(leftTx, leftTy + 1)) {
                                            direction = 6;
                                        }
                                        else if (!isWalkable(leftTx - 1, leftTy)) {
                                            if (isWalkable(leftTx, leftTy - 1)) {
                                                direction = 1;
                                            }
                                            else if (isWalkable(leftTx + 1, leftTy)) {
                                                direction = 5;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                    else if (diffY < 0) {
                                        if (isWalkable(leftTx, leftTy - 1)) {
                                            direction = 1;
                                        }
                                        else if (!isWalkable(leftTx - 1, leftTy)) {
                                            if (isWalkable(leftTx, leftTy + 1)) {
                                                direction = 6;
                                            }
                                            else if (isWalkable(leftTx + 1, leftTy)) {
                                                direction = 5;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                    else {
                                        // Player on the same row: keep going left until blocked,
                                        // then try up, down and back right in that order.
                                        if (!isWalkable(leftTx - 1, leftTy)) {
                                            if (isWalkable(leftTx, leftTy - 1)) {
                                                direction = 1;
                                            }
                                            else if (isWalkable(leftTx, leftTy + 1)) {
                                                direction = 6;
                                            }
                                            else if (isWalkable(leftTx + 1, leftTy)) {
                                                direction = 5;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                }
                                break;

                            case 5:
                                if (position[0] % game.tileWidth == 0) {
                                    int rightTx = position[0] / game.tileWidth, rightTy = position[1] / game.tileHeight, diffY = playerY - position[1],
                                            diffX = playerX - position[0];
                                    // Mirror of the left case with the horizontal sides swapped:
                                    // the roll keeps the monster going right when the player is to
                                    // the right and the way is open, and reversal only happens
                                    // when the right cell is blocked.
                                    if (followPlayer && Math.abs(game.random.nextInt()) % 2 == 0) {
                                        if (diffX > 0 && isWalkable(rightTx + 1, rightTy)) {
                                            break;
                                        }

                                        if (diffY > 0) {
                                            if (isWalkable(rightTx, rightTy + 1)) {
                                                direction = 6;
                                            }
                                            else if (isWalkable(rightTx, rightTy - 1)) {
                                                direction = 1;
                                            }
                                            else if (!isWalkable(rightTx + 1, rightTy)) {
                                                if (isWalkable(rightTx - 1, rightTy)) {
                                                    direction = 2;
                                                }
                                                else {
                                                    direction = -1;
                                                }
                                            }
                                        }
                                        else if (isWalkable(rightTx, rightTy - 1)) {
                                            direction = 1;
                                        }
                                        else if (isWalkable(rightTx, rightTy + 1)) {
                                            direction = 6;
                                        }
                                        else if (!isWalkable(rightTx + 1, rightTy)) {
                                            if (isWalkable(rightTx - 1, rightTy)) {
                                                direction = 2;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                    else if (diffY > 0) {
                                        if (isWalkable(rightTx, rightTy + 1)) {
                                            direction = 6;
                                        }
                                        else if (!isWalkable(rightTx + 1, rightTy)) {
                                            if (isWalkable(rightTx, rightTy - 1)) {
                                                direction = 1;
                                            }
                                            else if (isWalkable(rightTx - 1, rightTy)) {
                                                direction = 2;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                    else if (diffY < 0) {
                                        if (isWalkable(rightTx, rightTy - 1)) {
                                            direction = 1;
                                        }
                                        else if (!isWalkable(rightTx + 1, rightTy)) {
                                            if (isWalkable(rightTx, rightTy + 1)) {
                                                direction = 6;
                                            }
                                            else if (isWalkable(rightTx - 1, rightTy)) {
                                                direction = 2;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                    else {
                                        if (!isWalkable(rightTx + 1, rightTy)) {
                                            if (isWalkable(rightTx, rightTy - 1)) {
                                                direction = 1;
                                            }
                                            else if (isWalkable(rightTx, rightTy + 1)) {
                                                direction = 6;
                                            }
                                            else if (isWalkable(rightTx - 1, rightTy)) {
                                                direction = 2;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                }
                                break;

                            case 1:
                                if (position[1] % game.tileHeight == 0) {
                                    int upTx = position[0] / game.tileWidth, upTy = position[1] / game.tileHeight, diffX = playerX - position[0],
                                            diffY = playerY - position[1];

                                    // Moving up swaps the axes: the roll keeps it going up when
                                    // the player is above and up is open. Otherwise it turns
                                    // toward the player's column, trying right first only when
                                    // diffX is positive. It reverses down only when up is blocked.
                                    if (followPlayer && Math.abs(game.random.nextInt()) % 2 == 0) {
                                        if (diffY < 0 && isWalkable(upTx, upTy - 1)) {
                                            break;
                                        }

                                        if (diffX > 0) {
                                            if (isWalkable(upTx + 1, upTy)) {
                                                direction = 5;
                                            }
                                            else if (isWalkable(upTx - 1, upTy)) {
                                                direction = 2;
                                            }
                                            else if (!isWalkable(upTx, upTy - 1)) {
                                                if (isWalkable(upTx, upTy + 1)) {
                                                    direction = 6;
                                                }
                                                else {
                                                    direction = -1;
                                                }
                                            }
                                        }
                                        else if (isWalkable(upTx - 1, upTy)) {
                                            direction = 2;
                                        }
                                        else if (isWalkable(upTx + 1, upTy)) {
                                            direction = 5;
                                        }
                                        else if (!isWalkable(upTx, upTy - 1)) {
                                            if (isWalkable(upTx, upTy + 1)) {
                                                direction = 6;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                    else if (diffX > 0) {
                                        if (isWalkable(upTx + 1, upTy)) {
                                            direction = 5;
                                        }
                                        else if (!isWalkable(upTx, upTy - 1)) {
                                            if (isWalkable(upTx - 1, upTy)) {
                                                direction = 2;
                                            }
                                            else if (isWalkable(upTx, upTy + 1)) {
                                                direction = 6;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                    else if (diffX < 0) {
                                        if (isWalkable(upTx - 1, upTy)) {
                                            direction = 2;
                                        }
                                        else if (!isWalkable(upTx, upTy - 1)) {
                                            if (isWalkable(upTx + 1, upTy)) {
                                                direction = 5;
                                            }
                                            else if (isWalkable(upTx, upTy + 1)) {
                                                direction = 6;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                    else {
                                        // Player in the same column: it continues up until
                                        // blocked, then tries left, right and down.
                                        if (!isWalkable(upTx, upTy - 1)) {
                                            if (isWalkable(upTx - 1, upTy)) {
                                                direction = 2;
                                            }
                                            else if (isWalkable(upTx + 1, upTy)) {
                                                direction = 5;
                                            }
                                            else if (isWalkable(upTx, upTy + 1)) {
                                                direction = 6;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                }
                                break;

                            case 6:
                                if (position[1] % game.tileHeight == 0) {
                                    int downTx = position[0] / game.tileWidth, downTy = position[1] / game.tileHeight, diffX = playerX - position[0],
                                            diffY = playerY - position[1];

                                    // Moving down mirrors moving up; the roll keeps it going down
                                    // when the player is below and the cell below is open.
                                    if (followPlayer && Math.abs(game.random.nextInt()) % 2 == 0) {
                                        if (diffY > 0 && isWalkable(downTx, downTy + 1)) {
                                            break;
                                        }

                                        if (diffX > 0) {
                                            if (isWalkable(downTx + 1, downTy)) {
                                                direction = 5;
                                            }
                                            else if (isWalkable(downTx - 1, downTy)) {
                                                direction = 2;
                                            }
                                            else if (!isWalkable(downTx, downTy + 1)) {
                                                if (isWalkable(downTx, downTy - 1)) {
                                                    direction = 1;
                                                }
                                                else {
                                                    direction = -1;
                                                }
                                            }
                                        }
                                        else if (isWalkable(downTx - 1, downTy)) {
                                            direction = 2;
                                        }
                                        else if (isWalkable(downTx + 1, downTy)) {
                                            direction = 5;
                                        }
                                        else if (!isWalkable(downTx, downTy + 1)) {
                                            if (isWalkable(downTx, downTy - 1)) {
                                                direction = 1;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                    else if (diffX > 0) {
                                        if (isWalkable(downTx + 1, downTy)) {
                                            direction = 5;
                                        }
                                        else if (!isWalkable(downTx, downTy + 1)) {
                                            if (isWalkable(downTx - 1, downTy)) {
                                                direction = 2;
                                            }
                                            else if (isWalkable(downTx, downTy - 1)) {
                                                direction = 1;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                    else if (diffX < 0) {
                                        if (isWalkable(downTx - 1, downTy)) {
                                            direction = 2;
                                        }
                                        else if (!isWalkable(downTx, downTy + 1)) {
                                            if (isWalkable(downTx + 1, downTy)) {
                                                direction = 5;
                                            }
                                            else if (isWalkable(downTx, downTy - 1)) {
                                                direction = 1;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                    else {
                                        if (!isWalkable(downTx, downTy + 1)) {
                                            if (isWalkable(downTx - 1, downTy)) {
                                                direction = 2;
                                            }
                                            else if (isWalkable(downTx + 1, downTy)) {
                                                direction = 5;
                                            }
                                            else if (isWalkable(downTx, downTy - 1)) {
                                                direction = 1;
                                            }
                                            else {
                                                direction = -1;
                                            }
                                        }
                                    }
                                }
                                break;
                        }

                        break;
                }

                // Stays -1 when direction is -1, so a stopped monster neither moves nor advances
                // its animation.
                int remainder = -1;
                switch (direction) {
                    case 2:
                        position[0] -= speed;
                        remainder = position[0] % game.tileWidth;
                        break;

                    case 5:
                        position[0] += speed;
                        remainder = position[0] % game.tileWidth;
                        break;

                    case 1:
                        position[1] -= speed;
                        remainder = position[1] % game.tileHeight;
                        break;

                    case 6:
                        position[1] += speed;
                        remainder = position[1] % game.tileHeight;
                        break;
                }

                // Toggles between walking frames 2 and 3 at offsets 0, 4 and 8 within a tile:
                // frame 2 gives 2 + 3 % 2 = 3, and frame 3 gives 2 + 4 % 2 = 2. With tileWidth 16,
                // offset 12 does not toggle.
                if (remainder == 0 || remainder == 4 || remainder == 8) {
                    frame = (byte) (2 + (frame + 1) % 2);
                }
                break;

            case 2:
                // Dying lasts 700 ms from die, then the monster removes itself, so game.monsters
                // loses this element during this call.
                if (System.currentTimeMillis() - stateTime >= 700) {
                    game.monsters.removeElement(this);
                }
                break;
        }

    }

    /**
     * Enters the dying state with frame 1 and restarts the timer that update's dying branch waits
     * on. It does not look at the current state, so calling it again restarts the delay and plays
     * the sound again.
     */
    public void die() {
        state = 2;
        frame = 1;
        stateTime = System.currentTimeMillis();
        CavemanGameCanvas.playSound(4, 1);
    }

    /**
     * Overlap test of two one-tile boxes anchored at their top-left pixels, counted only while
     * alive and while playerMode is 0. Edges that merely touch do not count. Example with
     * tileWidth 16: monster x 10 and player x 26 gives 26 > 26 false, so there is no hit.
     */
    public boolean collidesWithPlayer() {
        if (state == 1 && game.playerMode == 0) {
            if (position[1] < game.playerPos[1] + game.tileHeight && position[1] + game.tileHeight > game.playerPos[1]) {
                if (position[0] < game.playerPos[0] + game.tileWidth && position[0] + game.tileWidth > game.playerPos[0]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only an alive monster can be hit. A boulder counts when its pixel point is strictly less
     * than one tile from the monster's position on both axes. Example with tileHeight 16 and y 32:
     * pixelY must lie between 17 and 47 inclusive.
     */
    public boolean hitByBoulder() {
        if (state == 1) {
            int up = position[1] - game.tileHeight, down = position[1] + game.tileHeight, left = position[0] - game.tileWidth,
                    right = position[0] + game.tileWidth;

            // Each element of game.boulders is cast to FallingBlock; the first match returns true.
            for (int i = 0; i < game.boulders.size(); ++i) {
                FallingBlock boulder = (FallingBlock) game.boulders.elementAt(i);

                if (up < boulder.pixelY && down > boulder.pixelY && left < boulder.pixelX && right > boulder.pixelX) {
                    return true;
                }
            }
        }
        else {
            return false;
        }
        return false;
    }

    /**
     * Draws on backGraphics with the image's bottom centre at the middle of the tile's bottom
     * edge, shifted by the scroller offsets. Images larger than a tile overhang upward and to both
     * sides.
     */
    public void draw() {
        game.backGraphics.drawImage(frames[type][frame], position[0] + game.scroller.offsetX + game.halfTileWidth, position[1] + game.scroller.offsetY + game.tileHeight,
                Graphics.HCENTER | Graphics.BOTTOM);
    }

    public boolean isWalkable(int x, int y) {
        // Cells outside the map count as blocked, so neighbour checks at the border never index
        // past the array.
        if (x >= 0 && x < game.mapCols && y >= 0 && y < game.mapRows) {
            if (game.map[x][y] == 6 || game.map[x][y] == 7) {
                return true;
            }
        }
        return false;
    }
}
