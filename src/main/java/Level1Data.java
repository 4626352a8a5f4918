/**
 * The three tables are instance fields, so each object gets its own arrays from the initializers,
 * and clear() on one object leaves the others' data alone.
 */
public final class  Level1Data {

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
 * The first also opens columns 1, 6 and 11 and rows 3 and 17; the second opens columns 3, 8
 * and 13 and rows 5 and 15.
 */
private int [][] layouts ={
		{ -1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1},
		{ -1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1},
		};

/**
 * Ten entries, one per stage, each wrapping exactly one list of three-value records
 * {column, row, kind}, every one on an open cell. The kind is a door from 0 to 3, each at most once
 * per entry, or a code from 6 to 9 (trap, penalty, bonus, key). Even stages keep row 10 free of
 * doors; odd stages have one door on row 10 at a column from 2 to 6 and a key on row 10 at a
 * column from 8 to 12. Traps and penalties never sit on row 10.
 */
private int [][][][] hazards={
	{{{6, 16, trapCode},
		{11, 5, penaltyCode},
		{11, 7, bonusCode},
		{11, 15, trapCode}}},

	{{{1, 4, trapCode},
		{2, 17, 1},
		{3, 10, 0},
		{5, 3, keyCode},
		{6, 13, bonusCode},
		{11, 10, keyCode}}},

	{{{1, 7, bonusCode},
		{1, 16, trapCode},
		{6, 0, trapCode},
		{6, 3, keyCode},
		{6, 12, penaltyCode},
		{6, 20, 2},
		{11, 0, penaltyCode}}},

	{{{1, 16, penaltyCode},
		{5, 10, 0},
		{8, 3, bonusCode},
		{8, 10, keyCode}}},

	{{{1, 4, penaltyCode},
		{3, 3, trapCode},
		{7, 17, bonusCode}}},

	{{{2, 10, 3},
		{3, 13, trapCode},
		{3, 18, penaltyCode},
		{4, 5, 2},
		{8, 15, bonusCode},
		{9, 10, keyCode},
		{13, 0, bonusCode}}},

	{{{3, 18, trapCode},
		{5, 15, 3},
		{13, 15, bonusCode}}},

	{{{3, 10, 3},
		{3, 12, penaltyCode},
		{8, 19, bonusCode},
		{11, 10, keyCode},
		{13, 0, keyCode},
		{13, 3, 1},
		{13, 7, trapCode},
		{14, 15, trapCode}}},

	{{{1, 15, keyCode},
		{3, 12, bonusCode},
		{3, 16, trapCode},
		{5, 5, trapCode},
		{8, 20, penaltyCode},
		{9, 15, penaltyCode},
		{13, 18, bonusCode}}},

	{{{1, 5, bonusCode},
		{3, 4, 0},
		{3, 5, keyCode},
		{3, 10, 2},
		{5, 5, penaltyCode},
		{8, 0, penaltyCode},
		{9, 10, keyCode},
		{13, 5, trapCode}}},

};
/**
 * Ten entries, as many as hazards, each wrapping exactly one list (the same index as in
 * hazards). Each record is {frame, column1, row1, column2, row2}: frame from 0 to 2, then two
 * cells that share their column or their row, with the second never above or left of the first.
 * Every cell between them is open and free of doors and penalties, and no route touches row 10.
 */
private int [][][][] guardPaths={
	{{{2, 11, 17, 11, 18}}},

	{{{0, 6, 3, 11, 3},
		{0, 6, 17, 6, 18},
		{0, 11, 14, 11, 18}}},

	{{{1, 1, 4, 1, 8},
		{1, 11, 15, 11, 16}}},

	{{{1, 6, 13, 6, 17}}},

	{{{0, 7, 3, 9, 3},
		{0, 11, 0, 11, 2}}},

	{{{0, 8, 3, 8, 7},
		{2, 10, 5, 11, 5}}},

	{{{1, 13, 13, 13, 17}}},

	{{{0, 6, 15, 8, 15},
		{2, 9, 15, 11, 15}}},

	{{{2, 13, 0, 13, 4}}},

	{{{1, 13, 2, 13, 4},
		{0, 13, 12, 13, 14}}},

};

/**
 * Getters hand out the arrays themselves, so writes by a caller change this object's data.
 */
public final int[][] getLayouts() {
	// The start cell, column 14 of row 10, is index 164, and the exit is index 150. In the first
	// layout, row 3 begins at index 3*15 = 45 and row 17 at index 255. An index outside 0-314
	// fails.
	return layouts;
	}


public final int[][][][] getHazards() {
	// A record is read as hazards[stage][0][i], because the middle level always has length 1. The
	// records of each list are ordered by column, then by row. For example, stage 1's door {3, 10,
	// 0} is cell 10*15 + 3 = 153 of layouts[0].
	return hazards;
	}


public final int[][][][] getGuardPaths() {
	// A route is read as guardPaths[stage][0][i]. For example, stage 1's {0, 6, 3, 11, 3} runs
	// along row 3 over columns 6 to 11, which are cells 51 to 56 of layouts[0].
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
