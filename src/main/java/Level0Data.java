/**
 * The three tables are instance fields, so each object gets its own arrays from the initializers,
 * and clear() on one object leaves the others' data alone.
 */
public final class  Level0Data {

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
 * The first also opens columns 2, 7 and 12 and rows 2 and 18; the second opens columns 4 and
 * 10 and rows 4 and 16.
 */
private int [][] layouts ={
		{ -1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1,-1,-1,0,-1,-1},
		{ -1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,-1,-1,-1,0,-1,-1,-1,-1,-1,0,-1,-1,-1,-1},
		};

/**
 * Ten entries, one per stage, each wrapping exactly one list of three-value records
 * {column, row, kind}, every one on an open cell. The kind is a door from 0 to 3, each at most once
 * per entry, or a code from 6 to 9 (trap, penalty, bonus, key). Even stages keep row 10 free of
 * doors; odd stages have one door on row 10 at a column from 2 to 6 and a key on row 10 at a
 * column from 8 to 12. Traps and penalties never sit on row 10.
 */
private int [][][][] hazards={
	{{{0, 2, bonusCode},
		{2, 7, trapCode},
		{4, 2, penaltyCode},
		{7, 16, 1}}},

	{{{2, 6, keyCode},
		{2, 16, trapCode},
		{2, 20, bonusCode},
		{3, 10, 1},
		{7, 13, penaltyCode},
		{7, 19, 2},
		{8, 10, keyCode},
		{10, 2, trapCode}}},

	{{{7, 0, trapCode},
		{7, 16, bonusCode},
		{8, 2, bonusCode}}},

	{{{5, 10, 3},
		{7, 1, bonusCode},
		{9, 10, keyCode},
		{11, 2, keyCode}}},

	{{{3, 2, penaltyCode},
		{7, 7, bonusCode},
		{7, 14, bonusCode},
		{12, 4, keyCode},
		{13, 18, trapCode}}},

	{{{3, 10, 0},
		{4, 15, keyCode},
		{11, 10, keyCode},
		{13, 16, bonusCode}}},

	{{{4, 6, keyCode},
		{5, 16, 2},
		{14, 4, bonusCode},
		{14, 16, penaltyCode}}},

	{{{1, 16, trapCode},
		{3, 4, trapCode},
		{4, 3, 2},
		{4, 17, bonusCode},
		{5, 10, 3},
		{7, 16, keyCode},
		{12, 10, keyCode},
		{12, 16, bonusCode}}},

	{{{2, 16, keyCode},
		{5, 16, trapCode},
		{13, 4, bonusCode}}},

	{{{2, 10, 3},
		{4, 8, keyCode},
		{6, 4, penaltyCode},
		{10, 0, bonusCode},
		{10, 2, penaltyCode},
		{10, 7, trapCode},
		{10, 17, trapCode},
		{12, 10, keyCode}}},

};
/**
 * Ten entries, as many as hazards, each wrapping exactly one list (the same index as in
 * hazards). Each record is {frame, column1, row1, column2, row2}: frame from 0 to 2, then two
 * cells that share their column or their row, with the second never above or left of the first.
 * Every cell between them is open and free of doors and penalties, and no route touches row 10.
 */
private int [][][][] guardPaths={
	{{{0, 7, 1, 7, 3},
		{1, 7, 18, 7, 20},
		{1, 11, 18, 13, 18}}},

	{{{2, 2, 2, 2, 6},
		{0, 2, 13, 2, 18},
		{2, 12, 18, 13, 18}}},

	{{{2, 2, 14, 2, 15},
		{0, 10, 2, 12, 2}}},

	{{{2, 2, 12, 2, 13}}},

	{{{0, 4, 2, 7, 2},
		{1, 7, 4, 7, 5}}},

	{{{2, 1, 4, 3, 4}}},

	{{{2, 2, 16, 4, 16}}},

	{{{2, 1, 16, 2, 16}}},

	{{{0, 4, 4, 4, 7},
		{0, 6, 16, 7, 16},
		{1, 10, 3, 10, 8}}},

	{{{1, 4, 5, 4, 7},
		{0, 4, 16, 4, 17}}},

};

/**
 * Getters hand out the arrays themselves, so writes by a caller change this object's data.
 */
public final int[][] getLayouts() {
	// The start cell, column 14 of row 10, is index 10*15 + 14 = 164. The exit, column 0 of row
	// 10, is index 150. Each layout holds 315 cells, so an index outside 0-314 fails.
	return layouts;
	}


public final int[][][][] getHazards() {
	// A record is read as hazards[stage][0][i], because the middle level always has length 1. The
	// records of each list are ordered by column, then by row. For example, stage 3's door {5, 10,
	// 3} is cell 10*15 + 5 = 155 of layouts[0], which is floor.
	return hazards;
	}


public final int[][][][] getGuardPaths() {
	// A route is read as guardPaths[stage][0][i]. For example, stage 0's {0, 7, 1, 7, 3} runs down
	// column 7 over rows 1 to 3, which are cells 22, 37 and 52 of layouts[0].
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
