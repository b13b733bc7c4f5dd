/*
 * Checks under Robolectric that the application started for tests is a WSZApplication. It also
 * checks that starting it ran MiYuGameApplication's onCreate, which must be the last entry
 * recorded in MiYuGame.calls.
 */
package com.valmetec.lwz.miyugame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.yjy.game.MiYuGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WSZApplicationTest {

    @Test
    public void manifestStartsWszApplicationAndTheSdkStartup() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WSZApplication);
        assertEquals(Arrays.asList("MiYuGameApplication.onCreate"),
                MiYuGame.calls.get(MiYuGame.calls.size() - 1));
    }
}
