/*
 * Abstract sound interface that keeps the on/off flags. Subclasses supply loading, playback,
 * background music and volume. Turning music off ends the background music and turning it on
 * resumes it; the sound flag is only stored for subclasses to read.
 */
package com.sytera.sound;

public abstract class SoundPlayer {

	protected boolean soundEnabled = true;
	protected boolean musicEnabled = true;

	public void setSoundEnabled(final boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public void setMusicEnabled(final boolean musicEnabled) {
		this.musicEnabled = musicEnabled;
		if (!this.musicEnabled) {
			endBGM();
		} else {
			resumeBGM();
		}
	}

	public abstract void loadSounds();

	public abstract void playSound(int position);

	public abstract void startBGM(int numberToStart);

	public abstract void resumeBGM();

	public abstract void endBGM();

	public abstract void stopEngine();

	public abstract void setPitch(int number, int id, float pitch);

	public abstract void setSfxVolume(float vol);

	public abstract void setMusicVolume(float vol);
}
