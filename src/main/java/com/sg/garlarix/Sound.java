/*
 * Loads each listed sound into a SoundPool once, at construction, and plays a sound by its index
 * at the shared volume percent.
 */
package com.sg.garlarix;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/** The sound effects, played from a SoundPool at volume percent. */
public class Sound {
	public static int volume = 100;
	// 音效序号对应的资源, 0为无
	static final int[] SOUND_RES = { 0, 0, 0, 0, 0, R.raw.gotequip, R.raw.gotmoney };
	/**
	 * Up to four sounds play at once, on the music stream that the volume keys change.
	 */
	SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	int[] soundId = new int[SOUND_RES.length];

	Sound(Context context) {
		for (int i = 0; i < SOUND_RES.length; i++)
			if (SOUND_RES[i] != 0)
				soundId[i] = soundPool.load(context, SOUND_RES[i], 1);
	}

	void playMusicFromSoundPool(int index) {
		// Example: volume 40 gives 0.4 on both channels, as GetItemTest checks.
		float v = volume / 100f;
		soundPool.play(soundId[index], v, v, 1, 0, 1f);
	}
}
