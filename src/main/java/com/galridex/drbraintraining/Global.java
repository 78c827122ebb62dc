/*
 * Holds the music player and a sound pool of up to four streams as statics that outlive any one
 * activity. init replaces both and loads four effects, and each PlayEff method passes its stored
 * sound id to play.
 */
package com.galridex.drbraintraining;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * The music and the sound effects shared by every scene; init loads them once the activity exists.
 */
public class Global {

	public static MediaPlayer BGM;

	private static SoundPool EffectPool;
	private static int EffButton, EffCorrect, EffWrong, EffShutter;

	public static void init(Context context)
	{
		// Releasing the old player and pool first keeps a second launch in the same process from
		// leaving them holding their resources.
		if (BGM != null) BGM.release();
		BGM = MediaPlayer.create(context, R.raw.bgm);

		if (EffectPool != null) EffectPool.release();
		EffectPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		EffButton = EffectPool.load(context, R.raw.se_button, 1);
		EffCorrect = EffectPool.load(context, R.raw.se_correct, 1);
		EffWrong = EffectPool.load(context, R.raw.se_wrong, 1);
		EffShutter = EffectPool.load(context, R.raw.se_shutter, 1);
	}

	private static void play(int sound)
	{
		// Plays once at full left and right volume, priority 0, normal rate.
		EffectPool.play(sound, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public static void PlayEffButton() { play(EffButton); }
	public static void PlayEffCorrect() { play(EffCorrect); }
	public static void PlayEffWrong() { play(EffWrong); }
	public static void PlayEffShutter() { play(EffShutter); }
}
