public final class  Level3Data {

/**
 * These must stay declared above hotspots, because Java rejects reading them by simple name in an
 * earlier field initializer. Their values are copied into hotspots at construction, so later
 * changes do not reach it.
 */
private int tileCodeA=6;
private int tileCodeB=7;
private int tileCodeC=8;
private int tileCodeD=9;
/**
 * Two flat rows; every value lies between -1 and 14.
 */
private int [][] tileGrid ={
		{ -1,6, 0, 0, 0,0, 0, 7, 0, 0,0, 4, -1,3,-1,-1,1,-1,-1,-1,-1,-1,1,-1,-1,-1,-1,-1,1,-1,-1,12,0,8,-1,6, 0,14,-1,6,0,7,0,11,-1,-1,-1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,1,-1,-1,3,-1,9,0,13,0,7,0,10,0,13,0,11,-1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,-1,-1,1,-1,-1,1,-1,9,0,7,0,14,-1,12,0,7,0,11,-1,-1,1,-1,1,-1,1,-1,-1,-1,-1,-1,1,-1,1,-1,-1,9,0,11,-1,12,0,8,-1,6,0,10,0,11,-1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,1,-1,1,-1,0,11,-1,1,-1,6,0,10,0,13,0,11,-1,9,0,-1,1,-1,1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,-1,1,-1,9,0,13,0,11,-1,6,0,11,-1,1,-1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,1,-1,1,-1,-1,1,-1,9,0,7,0,11,-1,12,0,11,-1,1,-1,-1,1,-1,1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,-1,9,0,14,-1,1,-1,9,0,7,0,13,0,11,-1,-1,1,-1,-1,-1,1,-1,1,-1,1,-1,-1,-1,1,-1,-1,9,0,7,0,13,0,10,0,14,-1,6,0,14,-1,-1,1,-1,1,-1,-1,-1,1,-1,-1,-1,1,-1,-1,-1,-1,12,0,14,-1,2, 0,13,0,0,0,13,0,4,-1},
		{ -1,6,0,7, 0,7, 0, 4, -1,6,0,7, 0, 8,-1,-1,1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,1,-1,-1,12,0,10,0,13,0,0,0,11,-1, 12,0,11,-1,-1,-1,-1,1,-1,-1,-1,-1,-1,1,-1,-1,-1,1,-1,-1,-1,-1,1,-1,6,0,7,0,10,0,7,0,11,-1,-1,-1,-1,1,-1,1,-1,1,-1,1,-1,1,-1,1,-1,-1,6,0,11,-1,12,0,14,-1,9,0,14,-1,1,-1,-1,1,-1,1,-1,-1,-1,-1,-1,1,-1,-1,-1,1,-1,-1,1,-1,9,0,0,0,7,0,13,0,7,0,11,-1,-1,1,-1,1,-1,-1,-1,1,-1,-1,-1,1,-1,1,-1, 0,10,0,13,0,8,-1,9,0,0,0,11,-1,12,0,-1,1,-1,-1,-1,1,-1,1,-1,-1,-1,1,-1,-1,-1,-1,9,0,7,0,10,0,13,0,7,0,13,0,8,-1,-1,1,-1,1,-1,1,-1,-1,-1,1,-1,-1,-1,1,-1,-1,9,0,11,-1,9,0,0,0,11,-1,6,0,11,-1,-1,1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,1,-1,-1,9,0,11,-1,12,0,4,-1,9,0,13,0,14,-1,-1,1,-1,1,-1,-1,-1,-1,-1,1,-1,-1,-1,-1,-1,-1,1,-1,9,0,7,0,7,0,11,-1,6,0,4,-1,-1,1,-1,1,-1,1,-1,1,-1,1,-1,1,-1,-1,-1,-1, 12,0,13,0,13,0,13,0,13,0,14,-1,-1,-1},
		};

/**
 * Ten entries, each wrapping one list of three-value records. The last value is either 0 to 3,
 * each at most once per entry, or a tileCode from 6 to 9, so the two ranges never overlap. First
 * values run 0 to 13, second values 0 to 20.
 */
private int [][][][] hotspots={
	{{{0, 10, 0},
		{1, 20, tileCodeD},
		{4, 6, tileCodeA},
		{8, 4, 0},
		{8, 10, tileCodeB},
		{8, 18, tileCodeB},
		{11, 19, 1},
		{12, 2, tileCodeB},
		{12, 4, tileCodeB},
		{12, 6, tileCodeB},
		{12, 8, 2},
		{13, 0, tileCodeD},
		{13, 1, tileCodeC},
		{13, 2, tileCodeC},
		{13, 14, 3},
		{13, 20, tileCodeC}}},

	{{{2, 16, 0},
		{4, 12, tileCodeA},
		{5, 0, tileCodeD},
		{5, 16, 1},
		{6, 2, tileCodeA},
		{6, 10, tileCodeA},
		{6, 18, 2},
		{8, 18, tileCodeA},
		{9, 5, tileCodeC},
		{11, 3, tileCodeA},
		{11, 15, tileCodeA},
		{12, 8, 3},
		{12, 16, tileCodeA}}},

	{{{2, 8, 0},
		{2, 18, tileCodeA},
		{5, 3, tileCodeB},
		{5, 16, 1},
		{6, 12, tileCodeA},
		{7, 19, tileCodeA},
		{9, 9, 2},
		{11, 0, tileCodeC},
		{11, 13, 3},
		{12, 4, tileCodeB},
		{12, 6, tileCodeB},
		{12, 8, tileCodeB},
		{13, 20, tileCodeC},
		{13, 5, tileCodeC},
		{13, 7, tileCodeC}}},

	{{{2, 8, tileCodeC},
		{2, 16, tileCodeA},
		{2, 18, 0},
		{3, 7, tileCodeA},
		{4, 12, 1},
		{5, 4, tileCodeA},
		{5, 7, tileCodeB},
		{5, 20, tileCodeD},
		{13, 13, tileCodeC},
		{7, 11, 2},
		{11, 11, 3},
		{12, 2, tileCodeB},
		{12, 6, tileCodeB},
		{12, 8, tileCodeB},
		{12, 16, tileCodeB}}},

	{{{1, 1, tileCodeB},
		{1, 4, tileCodeC},
		{2, 16, tileCodeB},
		{2, 18, 0},
		{5, 16, tileCodeB},
		{7, 11, 1},
		{8, 4, tileCodeB},
		{8, 16, tileCodeA},
		{11, 15, 2},
		{11, 19, tileCodeB},
		{13, 20, tileCodeD}}},

	{{{2, 12, tileCodeB},
		{2, 14, tileCodeB},
		{2, 16, tileCodeB},
		{5, 1, 0},
		{5, 19, 1},
		{6, 14, tileCodeA},
		{7, 0, tileCodeD},
		{8, 8, tileCodeB},
		{9, 10, 2},
		{9, 19, tileCodeA},
		{13, 18, tileCodeC},
		{13, 4, tileCodeC}}},

	{{{2, 12, tileCodeB},
		{2, 14, tileCodeB},
		{2, 16, tileCodeA},
		{3, 4, tileCodeC},
		{5, 2, tileCodeB},
		{5, 19, 0},
		{8, 8, 2},
		{9, 5, tileCodeA},
		{9, 19, 3},
		{13, 15, tileCodeB},
		{13, 18, tileCodeD}}},

	{{{2, 6, 0},
		{2, 10, tileCodeB},
		{2, 14, tileCodeB},
		{3, 1, 1},
		{3, 4, tileCodeB},
		{3, 7, tileCodeC},
		{3, 19, tileCodeB},
		{7, 9, tileCodeD},
		{7, 19, tileCodeA},
		{9, 15, tileCodeB},
		{13, 6, tileCodeB},
		{13, 13, tileCodeA}}},

	{{{2, 2, tileCodeB},
		{2, 14, 0},
		{3, 17, tileCodeB},
		{4, 0, tileCodeA},
		{5, 5, 1},
		{5, 13, tileCodeD},
		{5, 19, tileCodeA},
		{6, 8, tileCodeC},
		{7, 2, tileCodeB},
		{8, 18, tileCodeA},
		{9, 13, tileCodeB},
		{12, 4, tileCodeB},
		{12, 14, tileCodeA}}},

	{{{1, 11, tileCodeB},
		{2, 14, tileCodeA},
		{3, 9, tileCodeC},
		{3, 17, tileCodeB},
		{5, 1, tileCodeB},
		{5, 5, 0},
		{5, 19, 1},
		{7, 9, tileCodeD},
		{7, 19, tileCodeB},
		{9, 10, 2},
		{9, 17, 3},
		{12, 2, tileCodeB},
		{13, 15, tileCodeA}}},

};
/**
 * Ten entries, as many as hotspots. Each record is a first value from 0 to 2 followed by two
 * pairs. The pairs share either their first or their second value, and the second pair is never
 * below the first, e.g. {0, 1, 11, 1, 18}.
 */
private int [][][][] regions={
	{{{0, 1, 11, 1, 18},
		{1, 3, 6, 3, 14},
		{2, 5, 14, 5, 16},
		{0, 9, 12, 11, 12}}},

	{{{0, 3, 2, 3, 11},
		{1, 7, 4, 7, 6},
		{2, 13, 0, 13, 18}}},

	{{{0, 1, 15, 1, 20},
		{1, 3, 2, 3, 5},
		{2, 9, 16, 9, 18},
		{0, 13, 11, 13, 15}}},

	{{{0, 1, 13, 1, 20},
		{1, 3, 18, 9, 18},
		{2, 9, 8, 11, 8},
		{0, 9, 10, 11, 10}}},

	{{{0, 3, 2, 3, 10},
		{1, 3, 12, 3, 14},
		{2, 9, 12, 11, 12},
		{0, 11, 2, 11, 4},
		{1, 12, 16, 13, 16}}},

	{{{0, 3, 1, 3, 10},
		{1, 7, 18, 7, 20},
		{2, 9, 0, 9, 5},
		{0, 11, 14, 13, 14},
		{1, 10, 8, 13, 8}}},

	{{{0, 1, 6, 3, 6},
		{1, 5, 10, 5, 16},
		{2, 7, 10, 10, 10},
		{0, 11, 2, 13, 2},
		{1, 11, 4, 13, 4}}},

	{{{0, 1, 16, 2, 16},
		{1, 5, 0, 5, 2},
		{2, 5, 14, 8, 14},
		{0, 9, 0, 13, 0},
		{1, 11, 8, 11, 12}}},

	{{{0, 1, 6, 1, 20},
		{0, 8, 10, 11, 10},
		{0, 9, 16, 12, 16},
		{0, 11, 0, 11, 1}}},

	{{{0, 3, 2, 3, 6},
		{1, 5, 10, 5, 13},
		{2, 8, 14, 9, 14},
		{0, 9, 5, 9, 7}}},

};

/**
 * Getters hand out the arrays themselves, so writes by a caller change this object's data.
 */
public final int[][] getTileGrid() {
	return tileGrid;
	}


public final int[][][][] getHotspots() {
	return hotspots;
	}


public final int[][][][] getRegions() {
	return regions;
	}

// Drops the level data
public final  void release()
{
	// After this every getter returns null.
	tileGrid = null;
	hotspots = null;
	regions = null;
}
}
