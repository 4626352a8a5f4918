package com.solbetro;

import java.io.InputStream;

/**
 * Reads a text resource of the jar once; its first line is the handle (the HTTP user agent).
 */
public final class ResourceLoader {
	String handle = "";

	public ResourceLoader(String path) {
		try {
			InputStream in = getClass().getResourceAsStream(path);
			StringBuffer text = new StringBuffer();
			int c;
			// Reading stops at the first CR or LF, so the handle never holds a line end.
			while ((c = in.read()) != -1 && c != '\n' && c != '\r') {
				text.append((char) c);
			}
			in.close();
			handle = text.toString();
		} catch (Exception e) {
			// On any failure, including a missing resource, the handle keeps its initial value.
			System.out.println("[ResourceLoader]can't read " + path);
		}
	}

	public final String getHandle() {
		return handle;
	}
}
