/*
 * Stand-in for Huawei's in-app purchase client (HMS IAP is not served by any registry; a billing
 * service is not rebuilt). The region supports purchases and every requested product is listed,
 * but no purchase screen is on this machine, so nothing is paid by itself: a purchase is paid only
 * when the result intent that comes back to the game says so, and is then owned until consumed.
 */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IapClient {
    /** The billing app's purchase screen, and the extras of the result intent it returns. */
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.action.PURCHASE";
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_DATA_SIGNATURE = "inAppDataSignature";
    private static final int ORDER_STATE_CANCEL = 60000;
    private static final int ORDER_PRODUCT_NOT_OWNED = 60052;

    /** Paid and not yet consumed: purchase data to its signature, in the order paid. */
    private static final Map<String, String> sOwned = new LinkedHashMap<>();

    public Task<IsEnvReadyResult> isEnvReady() {
        return new Task<>(new IsEnvReadyResult(), null);
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> list = new ArrayList<>();
        for (String productId : req.getProductIds()) {
            ProductInfo info = new ProductInfo();
            info.setProductId(productId);
            list.add(info);
        }
        return new Task<>(new ProductInfoResult(list), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent intent = new Intent(ACTION_PURCHASE)
                .putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return new Task<>(new PurchaseIntentResult(new Status(0, "success", intent)), null);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        int returnCode = data.getIntExtra(EXTRA_RETURN_CODE, ORDER_STATE_CANCEL);
        String purchaseData = data.getStringExtra(EXTRA_PURCHASE_DATA);
        String signature = data.getStringExtra(EXTRA_DATA_SIGNATURE);
        if (returnCode == 0 && (purchaseData == null || signature == null)) {
            returnCode = ORDER_STATE_CANCEL;
        }
        if (returnCode == 0) {
            sOwned.put(purchaseData, signature);
        }
        return new PurchaseResultInfo(returnCode, purchaseData, signature);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return new Task<>(new OwnedPurchasesResult(new ArrayList<>(sOwned.keySet()),
                new ArrayList<>(sOwned.values())), null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        Iterator<Map.Entry<String, String>> it = sOwned.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> owned = it.next();
            if (req.getPurchaseToken().equals(purchaseTokenOf(owned.getKey()))) {
                it.remove();
                return new Task<>(new ConsumeOwnedPurchaseResult(owned.getKey(), owned.getValue()), null);
            }
        }
        return new Task<>(null, new IapApiException(new Status(ORDER_PRODUCT_NOT_OWNED, "product not owned", null)));
    }

    private static String purchaseTokenOf(String purchaseData) {
        try {
            return new JSONObject(purchaseData).optString("purchaseToken", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
