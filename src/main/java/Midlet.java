/*
 * Runs the MIDlet lifecycle around a single GameCanvas. The constructor sets device lights and
 * gets the Display. The first startApp builds the canvas, shows it and starts its thread, and
 * later calls only mark the canvas visible again. exitApp releases the canvas through destroyApp
 * before telling the platform it is done.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet implements CommandListener {
    Display display = null;
    GameCanvas canvas = null;

    public Midlet() {
    	DeviceControl.setLights(0, 100);
        display = Display.getDisplay(this);
    }

    public void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
            display.setCurrent(canvas);
            canvas.startThread();
        }
        else {
            // Resuming after a pause reuses the existing canvas and its thread instead of building
            // a new one.
            canvas.visible = true;
        }
    }

    public void commandAction(Command c, Displayable d) {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
	    // Requires startApp to have run, since canvas is used here without a null check.
	    canvas.release();
	    canvas = null;
	    System.gc();
    }
    public final void exitApp() {
        try {
            // MIDP does not call destroyApp after notifyDestroyed, so the canvas has to be
            // released here first. A failure in either call is caught and printed.
            destroyApp(false);
            notifyDestroyed();
        } catch (Exception e) {
        	System.out.println("Can't Exit the MIDlet!");
        }
    }
}
