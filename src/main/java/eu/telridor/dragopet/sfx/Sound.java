package eu.telridor.dragopet.sfx;

import android.media.SoundPool;

/**
 * A sound loaded into a SoundPool.
 */
public class Sound {

	private SoundPool soundPool;
	private int soundId;

	public Sound(SoundPool soundPool, int soundId) {
		this.soundPool = soundPool;
		this.soundId = soundId;
	}

	/**
	 * Plays once at the volume (0..1) on both channels.
	 */
	public void play(float volume) {
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}
}
