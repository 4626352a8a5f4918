/*
 * Runs one timed maze level on a canvas. The constructor picks a data set from the stage index,
 * loads the sprites and tiles, places the player and starts the clock. While state is 1, each
 * nextFrame moves the player against the shared passable grid, then moves the guards along their
 * patrol segments and checks the deadline. paint draws everything shifted by cameraOffset, with a
 * vertical timer on the left. Keys turn the player or spend a collected key to open a hazard cell.
 * state carries the outcome: 0 waiting, 1 running, 2 exit reached, 3 time out, 4 a kind-6 pickup
 * touched.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class MazeScreen extends GameBase {

    /**
     * Picks which hazard and guard variant loadLevel uses for this stage.
     */
    Random rng = new Random();
    /**
     * Viewport width and height in pixels; the constructor replaces these defaults, and
     * updatePlayer uses them to center and limit the camera.
     */
    private final int[] screenSize = {220, 176};

    private Sprite playerSprite;
    private Mover player;
    /**
     * Facing 0 to 3, as worked out in Mover.setDirection: 0 left, 1 up, 2 right, 3 down; it also
     * picks the frame pair direction*2 and direction*2+1.
     */
    private byte direction;
    /**
     * Only index 0 is read: the walk frame flips once frameCounter exceeds 5, so on every sixth
     * moving frame.
     */
    private final int[] frameLimits = {5,5,5,5,5,5,5,5};
    private int frameCounter = 0;
    /**
     * Only speeds[0] is read, in thousandths of a pixel per frame, so 5000 moves the player 5
     * pixels per advance.
     */
    private final int[] speeds = {5000,5000,5000,5000,5000};

    private TiledLayer patternLayer;
    /**
     * Only mapSize[0] is read: 15 columns by 21 rows of 32-pixel cells, a 480 by 672 pixel map.
     */
    private final int[][] mapSize = {{15, 21}, {15, 21}, {15, 21}, {15, 21}, {15, 21}, {15, 21}, {15, 21}, {15, 21}};
    /**
     * Row-major cell flags indexed row*15+column: 0 walkable, 1 from a -1 layout cell, 2 a
     * blocking pickup cell; updatePlayer pushes the player back from any nonzero value.
     */
    private int[] passable;
    /**
     * After the constructor this is the position inside a group of ten and indexes hazards and
     * guardPaths.
     */
    private int stage = 0;
    /**
     * Keeps the full stage index and selects the entry in timeLimits.
     */
    private int level = 0;
    private int[][] layouts = null;

    private Sprite obstacleSprite;
    private int variant;
    /**
     * [stage][variant][entry] = {column, row, kind}; kind -1 marks a used entry.
     */
    private int[][][][] hazards = null;
    /**
     * Shares its rows with the chosen hazards variant, because loadLevel copies only the row
     * references.
     */
    private int[][] pickups = null;

    private TiledLayer backgroundLayer;
    /**
     * Only [0] is read: {column, row} of the start cell (14, 10) and of the exit cell (0, 10).
     */
    private final int[][][] startExits = {{{14, 10}, {0, 10}}, {{14, 10}, {0, 10}}, {{14, 10}, {0, 10}}, {{14, 10}, {0, 10}}, {{14, 10}, {0, 10}}, {{14, 10}, {0, 10}}, {{14, 10}, {0, 10}}, {{14, 10}, {0, 10}}};
    private byte state = 0;
    private Sprite timerDigits;
    private int[] cameraOffset = {0, 0};
    private long[] timeLimits = {168000,168042,168083,168125,168167,138000,138000,138000,138000,138000,108000,108000,108000,60000,60000,
                                    55000,55000,55000,50000,50000,45000,45000,40000,40000,40000,40000,35000,35000,30000,30000,
                                    25000,25000,25000,25000,20000,20000,20000,15000,15000,10000};
    /**
     * Absolute time in milliseconds after which state 1 turns to 3; pickups and onTick move it.
     */
    private long deadline = System.currentTimeMillis();

    private boolean hasKey = false;
    /**
     * Frames left before another kind-7 penalty can apply; while above zero, paint makes the
     * player blink.
     */
    private int penaltyTimer = 0;

    private Sprite guardSprite;
    private Mover[] guards;
    /**
     * [stage][variant][guard] = {frame, start column, start row, end column, end row}.
     */
    private int[][][][] guardPaths = null;
    private int guardWidth;

    private Sprite caughtSprite = null;
    /**
     * Set when the player touches a guard or a cell with value 3; paint then uses caughtSprite
     * until the next direction key.
     */
    private boolean caught = false;
    /**
     * Half the difference in frame size between the caught image and the normal player image.
     */
    private int offsetY, offsetX;

    private boolean useAltArt = false;

    /**
     * stageIndex/10 picks the data set and stageIndex%10 the stage inside it. For example, 23
     * loads Level2Data and uses stage 3 with layout 0, while level stays 23 for the time limit.
     * Ends in state 1 with the clock running.
     */
    public MazeScreen(Graphics g, int stageIndex, int w, int h, boolean altMode) {
        super(g);
        screenSize[0]=w;
        screenSize[1]=h;
        useAltArt = altMode;
        stage = stageIndex;
        level = stageIndex;
        if(stage/10 == 0){
            Level0Data l0 = new Level0Data();
            layouts = l0.getLayouts();
            hazards = l0.getHazards();
            guardPaths = l0.getGuardPaths();
            l0.clear();
        }else if(stage/10 ==1){
            Level1Data l1 = new Level1Data();
            layouts = l1.getLayouts();
            hazards = l1.getHazards();
            guardPaths = l1.getGuardPaths();
            l1.clear();
        }else if(stage/10 ==2){
            Level2Data l2 = new Level2Data();
            layouts = l2.getLayouts();
            hazards = l2.getHazards();
            guardPaths = l2.getGuardPaths();
            l2.clear();
        }else if(stage/10 ==3){
            Level3Data l3 = new Level3Data();
            layouts = l3.getLayouts();
            hazards = l3.getHazards();
            guardPaths = l3.getGuardPaths();
            l3.clear();
        }
        stage = stage%10;

        try {
            Image platesImg = null;

            if(useAltArt) platesImg = Image.createImage("/maze-char2.png");
            else platesImg = Image.createImage("/maze-char2_M.png");

            // Frames are half the image width and a quarter of its height, so width/4 and height/8
            // are half a frame. The caught image's halves are added here and the player image's
            // halves subtracted below.
            offsetX=platesImg.getWidth()/4;
            offsetY=platesImg.getHeight()/8;

            // Cut into 2 by 4 frames, the same count as the player sprite, so the player's frame
            // index can draw it.
            caughtSprite = new Sprite(platesImg, platesImg.getWidth()/2, platesImg.getHeight()/4);
            platesImg = null;

            if(useAltArt) platesImg = Image.createImage("/maze-char.png");
            else platesImg = Image.createImage("/maze-char_M.png");

            offsetX-=platesImg.getWidth()/4;
            offsetY-=platesImg.getHeight()/8;

            playerSprite = new Sprite(platesImg, platesImg.getWidth()/2, platesImg.getHeight()/4);
            platesImg = null;

            player = new Mover();

            // Both layers use 32-pixel tiles on the 15 by 21 grid; loadLevel fills their cells.
            backgroundLayer = new TiledLayer(mapSize[0][0], mapSize[0][1], Image.createImage("/maze-bg.png"), 32, 32);
            patternLayer = new TiledLayer(mapSize[0][0], mapSize[0][1], Image.createImage("/maze-pattern.png"), 32, 32);
            platesImg = null;
            platesImg = Image.createImage("/maze-obstacle.png");
            // Ten frames (2 by 5), so a pickup kind from 0 to 9 is used directly as the frame
            // index.
            obstacleSprite = new Sprite(platesImg, platesImg.getWidth()/2, platesImg.getHeight()/5);
            platesImg = null;
            platesImg = Image.createImage("/maze-guard.png");
            guardWidth = platesImg.getWidth();
            guardSprite = new Sprite(platesImg, platesImg.getWidth(), platesImg.getHeight()/4);
            platesImg = null;
            platesImg = Image.createImage("/timer.png");
            // Thirteen frames stacked vertically: digits 0 to 9, frames 10 and 11 used by
            // drawTimer as fixed separators, and the last frame shown while a key is held.
            timerDigits = new Sprite(platesImg, platesImg.getWidth(), platesImg.getHeight()/13);
            platesImg = null;

        } catch (IOException ioEx ) {

        }

        // Must run after the sprites exist, because it reads the player sprite size and loadLevel
        // reads guardSprite.
        placePlayer();
        deadline = System.currentTimeMillis() + timeLimits[level];

        state = 1;
    }

    /**
     * Centers the player in the start cell; for a sprite 24 pixels wide, x = 14*32 + 4 = 452.
     * loadLevel must fill passable and pickups before updatePlayer indexes them.
     */
    private void placePlayer()  {
        player.setPosition(startExits[0][0][0]*32 + (32 - playerSprite.getWidth())/2, startExits[0][0][1]*32 + (32 - playerSprite.getHeight())/2);
        direction = 0;

        // Stages 0 to 4 of a group use layout 0, and stages 5 to 9 use layout 1.
        this.loadLevel(stage/5);

        updatePlayer();
    }

    /**
     * A direction key clears caught and restarts any guard stopped on contact in the reverse
     * direction, so it walks away. (frame+1)%2 flips the walk step: turning from frame 5 to
     * direction 0 gives frame 0.
     */
    private void setDirection(byte dir) {
        caught = false;
        if(selectedGuard != -1) {
            guards[selectedGuard].setMoving(true);
            guards[selectedGuard].reverse();
            selectedGuard = -1;
        }
        direction = dir;
        player.setDirection(direction, speeds[0]);
        player.setFrame(direction*2 + (player.getFrame()+1)%2);
    }

    /**
     * Finds a hazard entry of kind 0 to 5 at the given column and row, a used one (-1) not
     * counting; returns -1 when none matches.
     */
    private int findHazard(int xr, int yr) {
        // Reads hazards, but pickups shares these rows in the same order, so the returned index is
        // also valid in pickups.
        for(int i = 0; i<hazards[stage][variant].length; i++) {
            if(hazards[stage][variant][i][0] == xr && hazards[stage][variant][i][1] == yr && hazards[stage][variant][i][2] >= 0 && hazards[stage][variant][i][2] < 6) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Moves the player one step, then undoes it if the probe cell ahead is blocked. It also steps
     * the walk animation, follows with the camera, and checks the exit and pickups.
     */
    private void updatePlayer()  {
        player.advance();

        // getPosition returns Mover's own array, so the clamps write the position directly;
        // setPosition below resyncs the thousandths.
        int[] pPos = player.getPosition();
        pPos[0] = Math.max(0, Math.min(mapSize[0][0]*32 - playerSprite.getWidth(), pPos[0]));
        pPos[1] = Math.max(0, Math.min(mapSize[0][1]*32 - playerSprite.getHeight(), pPos[1]));

        // Probe point a quarter sprite ahead of the center in the facing direction, as {row,
        // column}. Facing right (2) with a 24 by 32 sprite at (100, 300): column (100+12+6)/32 =
        // 3, row (300+16)/32 = 9.
        int[] sensor = {Math.min(mapSize[0][1] - 1, (pPos[1] + playerSprite.getHeight()/2 + (direction % 2) * (direction - 2) * playerSprite.getHeight()/4)/32),
                                   (pPos[0] + playerSprite.getWidth()/2 + ((direction + 1) % 2) * (direction - 1) * playerSprite.getWidth()/4)/32};

        switch(passable[sensor[0]*mapSize[0][0] + sensor[1]]) {
            case 0:
                break;
            case 3:
                caught = true;
                // falls through: this cell also blocks the move
            default:
                // Subtracting vel/1000 undoes this frame's advance (5000 gives 5 pixels), so the
                // player stops short of the blocked cell.
                int[] vel = player.getVelocity();

                for(int i = 0; i < pPos.length; i++) {
                    pPos[i] -= vel[i]/1000;
                }

                break;
        }

        // Resets the thousandths from the clamped or pushed-back pixels, dropping any fraction.
        player.setPosition(pPos[0], pPos[1]);

        if(player.isMoving()) {
            frameCounter++;
            if(frameCounter > frameLimits[0]) {
                frameCounter = 0;
                player.setFrame(direction*2 + (player.getFrame()+1)%2);
            }
        }

        // Centers the camera on the player but keeps it inside the map; with x = 400 and width
        // 220: max(0, 290) = 290, limited by 480-220 to 260.
        for(int i = 0; i < 2; i++) {
            cameraOffset[i] = Math.min(mapSize[0][i]*32 - screenSize[i], Math.max(0, pPos[i] - screenSize[i]/2));
        }

        // The exit needs the probe on cell (0, 10) and the sprite within 10 pixels of the left map
        // edge.
        if(sensor[0] == startExits[0][1][1] && sensor[1] == startExits[0][1][0] && pPos[0] < 10) {
            state = 2;

            System.out.println("Game is finish(good result)");
        }

        // Kind 8 adds 15 seconds and kind 9 gives the key, each used once; kind 6 ends the level
        // with state 4. Kind 7 takes 5 seconds, at most once per 50 frames, because its cell
        // blocks and the player can touch it repeatedly.
        for(int i=0; i < pickups.length; i++) {
            if(pickups[i][0] == sensor[1] && pickups[i][1] == sensor[0]) {
                if(pickups[i][2] == 8) {
                    deadline = deadline + 15000;
                    pickups[i][2] = -1;
                }else if(pickups[i][2] == 9) {
                    hasKey = true;
                    pickups[i][2] = -1;
                }else if(pickups[i][2] == 6) {
                    state = 4;
                }else if(pickups[i][2] == 7 && penaltyTimer <= 0) {
                    deadline = deadline -5000;
                    penaltyTimer = 50;
                }
            }
        }

        // Counts down once per running frame.
        if(penaltyTimer > 0){
            penaltyTimer--;
        }

    }

    /**
     * Index of the guard stopped by touching the player, or -1; setDirection releases it.
     */
    private int selectedGuard = -1;

    /**
     * Advances each guard, turns it at the ends of its patrol segment, and on contact with the
     * player stops the guard, flags caught and pushes the player back one step.
     */
    private void updateGuards() {
        int[] pPos = player.getPosition();
        int[] pVel = player.getVelocity();

        for(int i = 0; i < guards.length; i++) {
            // A guard stopped on the previous frame stays put here, because advance runs before
            // setMoving(true).
            guards[i].advance();

            int[] gPos = guards[i].getPosition();
            int[] gVel = guards[i].getVelocity();

            // Works on a copy, so the probe point can shift without moving the guard.
            int[] sPos = new int[2];
            System.arraycopy(gPos, 0, sPos, 0, gPos.length);
            // Probe point 16 pixels left of the guard's right edge, at half its height.
            sPos[0] += guardSprite.getWidth()-16;
            sPos[1] += guardSprite.getHeight()/2;

            int[] sensor = {sPos[0]/32, sPos[1]/32};
            int[] zoneStart = {guardPaths[stage][variant][i][1], guardPaths[stage][variant][i][2]};
            int[] zoneEnd = {guardPaths[stage][variant][i][3], guardPaths[stage][variant][i][4]};

            for(int j = 0; j < 2; j++) {
                // Turns only when moving along axis j alone and the probe sits on the segment end
                // it moves toward. For example, velocity (2000, 0) turns when the probe column
                // equals the end column.
                if (gVel[(j + 1) % 2] == 0 && ((sensor[j] == zoneStart[j] && gVel[j] < 0) || (sensor[j] == zoneEnd[j] && gVel[j] > 0))) {
                    guards[i].setVelocity(-gVel[0], -gVel[1]);
                }

                // Moves the probe back 16 pixels on both axes, making it the corner of the
                // 32-pixel contact box.
                sPos[j] -= 16;
            }

            // Every guard restarts each frame; only one still touching the player is stopped again
            // below.
            guards[i].setMoving(true);

            if(collides(sPos, 32, pPos, playerSprite.getWidth(), playerSprite.getHeight())) {
                selectedGuard = i;
                guards[i].setMoving(false);
                caught = true;
                for(int j = 0; j < pPos.length; j++) {
                    pPos[j] -= pVel[j]/1000;
                }
                player.setPosition(pPos[0], pPos[1]);
            }
        }
    }

    /**
     * Tests one x point, aPos[0] plus half the guard width, against b's horizontal span, and
     * aPos[1]..aPos[1]+aWidth against b's vertical span; touching edges count. For a at (100, 50),
     * guard width 40, b at (110, 60) size 24 by 32: 120 lies in 110..134 and 50..82 overlaps
     * 60..92, so true.
     */
    private boolean collides(int[] aPos, int aWidth, int[] bPos, int bWidth, int bHeight) {
        if (aPos[0] + guardWidth/2 >= bPos[0] && bPos[0] + bWidth >= aPos[0] + guardWidth/2 && aPos[1] + aWidth >= bPos[1] && bPos[1] + bHeight >= aPos[1]) {
            return true;
        }

        return false;
    }

    /**
     * Rebuilds the tiles, passable grid, variant, pickups and guards for layout id; it reads
     * stage, so stage must already be reduced mod 10.
     */
    private void loadLevel(int id)  {
        passable = null;
        passable = new int[layouts[id].length];
        for (int i = 0; i < layouts[id].length; i++) {
            // The first and last columns get background tile 1 and the rest tile 2.
            if((i%patternLayer.getColumns()==0) || (i%patternLayer.getColumns()==mapSize[0][0]-1)) {
                backgroundLayer.setCell(i%patternLayer.getColumns(), i/patternLayer.getColumns(), 1);
            }else {
                backgroundLayer.setCell(i%patternLayer.getColumns(), i/patternLayer.getColumns(), 2);
            }
        }
        for (int i = 0; i < layouts[id].length; i++) {
            // A layout value is stored as tile value+1, so -1 leaves an empty cell and is the only
            // value that sets passable to 1.
            patternLayer.setCell(i % patternLayer.getColumns(), i / patternLayer.getColumns(), layouts[id][i] + 1);
            if (layouts[id][i] != -1) {
                passable[i] = 0;
            } else {
                passable[i] = 1;
            }
        }

        // Chooses one hazard and guard variant at random for this load.
        variant = Math.abs(rng.nextInt())% hazards[stage].length;
        pickups = null;
        pickups = new int[hazards[stage][variant].length][3];
        // Copies row references, so setting a pickup's kind to -1 also changes hazards, which
        // findHazard reads.
        System.arraycopy(hazards[stage][variant], 0, pickups, 0, pickups.length);
        for(int i = 0; i < pickups.length; i++) {
            // Kinds 6, 8 and 9 stay walkable so the pickup check can trigger on them; every other
            // entry, kind 7 included, blocks its cell.
            if(!(pickups[i][2] == 8 || pickups[i][2] == 9 || pickups[i][2] == 6)) {
                passable[pickups[i][0] + pickups[i][1]*mapSize[0][0]] = 2;
            }
        }

        guards = new Mover[guardPaths[stage][variant].length];
        for(int i = 0; i < guards.length; i++) {
            int[] zoneStart = {guardPaths[stage][variant][i][1], guardPaths[stage][variant][i][2]};
            int[] zoneEnd = {guardPaths[stage][variant][i][3], guardPaths[stage][variant][i][4]};

            guards[i] = new Mover();
            // Starts 10 pixels in from the right side of the start cell, centered vertically.
            guards[i].setPosition(zoneStart[0]*32 + 32 - 10 - guardSprite.getWidth(), zoneStart[1]*32 + (32 - guardSprite.getHeight())/2);
            guards[i].setFrame(guardPaths[stage][variant][i][0]);
            // Moves 2 pixels per frame along the axis where start and end differ, toward the end.
            // Start (3, 5) and end (8, 5) give (2000, 0); equal start and end give no motion.
            guards[i].setVelocity((zoneStart[0] == zoneEnd[0] ? 0 : 1) * 2000 * ((zoneStart[0] < zoneEnd[0]) ? 1 : -1), (zoneStart[1] == zoneEnd[1] ? 0 : 1) * 2000 * ((zoneStart[1] < zoneEnd[1]) ? 1 : -1));
        }
    }

    public final void dispose() {
		super.dispose();
    }

    public final void clearKeyStates() {
		super.clearKeyStates();
    }

    public final void refreshInput() {
        super.refreshInput();
    }

    /**
     * Only state 1 advances the game. The player moves before the guards, so a guard contact
     * pushes back from the already corrected position.
     */
    public final void nextFrame() {
		super.nextFrame();

        switch(state) {
            case 0:
                break;
            case 1:
                updatePlayer();
                updateGuards();

                if(System.currentTimeMillis() > deadline) {
                    state = 3;

                    System.out.println("Time is up");
                }

                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
        }
    }

    public final void onEvent(byte event) {
        // Sets state directly, so a caller can also force 0 (waiting) or 1 (running).
        state = event;
    }

    public final byte getState() {
        return state;
    }

    public final void onTick(long delta) {
        // Moves the deadline later by delta milliseconds, adding that much to the remaining time.
        deadline += delta;
    }

    public final void pause() {
    }

    public final void resume() {
    }

    /**
     * Draws back to front, with the layers, pickups, guards and player all offset by
     * -cameraOffset.
     */
    public final void paint() {
        backgroundLayer.setPosition(-cameraOffset[0], - cameraOffset[1]);
        backgroundLayer.paint(graphics);
        patternLayer.setPosition(-cameraOffset[0], - cameraOffset[1]);
        patternLayer.paint(graphics);

        for(int i = 0; i < pickups.length; i++) {
            if(pickups[i][2] != -1) {
                obstacleSprite.setPosition(pickups[i][0]*32 + (32 - obstacleSprite.getWidth())/2 - cameraOffset[0], pickups[i][1]*32 + (32 - obstacleSprite.getHeight())/2 - cameraOffset[1]);
                obstacleSprite.setFrame(pickups[i][2]);
                obstacleSprite.paint(graphics);
            }
        }

        for(int i = 0; i < guards.length; i++) {
            guards[i].draw(graphics, guardSprite, -cameraOffset[0], -cameraOffset[1]);
        }

        // While penaltyTimer counts down, the player shows for two frames and hides for two: 49
        // and 48 drawn, 47 and 46 hidden.
        if(penaltyTimer % 4 < 2){
            if(!caught) {
                player.draw(graphics, playerSprite, -cameraOffset[0], -cameraOffset[1]);
            }else {
                // The caught sprite is shifted 5 pixels up and left.
                player.draw(graphics, caughtSprite, -cameraOffset[0] - 5, -cameraOffset[1] - 5);
            }
        }

        if(state == 1) {
            drawTimer(graphics, (int)(deadline - System.currentTimeMillis())/1000);
        }
    }

    /**
     * Clamps the player into the map and steps it back one velocity step, the same correction
     * updatePlayer applies to a blocked move.
     */
    public final void start() {
        int[] pPos = player.getPosition();
        pPos[0] = Math.max(0, Math.min(mapSize[0][0]*32 - playerSprite.getWidth(), pPos[0]));
        pPos[1] = Math.max(0, Math.min(mapSize[0][1]*32 - playerSprite.getHeight(), pPos[1]));

        int[] vel = player.getVelocity();

        for(int i = 0; i < pPos.length; i++) {
            pPos[i] -= vel[i]/1000;
        }

        player.setPosition(pPos[0], pPos[1]);
    }

    /**
     * Stacks six frames down the left edge: seconds ones and tens, frame 11, minutes ones and
     * tens, frame 10. For 125 seconds: {5, 0, 11, 2, 0, 10}.
     */
    private void drawTimer(Graphics g, int sec) {
        int[] digits = {0,0,11,0,0,10};
        int minutes = sec/60;
        digits[3]=minutes%10;
        digits[4]=minutes/10;
        sec=sec%60;
        digits[0]=sec%10;
        digits[1]=sec/10;

        for(int i = 0; i < digits.length; i++) {
            timerDigits.setFrame(digits[i]);
            timerDigits.setPosition(0, i*timerDigits.getHeight());
            timerDigits.paint(g);
        }

        if(hasKey) {
            // The last frame is drawn below the digits while the key is held.
            timerDigits.setFrame(timerDigits.getRawFrameCount()-1);
            timerDigits.setPosition(0, digits.length*timerDigits.getHeight());
            timerDigits.paint(g);
        }
    }

    /**
     * In state 0 any key starts the clock afresh. In state 1, key code 16 spends the key and codes
     * 12 to 15 turn the player.
     */
    public final void onKeyPressed(final int key) {
        if(state == 0) {
            deadline = System.currentTimeMillis() + timeLimits[level];
            state = 1;
        }else if(state == 1) {
            if(key == 16) {
                if(hasKey) {
                    int[] pPos = player.getPosition();
                    pPos[0] = Math.max(0, Math.min(mapSize[0][0]*32 - playerSprite.getWidth(), pPos[0]));
                    pPos[1] = Math.max(0, Math.min(mapSize[0][1]*32 - playerSprite.getHeight(), pPos[1]));

                    // The probe reaches half a sprite ahead here, not a quarter as in
                    // updatePlayer, so it lands in the cell the pushed-back player faces.
                    int[] sensor = {Math.min(mapSize[0][1] - 1, (pPos[1] + playerSprite.getHeight()/2 + (direction % 2) * (direction - 2) * playerSprite.getHeight()/2)/32),
                                               (pPos[0] + playerSprite.getWidth()/2 + ((direction + 1) % 2) * (direction - 1) * playerSprite.getWidth()/2)/32};

                    // Arguments are column then row, the reverse of the sensor order.
                    int hazardIndex = findHazard(sensor[1], sensor[0]);
                    System.out.println(hazardIndex + " " + sensor[1] + " " + sensor[0]);

                    if(hazardIndex >= 0){
                        System.out.println("FLA");
                        hasKey = false;
                        pickups[hazardIndex][2] = -1;

                        // Opens the cell so the player can pass; the kind -1 also hides the entry
                        // in paint and in findHazard.
                        passable[sensor[0]*mapSize[0][0]+sensor[1]] = 0;
                    }
                }
            }else if(key == 14) {
                // Codes 14, 12, 15 and 13 map to directions 0 left, 1 up, 2 right and 3 down.
                setDirection((byte)0);
            }else if(key == 12) {
                setDirection((byte)1);
            }else if(key == 15) {
                setDirection((byte)2);
            }else if(key == 13) {
                setDirection((byte)3);
            }
        }
    }

    // Moving entity; positions are also kept in thousandths of a pixel for sub-pixel steps.
    private static final class Mover {
        private int[] pos = {0, 0};
        /**
         * Position times 1000: advance adds velocity here and derives pos, so steps smaller than a
         * pixel still add up.
         */
        private int[] subPos = {0, 0};
        private boolean moving = true;
        private int[] vel = {0, 0};
        private int frame = 0;

        /**
         * Resets the thousandths from whole pixels, dropping any fractional progress.
         */
        public final void setPosition(int sX, int sY) {
            pos[0] = sX;
            pos[1] = sY;
            for (int i = 0; i < subPos.length; ++i) {
                subPos[i] = pos[i] * 1000;
            }
        }

        /**
         * Returns the live array; a caller that edits it must call setPosition, or the next
         * advance will overwrite the edit from subPos.
         */
        public final int[] getPosition() {
            return pos;
        }

        public final void setDirection(byte dir, int spd) {
            // Direction 0 gives (-spd, 0), 1 gives (0, -spd), 2 gives (spd, 0) and 3 gives (0,
            // spd).
            this.setVelocity(spd * ((dir + 1) % 2) * (dir - 1), spd * (dir % 2) * (dir - 2));
        }

        public final void setVelocity(int vx, int vy) {
            this.vel[0] = vx;
            this.vel[1] = vy;
        }

        public final void reverse() {
            this.vel[0] = -this.vel[0];
            this.vel[1] = -this.vel[1];
        }

        public final int[] getVelocity() {
            return this.vel;
        }

        public final void setMoving(boolean run) {
            this.moving = run;
        }

        public final boolean isMoving() {
            return this.moving;
        }

        /**
         * Example: subPos 100500 plus velocity 2000 gives 102500, so pos becomes 102.
         */
        public final void advance() {
            if (this.moving) {
                for (int i = 0; i < this.vel.length; ++i) {
                    this.subPos[i] = this.subPos[i] + this.vel[i];
                    this.pos[i] = this.subPos[i] / 1000;
                }
            }
        }

        public final void setFrame(int f) {
            this.frame = f;
        }

        public final int getFrame() {
            return this.frame;
        }

        public final void draw(Graphics g, Sprite spr, int originX, int originY) {
            spr.setPosition(this.pos[0] + originX, this.pos[1] + originY);
            spr.setFrame(this.frame);
            spr.paint(g);
        }
    }
}
