/*
 * Turns a table of scene rows into selectable icons on a map, using a MenuPanel renderer. load
 * parses the rows into parallel arrays and scales positions from thousandths of the screen to
 * pixels. showMap and showPlaces then add sprites and icons, and setStates turns on animation and
 * input. When the select key is pressed on a scene, handleKey writes that scene's id into the
 * owner, changes the owner's state and step, and stops taking input.
 */
import com.solbetro.media.ImageLoader;
import com.solbetro.network.RequestCache;
import com.solbetro.ui.MenuPanel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneView {
    Graphics graphics;
    ItemHuntScreen owner;
    int width;
    int height;
    boolean animating = false;      // true = animate the renderer
    boolean inputEnabled = false;     // true = accept cursor input
    MenuPanel renderer;		// scene renderer with cursor support
    Image background;

    String[] sceneNames;
    int[] frames;
    int[] xs;
    int[] ys;
		

    public SceneView(Graphics ga, ItemHuntScreen parent, int w, int h) {
    	graphics = ga;
    	owner = parent;
    	width=w;
    	height=h;
    }

    private void moveRenderer(int x, int y) {
        renderer.setLocation( x, y);
    }
	
   /**
    * Calls into renderer, so load must run first. Before that, or after reset, this throws
    * NullPointerException.
    */
   public final void setStates(boolean animating, boolean inputEnabled) {

        this.animating = animating;
        this.inputEnabled = inputEnabled;
        renderer.setCursorVisible(inputEnabled);
    }
	
    public final void load(String[][] data) {
        // Replace the old renderer, then read scene rows (row 0 holds the column names)
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
        renderer = new MenuPanel(graphics, width, height);
        renderer.setTooltip("/mp/ab.png", 48, 59, -20, -20);

        // Reads data[1], so the table needs at least one data row after the header. If that row's
        // sceneName is empty, sceneNames stays at length zero and frames, xs and ys keep what they
        // held before.
        int col = RequestCache.indexOf(data, "sceneName");
        this.sceneNames = null;
        this.sceneNames = new String[0];
        if (!data[1][col].equals("")) {
            this.sceneNames = null;
            this.sceneNames = new String[data.length - 1];
            frames = null;
            frames = new int[data.length - 1];
            xs = null;
            xs = new int[data.length - 1];
            ys = null;
            ys = new int[data.length - 1];
        	int nameIndex=RequestCache.indexOf(data, "sceneId");
        	int frameIndex=RequestCache.indexOf(data, "sceneFrame");
        	int xIndex=RequestCache.indexOf(data, "sceneX");
        	int yIndex=RequestCache.indexOf(data, "sceneY");
        	for (int i=0;i<sceneNames.length;i++){
        		// The stored names come from the sceneId column, and this is the value later
        		// handed to the owner.
        		sceneNames[i]=data[i+1][nameIndex];
        		frames[i]=Integer.parseInt(data[i+1][frameIndex]);
        		// Multiplying before dividing keeps precision. For width 240 and sceneX 500, x is
        		// 240 * 500 / 1000 = 120.
        		xs[i]=width * Integer.parseInt(data[i+1][xIndex]) / 1000;
        		ys[i]=height * Integer.parseInt(data[i+1][yIndex]) / 1000;

        	}

        }
        moveRenderer(0, 0);
    }
    public final void showMap(String path){
    	renderer.addSpriteFromFile(path, width, height, 0, 0, 0, false);
    }
    
   public final void showPlaces(String path) {
	   if (frames!=null){
		   // Nulling frames afterwards makes a second call skip this block, so icons and the
		   // na.png sprite are added only once per load.
		   background=ImageLoader.load(path);
			for (int i=0;i<sceneNames.length;i++){
				renderer.addImage(background, 25, 25, frames[i], xs[i], ys[i], true);
			}
			frames=null;
			xs=null;
			ys=null;
	        renderer.addSpriteFromFile("/mp/na.png", 112, 30, 0, 54, 146, false);
	   }
       renderer.setStates( true, true);

    }


    public final void update() {
        if (animating && renderer != null) {
            renderer.paint();
        }
    }

    public final void handleKey(int keyCode) {
    	// With no scenes there is nothing to select and no sprite 8 to show it.
    	if (inputEnabled && renderer != null && sceneNames.length > 0) {
    		renderer.keyPressed(keyCode);    		
    		if (keyCode == 14 || keyCode == 15 || keyCode == 13 || keyCode == 12) {
    			// The frame wraps with the scene count, so with 3 scenes and selected 4 it shows
    			// frame 1.
    			renderer.setSpriteFrame(8,renderer.getSelected()%sceneNames.length);
    			return;
    		}
    		// Only a selected index below the scene count can index sceneNames, and any other
    		// value is ignored.
    		if (keyCode == 16 && renderer.getSelected()<sceneNames.length) {
    			owner.pendingCommand=sceneNames[renderer.getSelected()];
    			owner.state = 300;
    			owner.step = 0;
                 // Blocks further presses until setStates turns input back on.
                 inputEnabled=false;
    		}
    	}
    }
    
    public final void handleKeyRelease(int keyCode) {
        if (inputEnabled && renderer != null) {
            renderer.keyReleased(keyCode);
        }    
    }
    /**
     * inputEnabled becomes false, so handleKey short-circuits before reading the now null
     * sceneNames. load must run again before setStates or showMap.
     */
    public final void reset() {
    	this.animating = false;
        this.inputEnabled = false;
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
        sceneNames=null;
        frames=null;
        xs=null;
        ys=null;
    }
}
