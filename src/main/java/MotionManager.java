/**
 * Returns one reading per axis index from row 1 of a 2×3 table. It gives 0 and logs a message when
 * the table has been cleared or the index is out of range.
 */
public final class MotionManager {
	private final String[] axisNames = { "X", "Y", "Z" };
	
	private int[][] sensorValues = new int[2][3];
	
	public final void clear() {
		sensorValues = null;
	}
	
	public final int getMotionValue(byte dir) {
		int v = 0;
		try {
			v = sensorValues[1][dir];
		} catch (Exception e2) {
			System.out
					.println("[MotionManager]getMotionValue occurs error - sensorType is wrong.");
		}
		return v;
	}
}
