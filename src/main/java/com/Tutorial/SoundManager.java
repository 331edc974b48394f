/*
 * Plays short sounds through one SoundPool. initSounds must run first, since addSound and
 * playSound both use the pool and context it sets. addSound records the pool's sound id under the
 * caller's index, and playSound looks that id up again.
 */
package com.Tutorial;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sounds loaded once into a SoundPool and played by the index they were added under.
 */
public class SoundManager {
	private Context context;
	private SoundPool pool;
	private final SparseIntArray soundIds = new SparseIntArray();

	public void initSounds(Context context) {
		this.context = context;
		pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	public void addSound(int index, int resId) {
		// load returns at once while decoding goes on, so a sound played right after adding may
		// not be ready yet.
		soundIds.put(index, pool.load(context, resId, 1));
	}

	public void playSound(int index) {
		pool.play(soundIds.get(index), 1f, 1f, 1, 0, 1f);
	}
}
