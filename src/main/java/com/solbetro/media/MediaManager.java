package com.solbetro.media;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The music player. A phone or machine without sound must not stop the game, so every failure is
 * printed and the game goes on without music.
 */
public final class MediaManager {
	Player player;
	/** 0 to 100. */
	int volume = 100;

	public final void setVolume(int volume) {
		this.volume = volume;
		if (player != null) {
			try {
				((VolumeControl) player.getControl("VolumeControl")).setLevel(volume);
			} catch (Exception e) {
				System.out.println("[MediaManager]no volume control: " + e);
			}
		}
	}

	public final void load(String path, int loopCount) {
		// The previous player is released before a new one takes its place.
		close();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
			player.realize();
			player.setLoopCount(loopCount);
			// A volume set before loading is applied to the new player here.
			setVolume(volume);
		} catch (Exception e) {
			System.out.println("[MediaManager]can't load " + path + ": " + e);
		}
	}

	public final void play() {
		// A failed load leaves player null; the exception this raises here is caught and printed.
		try {
			player.start();
		} catch (Exception e) {
			System.out.println("[MediaManager]can't play: " + e);
		}
	}

	public final void stop() {
		try {
			player.stop();
		} catch (Exception e) {
			System.out.println("[MediaManager]can't stop: " + e);
		}
	}

	public final void close() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
