/*
 * Checks sound playback through the ShadowSoundPool from Host.sounds: SoundManager must play each
 * Effect's resource, ClickSound constants must play their sound or nothing, and ClickSound.indexOf
 * must match constants and exact names.
 */
package com.lannevo.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void soundManagerLoadsEachRawSoundAndPlaysTheOneAsked() throws Exception {
        ShadowSoundPool pool = Host.sounds();
        for (SoundManager.Effect effect : SoundManager.Effect.values()) {
            // Clearing first means each assertion sees only the effect just played.
            pool.clearPlayed();
            SoundManager.get(RuntimeEnvironment.getApplication()).playSound(effect);
            assertTrue(effect.name(), pool.wasResourcePlayed(effect.getResourceId()));
        }
    }

    @Test
    public void clickSoundsPlayTheirEffectNoneIsSilentAndIndexOfFindsThem() throws Exception {
        ShadowSoundPool pool = Host.sounds();
        View view = new View(RuntimeEnvironment.getApplication());
        // NONE is played on a fresh pool, so finding no effect played shows it is silent.
        ClickSound.NONE.play(view);
        for (SoundManager.Effect effect : SoundManager.Effect.values()) {
            assertFalse(pool.wasResourcePlayed(effect.getResourceId()));
        }
        ClickSound.POP.play(view);
        // POP is expected to play the raw resource click3.
        assertTrue(pool.wasResourcePlayed(R.raw.click3));

        // Lookup by name is case-sensitive: "TICK" finds index 3 but "tick" gives -1, as does a
        // null constant.
        assertEquals(3, ClickSound.indexOf(ClickSound.TICK));
        assertEquals(3, ClickSound.indexOf("TICK"));
        assertEquals(-1, ClickSound.indexOf("tick"));
        assertEquals(-1, ClickSound.indexOf((ClickSound) null));
    }
}
