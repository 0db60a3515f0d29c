/*
 * Stand-in for the Cocos2d-x engine's helper: the audio engine's background music volume and
 * sound effects, without playing sound.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	private static float sBackgroundMusicVolume = 1.0f;
	private static boolean sEffectsStopped = false;

	public static float getBackgroundMusicVolume() {
		return sBackgroundMusicVolume;
	}

	/**
	 * Stores any value as given; Cocos2d-x clamps the volume to 0..1.
	 */
	public static void setBackgroundMusicVolume(float volume) {
		sBackgroundMusicVolume = volume;
	}

	public static void stopAllEffects() {
		sEffectsStopped = true;
	}

	public static void resumeAllEffects() {
		sEffectsStopped = false;
	}

	public static boolean isEffectsStopped() {
		return sEffectsStopped;
	}
}
