/*
 * Base for motion-driven mini-games. Each frame, nextFrame keeps the previous frame's six
 * direction flags, samples three axes into new flags, and turns a press or release of the
 * strongest positive axis into onKeyPressed. refreshInput only samples and dispatches nothing;
 * dispose drops the sensor source.
 */
import javax.microedition.lcdui.Graphics;

public abstract class GameBase {
	private MotionManager sensors;
	
	private byte peakIndex = 5;
	
	/** 传感器键状态：0为上一帧，1为当前帧 */
	private boolean[][] keyStates = new boolean[2][6];
	
	protected Graphics graphics;
	
	public boolean inputLocked = false;
	
	public GameBase(Graphics g) {
		graphics = g;
		sensors = new MotionManager();
	}
	
	public void dispose() {
		sensors.clear();
		sensors = null;
		graphics = null;
	}
	
	public void clearKeyStates() {
		for (int i = 0; i < keyStates.length; i++)
			for (int j = 0; j < keyStates[i].length; j++)
				keyStates[i][j] = false;
	}
	
	public void refreshInput() {
		sampleSensors();
	}
	
	public void nextFrame() {
		System.arraycopy(keyStates[1], 0, keyStates[0], 0, keyStates[1].length);
		sampleSensors();
		dispatchPeakKey();
	}
	
	private void sampleSensors() {
		peakIndex = 5;
		int pv = 0;
		if (!inputLocked)
			for (byte i = 0; i <= 2; i++) {
				for (int j = 0; j < 2; j++)
					keyStates[1][i * 2 + j] = false;
				
				int mv = sensors.getMotionValue(i);
				
				// Readings within ±400 set no flag. Because pv starts at 0, only a positive
				// reading can become the peak: 600 on axis 1 gives peakIndex 2, while -500 on axis
				// 2 only sets flag 5.
				if (Math.abs(mv) > 400) {
					if (mv > pv) {
						pv = mv;
						peakIndex = (byte) (i * 2 + (mv <= 0 ? 1 : 0));
					}
					keyStates[1][i * 2 + (mv <= 0 ? 1 : 0)] = true;
				}
			}
	}
	
	/**
	 * Both a fresh press and a fresh release of the peak flag dispatch the same direction.
	 */
	private void dispatchPeakKey() {
		if (keyStates[1][peakIndex] && !keyStates[0][peakIndex]) {
			dispatchDirection(peakIndex);
		} else {
			if (!keyStates[1][peakIndex] && keyStates[0][peakIndex]) {
				dispatchDirection(peakIndex);
			}
		}
	}
	
	public abstract void paint();
	
	public abstract byte getState();
	
	public abstract void onTick(long time);
	
	public abstract void onEvent(byte event);
	
	public abstract void start();
	
	public abstract void pause();
	
	public abstract void resume();
	
	public void onKeyPressed(int keyCode) {
	}
	
	/**
	 * Directions 0–3 send key codes 12, 13, 14 and 15. Values 4 and 5 send nothing, including the
	 * reset peak value 5.
	 */
	protected final void dispatchDirection(byte dir) {
		if (dir == 2) {
			onKeyPressed(14);
		} else if (dir == 0) {
			onKeyPressed(12);
		} else if (dir == 3) {
			onKeyPressed(15);
		} else if (dir == 1) {
			onKeyPressed(13);
		}
	}
}
