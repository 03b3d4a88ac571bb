/*
 * Exercises HWPay end to end through the game activity. doPay starts a purchase screen for a
 * result, the test answers that screen with a crafted Intent, and the outcome is read back as the
 * JSON passed to the onPay script. setUp registers onPay as the callback before any payment, and
 * result() parses every script, so each check reads the same text the scripts would receive.
 */
package com.pridarel.thirdparty.huawei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pridarel.ScriptLog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import pridarel.games.AppActivity;

/**
 * Payment through the game activity. The billing stand-in never pays by itself: a paid result is
 * handed back here, in the tests alone, as the purchase screen's result.
 */
@RunWith(RobolectricTestRunner.class)
public class HWPayTest {
    private AppActivity app;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        HWPay.getInstance().setCallbackStr("onPay");
    }

    /** The JSON handed to onPay('...'); */
    private static JSONObject result(String script) throws Exception {
        // Strips the fixed onPay(' prefix and the '); suffix, which only works while the callback
        // name set in setUp is onPay.
        return new JSONObject(script.substring("onPay('".length(), script.length() - "');".length()));
    }

    /** Orders a product; the purchase screen returns the given result to the game activity. */
    private void pay(String orderId, Intent screenResult) {
        HWPay.getInstance().doPay("{\"orderid\":\"" + orderId + "\",\"money\":6,\"channelGoodsId\":\"gold_6\"}");
        ShadowActivity.IntentForResult screen = shadowOf(app).getNextStartedActivityForResult();
        // 1023403 is ThirdPartyHelper.HW_PAY_REQUEST, the request code under which results are
        // routed to HWPay.responesPayResult.
        assertEquals(1023403, screen.requestCode);
        assertEquals(orderId, screen.intent.getStringExtra("developerPayload"));
        // The answer is delivered through the activity rather than to HWPay directly, so this step
        // also checks that routing.
        shadowOf(app).receiveResult(screen.intent, Activity.RESULT_OK, screenResult);
    }

    private static Intent paid(String token) {
        return new Intent().putExtra("returnCode", 0)
                .putExtra("inAppPurchaseData", "{\"productId\":\"gold_6\",\"purchaseToken\":\"" + token + "\"}")
                .putExtra("inAppDataSignature", "sig-" + token);
    }

    @Test
    public void paidPurchaseReachesTheGameAndIsConsumedOnce() throws Exception {
        pay("order-1", paid("token-1"));
        JSONObject result = result(ScriptLog.last());
        assertEquals(0, result.getInt("result"));
        assertEquals("token-1", result.getJSONObject("msg").getJSONObject("purchaseData").getString("purchaseToken"));
        assertEquals("sig-token-1", result.getJSONObject("msg").getString("purchaseSignature"));

        // Consuming the delivered token gives 23400, and consuming it again gives 60052, so the
        // same token is not accepted twice.
        HWPay.getInstance().ConsumeOwnedPurchaseReq("token-1");
        assertEquals(23400, result(ScriptLog.last()).getInt("result"));
        HWPay.getInstance().ConsumeOwnedPurchaseReq("token-1");
        assertEquals(60052, result(ScriptLog.last()).getInt("result"));
    }

    @Test
    public void badOrderCancelAndOwnedOrderResults() throws Exception {
        // An order without money or a product id fails with -1 and starts no screen, because pay()
        // below finds order-3's screen next.
        HWPay.getInstance().doPay("{\"orderid\":\"order-2\"}");
        assertEquals(-1, result(ScriptLog.last()).getInt("result"));

        // An answer with no extras yields -23404.
        pay("order-3", new Intent());
        assertEquals(-23404, result(ScriptLog.last()).getInt("result"));

        pay("order-4", paid("token-4"));
        int before = ScriptLog.all().size();
        // Order-4's token-4 is left unconsumed. Answering order-5 with returnCode 60051 must then
        // produce two scripts: -23408, followed by a success that carries token-4's purchase.
        pay("order-5", new Intent().putExtra("returnCode", 60051));
        List<String> all = ScriptLog.all();
        List<String> scripts = all.subList(before, all.size());
        assertEquals(2, scripts.size());
        assertEquals(-23408, result(scripts.get(0)).getInt("result"));
        JSONObject owned = result(scripts.get(1));
        assertEquals(0, owned.getInt("result"));
        assertEquals("token-4", owned.getJSONObject("msg").getJSONObject("purchaseData").getString("purchaseToken"));
    }
}
