/**
 * The three tables are instance fields, so each object gets its own arrays from the initializers,
 * and clear() on one object leaves the others' data alone.
 */
public final class  Level2Data {

/**
 * Kind codes used in hazards. They must stay declared above hazards, because Java rejects reading
 * them by simple name in an earlier field initializer. Their values are copied into hazards at
 * construction, so later changes do not reach it.
 */
private int trapCode=6;
private int penaltyCode=7;
private int bonusCode=8;
private int keyCode=9;
/**
 * Two flat rows of 315 values each: 15 columns by 21 rows, row by row, so column c of row r sits
 * at r*15 + c. -1 is a wall, 0 a floor. The first serves stages 0-4, the second stages 5-9. Row
 * 10 is open across all 15 columns (start at column 14, exit at column 0).
 * The first also opens columns 2, 5, 9 and 12 and rows 1 and 19; the second opens columns 3,
 * 7 and 11 and rows 5 and 15.
 */
private int [][] layouts ={
		{ -1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,0,-1,-1,0,-1,-1,-1,0,-1,-1,0,-1,-1},
		{ -1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1,0,-1,-1,-1},
		};

/**
 * Ten entries, one per stage, each wrapping exactly one list of three-value records
 * {column, row, kind}, every one on an open cell. The kind is a door from 0 to 3, each at most once
 * per entry, or a code from 6 to 9 (trap, penalty, bonus, key). Even stages keep row 10 free of
 * doors; odd stages have one door on row 10 at a column from 2 to 6 and a key on row 10 at a
 * column from 8 to 12. Traps and penalties never sit on row 10.
 */
private int [][][][] hazards={
	{{{2, 5, bonusCode},
		{5, 18, penaltyCode},
		{8, 1, keyCode},
		{9, 16, trapCode},
		{12, 7, trapCode},
		{13, 1, bonusCode}}},

	{{{1, 19, penaltyCode},
		{2, 17, 3},
		{5, 10, 2},
		{9, 10, keyCode},
		{9, 18, penaltyCode},
		{12, 4, bonusCode},
		{13, 19, trapCode}}},

	{{{3, 19, keyCode},
		{5, 17, bonusCode},
		{7, 1, 2},
		{9, 13, penaltyCode},
		{9, 16, trapCode}}},

	{{{2, 7, bonusCode},
		{2, 8, keyCode},
		{5, 10, 2},
		{11, 10, keyCode},
		{12, 7, trapCode},
		{13, 1, penaltyCode}}},

	{{{2, 6, trapCode},
		{2, 7, bonusCode},
		{6, 1, trapCode},
		{12, 7, 0}}},

	{{{0, 15, penaltyCode},
		{4, 10, 3},
		{8, 10, keyCode},
		{9, 15, 0},
		{12, 5, bonusCode}}},

	{{{5, 15, penaltyCode},
		{11, 13, bonusCode},
		{11, 14, keyCode}}},

	{{{2, 10, 3},
		{3, 3, trapCode},
		{7, 1, 2},
		{7, 3, penaltyCode},
		{8, 10, keyCode},
		{9, 5, keyCode},
		{9, 15, bonusCode},
		{11, 14, trapCode}}},

	{{{0, 15, keyCode},
		{6, 15, penaltyCode},
		{11, 0, bonusCode},
		{11, 1, penaltyCode},
		{11, 20, 1},
		{14, 15, trapCode}}},

	{{{3, 6, 1},
		{6, 10, 3},
		{7, 4, bonusCode},
		{10, 10, keyCode},
		{11, 8, penaltyCode}}},

};
/**
 * Ten entries, as many as hazards, each wrapping exactly one list (the same index as in
 * hazards). Each record is {frame, column1, row1, column2, row2}: frame from 0 to 2, then two
 * cells that share their column or their row, with the second never above or left of the first.
 * Every cell between them is open and free of doors and penalties, and no route touches row 10.
 */
private int [][][][] guardPaths={
	{{{2, 1, 19, 2, 19},
		{1, 2, 1, 7, 1},
		{1, 9, 1, 12, 1}}},

	{{{1, 1, 1, 3, 1},
		{2, 5, 1, 9, 1}}},

	{{{0, 2, 1, 2, 3},
		{1, 2, 19, 2, 20}}},

	{{{0, 5, 1, 5, 6},
		{0, 5, 14, 5, 16},
		{0, 11, 19, 13, 19}}},

	{{{0, 9, 17, 9, 18}}},

	{{{0, 4, 15, 5, 15}}},

	{{{1, 9, 5, 11, 5}}},

	{{{2, 7, 5, 12, 5},
		{0, 7, 15, 12, 15}}},

	{{{2, 3, 13, 3, 18}}},

	{{{0, 3, 5, 4, 5},
		{0, 11, 15, 11, 18}}},

};

/**
 * Getters hand out the arrays themselves, so writes by a caller change this object's data.
 */
public final int[][] getLayouts() {
	// The start cell, column 14 of row 10, is index 164, and the exit is index 150. In the first
	// layout, row 1 fills indexes 15 to 29, all floor. An index outside 0-314 fails.
	return layouts;
	}


public final int[][][][] getHazards() {
	// A record is read as hazards[stage][0][i], because the middle level always has length 1. The
	// records of each list are ordered by column, then by row. For example, stage 5's door {4, 10,
	// 3} is cell 10*15 + 4 = 154 of layouts[1].
	return hazards;
	}


public final int[][][][] getGuardPaths() {
	// A route is read as guardPaths[stage][0][i]. For example, stage 0's {1, 2, 1, 7, 1} runs
	// along row 1 over columns 2 to 7, which are cells 17 to 22 of layouts[0].
	return guardPaths;
	}

// Drops the level data
public final  void clear()
{
	// After this every getter returns null.
	layouts = null;
	// Arrays handed out before this call stay reachable through those references; only this object
	// forgets them.
	hazards = null;
	guardPaths = null;
}
}
