/**
 * Holds fixed level tables: two flat layout rows, and ten hazard and ten guard-path entries built
 * from the four kind codes above. The getters return the field arrays themselves, so any write by
 * a caller changes what every other caller sees. After clear() all three getters return null, and
 * a caller that indexes the result then throws NullPointerException. Hazards and guard paths are
 * wrapped one level deeper than their records, so records are reached through index 0. For
 * example, getHazards()[0][0][1] is {1, 20, 9}, because keyCode is 9, and getGuardPaths()[3][0][1]
 * is {1, 3, 18, 9, 18}, whose two pairs share the second value 18.
 */
public final class  Level3Data {

/**
 * These must stay declared above hazards, because Java rejects reading them by simple name in an
 * earlier field initializer. Their values are copied into hazards at construction, so later
 * changes do not reach it.
 */
private int trapCode=6;
private int penaltyCode=7;
private int bonusCode=8;
private int keyCode=9;
/**
 * Each row is a plain one-dimensional array and no row width is stored in this class, so code that
 * reads it as a grid has to supply the width itself.
 */
private int [][] layouts ={
		{ -1,6, 0, 0, 0,0, 0, 7, 0, 0,0, 4, -1,3,-1,-1,1,-1,-1,-1,-1,-1,1,-1,-1,-1,-1,-1,1,-1,-1,12,0,8,-1,6, 0,14,-1,6,0,7,0,11,-1,-1,-1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,1,-1,-1,3,-1,9,0,13,0,7,0,10,0,13,0,11,-1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,-1,-1,1,-1,-1,1,-1,9,0,7,0,14,-1,12,0,7,0,11,-1,-1,1,-1,1,-1,1,-1,-1,-1,-1,-1,1,-1,1,-1,-1,9,0,11,-1,12,0,8,-1,6,0,10,0,11,-1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,1,-1,1,-1,0,11,-1,1,-1,6,0,10,0,13,0,11,-1,9,0,-1,1,-1,1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,-1,1,-1,9,0,13,0,11,-1,6,0,11,-1,1,-1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,1,-1,1,-1,-1,1,-1,9,0,7,0,11,-1,12,0,11,-1,1,-1,-1,1,-1,1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,-1,9,0,14,-1,1,-1,9,0,7,0,13,0,11,-1,-1,1,-1,-1,-1,1,-1,1,-1,1,-1,-1,-1,1,-1,-1,9,0,7,0,13,0,10,0,14,-1,6,0,14,-1,-1,1,-1,1,-1,-1,-1,1,-1,-1,-1,1,-1,-1,-1,-1,12,0,14,-1,2, 0,13,0,0,0,13,0,4,-1},
		{ -1,6,0,7, 0,7, 0, 4, -1,6,0,7, 0, 8,-1,-1,1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,1,-1,-1,12,0,10,0,13,0,0,0,11,-1, 12,0,11,-1,-1,-1,-1,1,-1,-1,-1,-1,-1,1,-1,-1,-1,1,-1,-1,-1,-1,1,-1,6,0,7,0,10,0,7,0,11,-1,-1,-1,-1,1,-1,1,-1,1,-1,1,-1,1,-1,1,-1,-1,6,0,11,-1,12,0,14,-1,9,0,14,-1,1,-1,-1,1,-1,1,-1,-1,-1,-1,-1,1,-1,-1,-1,1,-1,-1,1,-1,9,0,0,0,7,0,13,0,7,0,11,-1,-1,1,-1,1,-1,-1,-1,1,-1,-1,-1,1,-1,1,-1, 0,10,0,13,0,8,-1,9,0,0,0,11,-1,12,0,-1,1,-1,-1,-1,1,-1,1,-1,-1,-1,1,-1,-1,-1,-1,9,0,7,0,10,0,13,0,7,0,13,0,8,-1,-1,1,-1,1,-1,1,-1,-1,-1,1,-1,-1,-1,1,-1,-1,9,0,11,-1,9,0,0,0,11,-1,6,0,11,-1,-1,1,-1,1,-1,1,-1,-1,-1,1,-1,1,-1,1,-1,-1,9,0,11,-1,12,0,4,-1,9,0,13,0,14,-1,-1,1,-1,1,-1,-1,-1,-1,-1,1,-1,-1,-1,-1,-1,-1,1,-1,9,0,7,0,7,0,11,-1,6,0,4,-1,-1,1,-1,1,-1,1,-1,1,-1,1,-1,1,-1,-1,-1,-1, 12,0,13,0,13,0,13,0,13,0,14,-1,-1,-1},
		};

/**
 * Ten entries, each wrapping one list of three-value records. The last value is either 0 to 3,
 * each at most once per entry, or a kind code from 6 to 9, so the two ranges never overlap. First
 * values run 0 to 13, second values 0 to 20.
 */
private int [][][][] hazards={
	{{{0, 10, 0},
		{1, 20, keyCode},
		{4, 6, trapCode},
		{8, 4, 0},
		{8, 10, penaltyCode},
		{8, 18, penaltyCode},
		{11, 19, 1},
		{12, 2, penaltyCode},
		{12, 4, penaltyCode},
		{12, 6, penaltyCode},
		{12, 8, 2},
		{13, 0, keyCode},
		{13, 1, bonusCode},
		{13, 2, bonusCode},
		{13, 14, 3},
		{13, 20, bonusCode}}},

	{{{2, 16, 0},
		{4, 12, trapCode},
		{5, 0, keyCode},
		{5, 16, 1},
		{6, 2, trapCode},
		{6, 10, trapCode},
		{6, 18, 2},
		{8, 18, trapCode},
		{9, 5, bonusCode},
		{11, 3, trapCode},
		{11, 15, trapCode},
		{12, 8, 3},
		{12, 16, trapCode}}},

	{{{2, 8, 0},
		{2, 18, trapCode},
		{5, 3, penaltyCode},
		{5, 16, 1},
		{6, 12, trapCode},
		{7, 19, trapCode},
		{9, 9, 2},
		{11, 0, bonusCode},
		{11, 13, 3},
		{12, 4, penaltyCode},
		{12, 6, penaltyCode},
		{12, 8, penaltyCode},
		{13, 20, bonusCode},
		{13, 5, bonusCode},
		{13, 7, bonusCode}}},

	{{{2, 8, bonusCode},
		{2, 16, trapCode},
		{2, 18, 0},
		{3, 7, trapCode},
		{4, 12, 1},
		{5, 4, trapCode},
		{5, 7, penaltyCode},
		{5, 20, keyCode},
		{13, 13, bonusCode},
		{7, 11, 2},
		{11, 11, 3},
		{12, 2, penaltyCode},
		{12, 6, penaltyCode},
		{12, 8, penaltyCode},
		{12, 16, penaltyCode}}},

	{{{1, 1, penaltyCode},
		{1, 4, bonusCode},
		{2, 16, penaltyCode},
		{2, 18, 0},
		{5, 16, penaltyCode},
		{7, 11, 1},
		{8, 4, penaltyCode},
		{8, 16, trapCode},
		{11, 15, 2},
		{11, 19, penaltyCode},
		{13, 20, keyCode}}},

	{{{2, 12, penaltyCode},
		{2, 14, penaltyCode},
		{2, 16, penaltyCode},
		{5, 1, 0},
		{5, 19, 1},
		{6, 14, trapCode},
		{7, 0, keyCode},
		{8, 8, penaltyCode},
		{9, 10, 2},
		{9, 19, trapCode},
		{13, 18, bonusCode},
		{13, 4, bonusCode}}},

	{{{2, 12, penaltyCode},
		{2, 14, penaltyCode},
		{2, 16, trapCode},
		{3, 4, bonusCode},
		{5, 2, penaltyCode},
		{5, 19, 0},
		{8, 8, 2},
		{9, 5, trapCode},
		{9, 19, 3},
		{13, 15, penaltyCode},
		{13, 18, keyCode}}},

	{{{2, 6, 0},
		{2, 10, penaltyCode},
		{2, 14, penaltyCode},
		{3, 1, 1},
		{3, 4, penaltyCode},
		{3, 7, bonusCode},
		{3, 19, penaltyCode},
		{7, 9, keyCode},
		{7, 19, trapCode},
		{9, 15, penaltyCode},
		{13, 6, penaltyCode},
		{13, 13, trapCode}}},

	{{{2, 2, penaltyCode},
		{2, 14, 0},
		{3, 17, penaltyCode},
		{4, 0, trapCode},
		{5, 5, 1},
		{5, 13, keyCode},
		{5, 19, trapCode},
		{6, 8, bonusCode},
		{7, 2, penaltyCode},
		{8, 18, trapCode},
		{9, 13, penaltyCode},
		{12, 4, penaltyCode},
		{12, 14, trapCode}}},

	{{{1, 11, penaltyCode},
		{2, 14, trapCode},
		{3, 9, bonusCode},
		{3, 17, penaltyCode},
		{5, 1, penaltyCode},
		{5, 5, 0},
		{5, 19, 1},
		{7, 9, keyCode},
		{7, 19, penaltyCode},
		{9, 10, 2},
		{9, 17, 3},
		{12, 2, penaltyCode},
		{13, 15, trapCode}}},

};
/**
 * Ten entries, as many as hazards. Each record is a first value from 0 to 2 followed by two
 * pairs. The pairs share either their first or their second value, and the second pair is never
 * below the first, e.g. {0, 1, 11, 1, 18}.
 */
private int [][][][] guardPaths={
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
 * Returns the live array rather than a copy, so it is shared with every other caller, and it is
 * null once clear() has run.
 */
public final int[][] getLayouts() {
	return layouts;
	}


/**
 * Records for entry i sit at getHazards()[i][0]. Each one is a three-value array whose last value
 * is a slot number or one of the kind codes 6 to 9.
 */
public final int[][][][] getHazards() {
	return hazards;
	}


/**
 * Records for entry i sit at getGuardPaths()[i][0], each a five-value array. As with the other
 * getters, callers share this array and get null after clear().
 */
public final int[][][][] getGuardPaths() {
	return guardPaths;
	}

// Drops the level data
public final  void clear()
{
	// Nulling only lets the arrays be collected when no caller still holds a reference obtained
	// from a getter.
	layouts = null;
	hazards = null;
	guardPaths = null;
}
}
