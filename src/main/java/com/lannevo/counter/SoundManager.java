/*
 * Loads every sound effect into one SoundPool on a background thread and plays them by Effect.
 * Sound ids sit in an atomic array indexed by the effect's ordinal; the loader thread writes them
 * and playSound reads them on the caller's thread, skipping any effect whose slot is still 0, so
 * calls made before loading are silent. The pool allows up to eight streams at once.
 */
package com.lannevo.counter;

import android.content.Context;
import android.media.SoundPool;

import java.util.concurrent.atomic.AtomicIntegerArray;

class SoundManager {

    private static SoundManager instance;
    private final SoundPool soundPool;

    /**
     * Each effect carries its raw resource, its priority and a playback volume from 0 to 1;
     * LIMIT_REACHED and LIMIT_ERROR play louder at 0.8.
     */
    public enum Effect {
        CLICK1(R.raw.click1, 1, 0.5f),
        CLICK3(R.raw.click3, 1, 0.5f),
        DROP(R.raw.drop, 1, 0.5f),
        TICK(R.raw.tick, 1, 0.5f),
        BAM(R.raw.bam, 1, 0.5f),
        LIMIT_REACHED(R.raw.limit_reached,1,0.8f),
        LIMIT_ERROR(R.raw.limit_error,1,0.8f);
        private final int resourceId;
        private final int priority;
        private final float volume;

        Effect(int resourceId, int priority, float volume) {
            this.resourceId = resourceId;
            this.priority = priority;
            this.volume = volume;
        }

        public int getResourceId() {
            return resourceId;
        }

        public int getPriority() {
            return priority;
        }

        public float getVolume() {
            return volume;
        }
    }

    private final AtomicIntegerArray effectSoundId = new AtomicIntegerArray(Effect.values().length);

    private class Loader extends Thread {

        private final Context context;

        public Loader(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            for (Effect eff : Effect.values()) {
                effectSoundId.set(eff.ordinal(), soundPool.load(context, eff.getResourceId(), eff.getPriority()));
            }
        }
    }

    private SoundManager(Context context) {
        soundPool = new SoundPool.Builder().setMaxStreams(8).build();
        Loader loader = new Loader(context);
        loader.start();
    }

    public static SoundManager get(Context context) {
        // Keeps only the application context, so the loader never holds an activity.
        if (instance == null) {
            instance = new SoundManager(context.getApplicationContext());
        }
        return instance;
    }

    public void playSound(Effect effect) {
        if (effectSoundId.get(effect.ordinal()) > 0) {
            // Same volume on both channels, no loop and normal playback rate.
            soundPool.play(effectSoundId.get(effect.ordinal()), effect.getVolume(), effect.getVolume(), effect.getPriority(), 0, 1.0f);
        }
    }


}
