/*
 * Checks that AVMPHelper signs the same data the same way and that a changed payload changes the
 * signature.
 */
package com.pridarel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pridarel.games.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class AVMPHelperTest {

    @Test
    public void sameDataSignsTheSameAndOtherDataOtherwise() {
        Robolectric.buildActivity(AppActivity.class).setup();
        String signature = AVMPHelper.avmpSign("orderid=1&money=6");
        // A valid signature is 64 lowercase hex digits, the size of a hex-encoded 32-byte digest,
        // and the signature itself serves as the failure message.
        assertTrue(signature, signature.matches("[0-9a-f]{64}"));
        assertEquals(signature, AVMPHelper.avmpSign("orderid=1&money=6"));
        assertNotEquals(signature, AVMPHelper.avmpSign("orderid=1&money=600"));
    }
}
