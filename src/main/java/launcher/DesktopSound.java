/*
 * Loads and plays the game's effects and its looping background track through libGDX audio, gated
 * by the soundEnabled and musicEnabled flags from SoundPlayer. loadSounds must run before any play
 * or music call, because it fills the effect array and creates the shared static Music.
 */
package launcher;

import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.sytera.sound.SoundPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class DesktopSound extends SoundPlayer{


    private Sound[] sounds;

    public static Music music;

    public DesktopSound()
    {

    }

    public void loadSounds()
    {
        // Fifteen slots are indexed by SoundIndex constants, and slots not loaded here stay null;
        // playSound's catch absorbs the resulting exception, so those IDs play silently.
        sounds = new Sound[15];

        sounds[SoundIndex.BRAKE] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/brake.wav"));
        sounds[SoundIndex.CAR_EXPLOSION1] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/car explosion.wav"));

        sounds[SoundIndex.DIXIE] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/dixie.mp3"));

        music = Gdx.audio.newMusic(Gdx.files.internal("data/sfx/hangem.mp3"));
        music.setLooping(true);
        music.setVolume(0.3f);

    }

    public void playSound(int soundID)
    {
        if (soundEnabled){
            try{
        sounds[soundID].play(Settings.soundEffectsVolume);}catch (Exception e){}
    }}
    /**
     * The bgm argument is not used, so every call plays the one looping track.
     */
    public void startBGM(int bgm)
    {
        if (musicEnabled)music.play();

    }

    public void endBGM()
    {
        try {
                music.stop();
        } catch (Exception e) {
        }
    }

    public void resumeBGM()
    {
        try{
            if (!music.isPlaying())music.play();}
        catch (Exception e){}
    }

    public void stopEngine() {

    }

    public void setPitch(int soundID, int streamID, float rate) {

    }

    public void setMusicVolume(float musicVol) {
        Settings.musicVolume = musicVol;
        // The track is kept at 30% of the setting, so a value of 1.0 gives 0.3, the same as the
        // initial volume.
        music.setVolume(musicVol * 0.3f);
    }

    public void setSfxVolume(float sfxVol) {
        Settings.soundEffectsVolume = sfxVol;
    }
}
