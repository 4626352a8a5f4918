package com.solbetro;

import java.util.Vector;

/**
 * Splits a table held in one string. The text starts with a row separator, so row 0 is the header
 * line that names the columns.
 */
public final class TableParser {
	public static String[][] parse(String text, String rowSeparator, String fieldSeparator) {
		// The leading separator is cut by its length alone. For example, "|a,b|1,2" with "|" and
		// "," gives {{"a","b"},{"1","2"}}.
		String[] rows = split(text.substring(rowSeparator.length()), rowSeparator);
		String[][] table = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			table[i] = split(rows[i], fieldSeparator);
		}
		return table;
	}

	private static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		// The separator must not be empty, or indexOf keeps finding start and the loop never ends.
		while ((end = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		// The rest after the last separator is always added, so a trailing separator gives an
		// empty last part.
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
