/*
 * Lists the click sounds a counter can use, each pairing a sound effect with a string resource for
 * its display name; NONE has no effect, so playing it does nothing. Both indexOf methods map a
 * constant, or its constant name, to its position in values() order, or -1 when nothing matches.
 */
package com.lannevo.counter;

import android.view.View;

public enum ClickSound {
    NONE(null, R.string.none),
    CLICK(SoundManager.Effect.CLICK1, R.string.click1),
    POP(SoundManager.Effect.CLICK3, R.string.click3),
    TICK(SoundManager.Effect.TICK, R.string.tick),
    DROP(SoundManager.Effect.DROP, R.string.drop),
    BAM(SoundManager.Effect.BAM, R.string.bam);

    private SoundManager.Effect effect;
    private int nameResId;

    ClickSound(SoundManager.Effect effect, int nameResId) {
        this.effect = effect;
        this.nameResId = nameResId;
    }

    public void play(View view) {
        if (effect != null) {
            // The view only supplies the context used to reach the sound manager.
            SoundManager.get(view.getContext()).playSound(effect);
        }
    }

    public int getNameResourceId() {
        return nameResId;
    }

    public static int indexOf(ClickSound value) {
        for (int i = 0; i < ClickSound.values().length; i++) {
            if (ClickSound.values()[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(String name) {
        for (int i = 0; i < ClickSound.values().length; i++) {
            if (ClickSound.values()[i].name().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
