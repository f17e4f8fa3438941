/*
 * Plays the game's audio on Android in three ways: a SoundPool for short effects looked up by
 * SoundIndex constants, two looping MediaPlayer tracks for menu and in-game music, and libGDX
 * Sound loops for each truck type's engine noise. loadSounds must run before the other methods,
 * since it creates the pool, players and Sounds they use. Engine sound keeps state: setPitch
 * starts one loop and keeps its id in soundId, later calls only change that loop's pitch, and
 * stopEngine stops it and resets the id. musicId records which track startBGM last chose so
 * resumeBGM can restart it, and volumes are read from and written back to Settings.
 */
package com.sytera.zombietruck;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.sytera.sound.SoundPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class AndroidSound extends SoundPlayer {

    /**
     * Used to load the raw resources into the SoundPool and the MediaPlayers.
     */
    private final Context context;

    /**
     * Stream ids returned by play are not kept, so a single effect cannot be stopped once started.
     */
    private SoundPool soundPool;
    private MediaPlayer menuMusic;
    private MediaPlayer gameMusic;
    private MediaPlayer engine;

    /**
     * Truck index last passed to setPitch; stopEngine uses it to pick which Sound to stop.
     */
    int truckPlaying = 0;

    /**
     * Maps SoundIndex constants to the sample ids returned by SoundPool.load; playSound indexes it
     * directly.
     */
    private int[] sounds;


    /**
     * 0 for menu music, 1 for game music; resumeBGM restarts whichever one this names.
     */
    int musicId = 0;
    /**
     * Id of the running engine loop, or -100 when none runs; setPitch starts a loop only while it
     * holds -100.
     */
    long soundId = -100;

    /**
     * One libGDX Sound per truck type, each looped as that truck's engine noise, chosen by the
     * truck index in setPitch.
     */
    Sound engineTick, clawdTick, trainTick, boneTick, tankTick, rocketTick, boatTick;
    int counter = 3;


    public AndroidSound(Context context) {
        this.context = context;
    }

    @Override
    public void loadSounds() {

        // The engine Sounds are created here, so setPitch needs loadSounds to have run first,
        // while stopEngine checks them for null.
        engineTick = Gdx.audio.newSound(Gdx.files.internal("data/enginesound.wav"));
        clawdTick = Gdx.audio.newSound(Gdx.files.internal("data/bugnoises.wav"));
        trainTick = Gdx.audio.newSound(Gdx.files.internal("data/chugchug.wav"));
        rocketTick = Gdx.audio.newSound(Gdx.files.internal("data/rocket.wav"));
        boneTick = Gdx.audio.newSound(Gdx.files.internal("data/rockfall.wav"));
        tankTick = Gdx.audio.newSound(Gdx.files.internal("data/tankSound.wav"));
        boatTick = Gdx.audio.newSound(Gdx.files.internal("data/wind.wav"));

        // playSound reads this array directly, so a soundID beyond its 21 slots throws
        // ArrayIndexOutOfBoundsException.
        sounds = new int[21];

        // At most 5 effect streams sound together, and STREAM_MUSIC routes them through the media
        // volume channel.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        // Each load returns an id at once while decoding continues in the background, so an effect
        // played right after startup may not sound yet.
        sounds[SoundIndex.BRAKE] = soundPool.load(context, R.raw.brake, 2);
        sounds[SoundIndex.CAR_EXPLOSION1] = soundPool.load(context, R.raw.car_explosion1, 2);
        sounds[SoundIndex.CAR_EXPLOSION2] = soundPool.load(context, R.raw.car_explosion2, 2);
        sounds[SoundIndex.CAR_EXPLOSION3] = soundPool.load(context, R.raw.car_explosion3, 2);
        sounds[SoundIndex.DIXIE] = soundPool.load(context, R.raw.dixie, 2);
        sounds[SoundIndex.HORN] = soundPool.load(context, R.raw.car_horn, 2);
        sounds[SoundIndex.START_TIMER] = soundPool.load(context, R.raw.start_timer, 2);
        sounds[SoundIndex.LIGHTNING] = soundPool.load(context, R.raw.lightning, 2);
        sounds[SoundIndex.LOSE_SOUND] = soundPool.load(context, R.raw.evil_laugh, 2);
        sounds[SoundIndex.ZOMBIE_KILL_ONE] = soundPool.load(context, R.raw.die1, 2);
        sounds[SoundIndex.ZOMBIE_KILL_TWO] = soundPool.load(context, R.raw.die2, 2);
        sounds[SoundIndex.ZOMBIE_KILL_THREE] = soundPool.load(context, R.raw.die3, 2);
        sounds[SoundIndex.SMASH_ONE] = soundPool.load(context, R.raw.smash1, 2);
        sounds[SoundIndex.SMASH_TWO] = soundPool.load(context, R.raw.smash2, 2);
        sounds[SoundIndex.SMASH_THREE] = soundPool.load(context, R.raw.smash3, 2);
        sounds[SoundIndex.SMASH_FOUR] = soundPool.load(context, R.raw.smash4, 2);

        // The engine sample is also put in the pool, apart from the libGDX engineTick loop that
        // setPitch drives.
        sounds[SoundIndex.ENGINE_TICK] = soundPool.load(context, R.raw.enginesound, 1);

        sounds[SoundIndex.CRASH_1] = soundPool.load(context, R.raw.crash1, 2);
        sounds[SoundIndex.CRASH_2] = soundPool.load(context, R.raw.crash2, 2);

        sounds[SoundIndex.CLICK] = soundPool.load(context, R.raw.click, 2);


        // If creation fails, the catch ends the block and any player not yet assigned stays null.
        try {
            menuMusic = MediaPlayer.create(context, R.raw.menuloop);
            menuMusic.setLooping(true);
            gameMusic = MediaPlayer.create(context, R.raw.pirate);
            gameMusic.setLooping(true);
        } catch (Exception e) {
        }
    }


    @Override
    public void playSound(int soundID) {
        // Muted effects are skipped entirely rather than played at zero volume.
        if (soundEnabled) {
            // The right channel gets 1.3 times the left: at volume 0.5, left is 0.5 and right
            // 0.65; priority 1, no repeat, normal rate.
            soundPool.play(sounds[soundID], Settings.soundEffectsVolume, Settings.soundEffectsVolume * 1.3f, 1, 0, 1);
        }
    }


    @Override
    public void setPitch(int id, int truck, float pitch) {

        // Stored before the start check so that stopEngine later stops the Sound matching this
        // truck.
        truckPlaying = truck;

        // start the looping engine sound for this truck if none is running
        if (soundId == -100) {
            // Only the first call after construction or stopEngine gets here, so a different truck
            // index on a later call starts no new loop; stopEngine must run before switching
            // trucks.
            switch (truckPlaying) {
                case 0:
                    soundId = engineTick.loop();
                    // Volume is set once per loop at 1.3 times the effect volume, e.g. 0.5 gives
                    // 0.65, so a later setSfxVolume leaves a running loop unchanged.
                    engineTick.setLooping(soundId, true);
                    engineTick.setVolume(soundId, Settings.soundEffectsVolume * 1.3f);
                    break;
                case 1:
                    soundId = clawdTick.loop();
                    clawdTick.setLooping(soundId, true);
                    clawdTick.setVolume(soundId, Settings.soundEffectsVolume * 1.3f);
                    break;
                case 2:
                    soundId = trainTick.loop();
                    trainTick.setLooping(soundId, true);
                    trainTick.setVolume(soundId, Settings.soundEffectsVolume * 1.3f);
                    break;
                case 3:
                    soundId = rocketTick.loop();
                    rocketTick.setLooping(soundId, true);
                    rocketTick.setVolume(soundId, Settings.soundEffectsVolume * 1.3f);
                    break;
                case 4:
                    soundId = boneTick.loop();
                    boneTick.setLooping(soundId, true);
                    boneTick.setVolume(soundId, Settings.soundEffectsVolume * 1.3f);
                    break;
                case 5:
                    soundId = boatTick.loop();
                    boatTick.setLooping(soundId, true);
                    boatTick.setVolume(soundId, Settings.soundEffectsVolume * 1.3f);
                    break;
                case 6:
                    soundId = tankTick.loop();
                    tankTick.setLooping(soundId, true);
                    tankTick.setVolume(soundId, Settings.soundEffectsVolume * 1.3f);
                    break;
                // Indexes other than 0 to 6 fall back to the generic engine sound.
                default:
                    soundId = engineTick.loop();
                    engineTick.setLooping(soundId, true);
                    engineTick.setVolume(soundId, Settings.soundEffectsVolume * 1.3f);
                    break;
            }
        }

        // Pitch goes to the given truck's Sound with the stored id, so it reaches the loop only
        // when truck matches the one that started it.
        switch (truck) {
            case 0:
                engineTick.setPitch(soundId, pitch);
                break;
            case 1:
                clawdTick.setPitch(soundId, pitch);
                break;
            case 2:
                trainTick.setPitch(soundId, pitch);
                break;
            case 3:
                rocketTick.setPitch(soundId, pitch);
                break;
            case 4:
                boneTick.setPitch(soundId, pitch);
                break;
            case 5:
                boatTick.setPitch(soundId, pitch);
                break;
            case 6:
                tankTick.setPitch(soundId, pitch);
                break;
            default:
                engineTick.setPitch(soundId, pitch);
                break;
        }
    }


    @Override
    public void startBGM(int musicID) {

        // With music disabled nothing starts and musicId keeps its earlier value.
        if (musicEnabled) {
            try {
                // 0 selects menu music; any other value selects game music.
                if (musicID == 0) {
                    // The other track is paused only when this one was idle, so a call for a track
                    // already playing changes nothing; pause keeps the other track's position.
                    if (!menuMusic.isPlaying()) {
                        menuMusic.start();
                        if (gameMusic.isPlaying()) {
                            gameMusic.pause();
                        }
                    }

                    // Set even when the track was already playing, so resumeBGM targets it after
                    // endBGM.
                    musicId = 0;

                } else {
                    if (!gameMusic.isPlaying()) {
                        gameMusic.start();
                        if (menuMusic.isPlaying()) {
                            menuMusic.pause();
                        }
                    }

                    musicId = 1;
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Pauses rather than stops, so both tracks keep their positions and musicId stays as it was
     * for resumeBGM.
     */
    @Override
    public void endBGM() {

        try{
            if (menuMusic.isPlaying()) {
                menuMusic.pause();
            }
            if (gameMusic.isPlaying()) {
                gameMusic.pause();
            }
        }catch(Exception e){

        }

    }

    @Override
    public void resumeBGM() {
        // Restarts only the track musicId names, without checking musicEnabled as startBGM does.
        try {
            if (musicId == 0) {
                if (!menuMusic.isPlaying()) {
                    menuMusic.start();
                }
            } else if (musicId == 1) {
                if (!gameMusic.isPlaying()) {
                    gameMusic.start();
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void setMusicVolume(float musicVol) {
        Settings.musicVolume = musicVol;
        // Tracks play at 60% of the setting: 1.0 gives 0.6 on both channels, while Settings keeps
        // the unscaled value.
        menuMusic.setVolume(musicVol * .6f, musicVol * .6f);
        gameMusic.setVolume(musicVol * .6f, musicVol * .6f);
    }


    @Override
    public void setSfxVolume(float sfxVol) {
        // Only stored: playSound reads it on each call, but a running engine loop keeps the volume
        // it started with.
        Settings.soundEffectsVolume = sfxVol;
    }

    @Override
    public void stopEngine() {
        // Picks the Sound by truckPlaying, the truck whose loop setPitch started; the null checks
        // let this run before loadSounds.
        switch (truckPlaying) {
            // Truck indexes outside 0 to 6 loop the default engine sound, as setPitch starts it.
            default:
            case 0:
                if(engineTick!=null){
                    engineTick.stop(soundId);
                }
                break;
            case 1:
                if(clawdTick!=null){
                    clawdTick.stop(soundId);
                }
                break;
            case 2:
                if(trainTick!=null){
                    trainTick.stop(soundId);
                }
                break;
            case 3:
                if(rocketTick!=null){
                    rocketTick.stop(soundId);
                }
                break;
            case 4:
                if(boneTick!=null){
                    boneTick.stop(soundId);
                }
                break;
            case 5:
                if(boatTick!=null){
                    boatTick.stop(soundId);
                }
                break;
            case 6:
                if(tankTick!=null){
                    tankTick.stop(soundId);
                }
                break;

        }
        // Resetting to the -100 mark lets the next setPitch start a fresh loop, possibly for
        // another truck.
        soundId = -100;
    }
}
