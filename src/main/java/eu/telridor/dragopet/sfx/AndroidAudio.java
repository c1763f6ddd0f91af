package eu.telridor.dragopet.sfx;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

/**
 * Loads sounds (into one SoundPool) and music (a MediaPlayer each) from the app's assets. A file
 * that can't be loaded throws a RuntimeException.
 */
public class AndroidAudio {

	private AssetManager assets;
	private SoundPool soundPool;

	public AndroidAudio(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		assets = activity.getAssets();
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	}

	public Sound newSound(String asset) {
		try {
			AssetFileDescriptor afd = assets.openFd(asset);
			Sound sound = new Sound(soundPool, soundPool.load(afd, 0));
			afd.close();
			return sound;
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound '" + asset + "'", e);
		}
	}

	public Music newMusic(String asset) {
		try {
			return new Music(assets.openFd(asset));
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load music '" + asset + "'", e);
		}
	}
}
