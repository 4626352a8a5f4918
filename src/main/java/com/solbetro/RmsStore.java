package com.solbetro;

import javax.microedition.rms.RecordStore;

/**
 * One record store of the saved game. Records are numbered from 1 and each holds one value as
 * text; writing past the end adds empty records up to the one written. Failures are printed and
 * the game goes on.
 */
public final class RmsStore {
	String name;
	RecordStore store;

	/**
	 * count is the number of records the caller keeps here; a new store still holds none, which is
	 * how the caller tells a first start.
	 */
	public RmsStore(String name, int count) {
		this.name = name;
		open();
	}

	private void open() {
		try {
			store = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
			System.out.println("[RMS]can't open " + name + ": " + e);
		}
	}

	public final int size() {
		try {
			return store.getNumRecords();
		} catch (Exception e) {
			// This also gives 0 when the store never opened, since store is then null.
			return 0;
		}
	}

	public final String readString(int id) {
		try {
			return new String(store.getRecord(id), "UTF-8");
		} catch (Exception e) {
			System.out.println("[RMS]can't read " + name + "#" + id + ": " + e);
			return null;
		}
	}

	public final void writeString(String value, int id) {
		try {
			byte[] data = value.getBytes("UTF-8");
			// For example, writing id 5 into a store of 2 records first adds empty records 3, 4
			// and 5, then sets record 5.
			while (store.getNumRecords() < id) {
				store.addRecord(new byte[0], 0, 0);
			}
			store.setRecord(id, data, 0, data.length);
		} catch (Exception e) {
			System.out.println("[RMS]can't write " + name + "#" + id + ": " + e);
		}
	}

	/** Entry index of an array is kept in record index + 1. */
	public final void writeInt(int index, int value) {
		// Index 0 goes to record 1.
		writeString(String.valueOf(value), index + 1);
	}

	public final void writeInts(int[] values) {
		for (int i = 0; i < values.length; i++) {
			writeInt(i, values[i]);
		}
	}

	public final int[] readInts() {
		int[] values = new int[size()];
		for (int i = 0; i < values.length; i++) {
			// An empty padding record or a failed read makes parseInt throw, and nothing here
			// catches it.
			values[i] = Integer.parseInt(readString(i + 1));
		}
		return values;
	}

	/** Closing and opening again commits what has been written. */
	public final void flush() {
		close();
		open();
	}

	public final void close() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("[RMS]can't close " + name + ": " + e);
		}
	}
}
