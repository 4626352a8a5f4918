package com.solbetro;

/**
 * Base of the background workers: run() loops while running is set, sleeping delay ms between
 * steps, and calls dispose() once its loop ends.
 */
public abstract class Worker implements Runnable {
	protected boolean running = false;

	/** Milliseconds between steps: 5 ticks per second give 200. */
	protected int delay;

	protected int ticksPerSecond;

	public Worker(int ticksPerSecond) {
		this.ticksPerSecond = ticksPerSecond;
		// This is integer division, so 3 ticks a second gives 333 ms, and 0 throws
		// ArithmeticException.
		delay = 1000 / ticksPerSecond;
	}

	public void startWorker() {
		running = true;
		// Each call starts another thread on this same object.
		new Thread(this).start();
	}

	/** Only clears the flag; the loop ends after its current step. */
	public void stopWorker() {
		running = false;
	}

	public void dispose() {
		running = false;
	}
}
