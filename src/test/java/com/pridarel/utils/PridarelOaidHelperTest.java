/*
 * Checks that after onMainCreate and initMdidSdk, the OAID, VAID and AAID can be read at once and
 * are non-empty, and that a second init leaves the OAID unchanged.
 */
package com.pridarel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pridarel.games.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class PridarelOaidHelperTest {

    @Test
    public void identifiersArriveAndStayTheSame() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        PridarelOaidHelper.onMainCreate(app);
        PridarelOaidHelper.initMdidSdk();
        String oaid = PridarelOaidHelper.getDeviceOAID();
        assertFalse(oaid.isEmpty());
        assertFalse(PridarelOaidHelper.getDeviceVAID().isEmpty());
        assertFalse(PridarelOaidHelper.getDeviceAAID().isEmpty());
        // Repeating initMdidSdk must leave the OAID exactly as it was.
        PridarelOaidHelper.initMdidSdk();
        assertEquals(oaid, PridarelOaidHelper.getDeviceOAID());
    }
}
