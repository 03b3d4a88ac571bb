/*
 * Drives one in-app purchase from a JSON command through the IAP client and reports every outcome
 * to script as a JSON callback. doPay parses the command into the shared cur* fields, then
 * doPayReq checks the account environment, requestProductInfo confirms the product exists and
 * doPayRequest opens the purchase screen, each step starting the next from its success listener.
 * The screen's result Intent is handled by responesPayResult, which either forwards the receipt
 * through checkPurchaseData or, for pending orders, fetches owned purchases with recordPurchase.
 * ConsumeOwnedPurchaseReq confirms delivery for a purchase token, and all messages go through
 * onPayResult to the static callbackStr.
 */
package com.pridarel.thirdparty.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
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
import com.pridarel.api.NativeHelper;
import com.pridarel.thirdparty.ThirdPartyHelper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为支付
 */

public class HWPay {
    /**
     * Codes sent as "result": negative 234xx values mark purchase-flow outcomes and positive 23xxx
     * values mark delivery and query steps, but several failure handlers pass the raw IAP status
     * code instead, so the receiver can see codes outside this set.
     */
    public static final int PAY_ERROR_SUCCESS = 0;
    public static final int PAY_ERROR_NOT_SUPPORT = -23401;                            // 当前国家或地区不支持华为支付
    public static final int PAY_ERROR_NOT_RESOLUTION = -23402;                        // 界面显示异常
    public static final int PAY_ERROR_RETURN_FAIL = -23403;                        // 获取订单请求异常
    public static final int PAY_ERROR_UNKNOW = -23400;                                  // 未知错误
    private static final int PAY_ERROR_CANCEL = -23404;                                  // 取消支付
    private static final int PAY_ERROR_GOODS_NOT_FOUND = -23406;                                  // 商品信息未初始化
    private static final int PAY_ERROR_FAIL = -23407;                                  // 支付失败
    private static final int PAY_ERROR_OWNED = -23408;                                  // 这个商品有未收货的订单

    private static final int PAY_CONSUME_SUCCESS = 23400;                               // 通知发货成功
    private static final int PAY_CONSUME_FAIL = 23401;                                  // 通知发货失败
    private static final int PAY_CONSUME_FAIL1 = 23501;                                 // 未收货订单查询失败
    private static final String PAY_TYPE = "huaweifx";
    /**
     * Created lazily by getInstance; because callbackStr is static, every instance reports to the
     * same callback name.
     */
    static HWPay instance;

    private static final String TAG = "HWPay";

    /**
     * Name handed to NativeHelper.callback2JSFish on every result; it stays empty until
     * setCallbackStr is called.
     */
    private static String callbackStr = "";

    /**
     * Order state written by doPay and read later inside asynchronous listeners, not captured when
     * a request starts, so a new doPay before the previous flow finishes changes what the later
     * steps send.
     */
    private String curOrderId = "";
    private int curPriceType = 0;
    private int curPrice = 0;

    private String curChannelGoods = "";

    public static HWPay getInstance() {
        if (instance == null) {
            instance = new HWPay();
        }
        return instance;
    }

    public HWPay() {

    }

    public void setCallbackStr(String callbackStr) {
        HWPay.callbackStr = callbackStr;
    }


    /**
     * Builds {"result":code,"msg":msg}; for example a cancel becomes
     * {"result":-23404,"msg":"取消支付"}.
     */
    public void onPayResult(int code, String msg) {
        //支付失败时跟进这个code码 查找支付失败原因
        Log.i(TAG, "pay result=" + msg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", code);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeHelper.callback2JSFish(callbackStr, jsonObject.toString());
    }

    /**
     * Object overload lets checkPurchaseData pass a JSONObject, so "msg" arrives as nested JSON
     * rather than a quoted string; unlike the String overload it does not log.
     */
    public void onPayResult(int code, Object msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", code);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeHelper.callback2JSFish(callbackStr, jsonObject.toString());
    }

    /**
     * Requires "orderid", "money" and "channelGoodsId" while "priceType" defaults to 0; for
     * {"orderid":"A1","money":600,"channelGoodsId":"g1"} the price type is 0. A missing required
     * key throws before doPayReq and reports -1, though fields assigned before that key keep their
     * new values.
     */
    public void doPay(String cmd) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(cmd);
            curOrderId = jsonObject.getString("orderid");
            curPrice = jsonObject.getInt("money");
            curPriceType = jsonObject.optInt("priceType", 0);
            curChannelGoods = jsonObject.getString("channelGoodsId");
            doPayReq();

        } catch (JSONException e) {
            e.printStackTrace();
            onPayResult(-1, "订单解析错误");
            return;
        }
    }

    /**
     * First step of the chain: only a successful environment check moves on to requestProductInfo.
     */
    public void doPayReq(){
        /**
         * obtain the IAP object of type IapClient.
         */
        final Activity activity = Cocos2dxHelper.getActivity();
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();

        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                Log.i(TAG, "当前登录的华为账号所在的服务地支持IAP");
                requestProductInfo();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = status.getStatusCode();
                    // 60050: 华为账号未登录
                    if (returnCode == 60050) {
                        // Code 60050 with a resolution opens the sign-in screen under request code
                        // 1023402; the purchase chain does not resume here, so the result of that
                        // screen is handled outside this method.
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity,
                                        1023402);
                            } catch (IntentSender.SendIntentException exp) {
                                exp.printStackTrace();
                                onPayResult(PAY_ERROR_NOT_RESOLUTION, "支付数据异常");
                            }
                        } else {
                            onPayResult(PAY_ERROR_NOT_RESOLUTION, "支付数据异常");
                        }
                    // 60054: 账号所在区域不支持
                    } else if (returnCode == 60054) {
                        // Region not supported is mapped to the class's own code rather than
                        // forwarded raw.
                        onPayResult(PAY_ERROR_NOT_SUPPORT, "当前所在区域不支持华为支付");
                    }
                }
            }
        });
    }

    /**
     * Asks for exactly one product id, curChannelGoods, at curPriceType, and continues to
     * doPayRequest only when the returned list holds an entry whose id matches exactly; an empty
     * list reports PAY_ERROR_GOODS_NOT_FOUND.
     */
    public void requestProductInfo(){
        /**
         * Set consumables to be queried.
         */
        List<String> list=new ArrayList<>();
        list.add(curChannelGoods);
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(curPriceType);
        req.setProductIds(list);
        Task<ProductInfoResult> task = Iap.getIapClient(Cocos2dxHelper.getActivity()).obtainProductInfo(req);

        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                // Obtain the commodity information returned by Huawei.
                List<ProductInfo> productList = result.getProductInfoList();
                boolean isFind = false;

                for (int i = 0; i <productList.size(); i++) {
                    ProductInfo productInfo = productList.get(i);
                    if (curChannelGoods.equals(productInfo.getProductId())) {
                        isFind = true;
                        doPayRequest(curChannelGoods, curPriceType, curOrderId);
                        // Stops after the first match, so duplicate entries cannot start a second
                        // purchase.
                        break;
                    }
                }
                if (!isFind)
                    onPayResult(PAY_ERROR_GOODS_NOT_FOUND, "商品信息错误，请联系客服");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Error information is returned, such as calling error and network error.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    // Forwards the IAP status code and message as they are, so the receiver sees
                    // the library's code rather than a PAY_ERROR value.
                    onPayResult(returnCode, status.getStatusMessage());
                } else {
                    onPayResult(PAY_ERROR_UNKNOW, "数据异常，请重试");
                }
            }
        });
    }

    /**
     * Repeats the purchase step using the order state left by the last doPay.
     */
    public void doPayRequest() {
        doPayRequest(curChannelGoods, curPriceType, curOrderId);
    }

    public void doPayRequest(String channelGoods, int priceType, String orderId) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        /**
         * the order id is passed as the developer payload
         */
        req.setProductId(channelGoods);
        req.setPriceType(priceType);
        // The game's order id travels as the developer payload, so it comes back inside the
        // purchase data that checkPurchaseData forwards.
        req.setDeveloperPayload(orderId);
        final Activity activity = Cocos2dxHelper.getActivity();
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity)
                .createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                // A resolution opens the payment screen under ThirdPartyHelper.HW_PAY_REQUEST, and
                // its result Intent is what responesPayResult parses; the return skips the failure
                // report, which is sent only when there is no resolution or the launch throws.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(activity, ThirdPartyHelper.HW_PAY_REQUEST);
                        return;
                    } catch (IntentSender.SendIntentException exp) {
                        exp.printStackTrace();
                    }
                }
                onPayResult(PAY_ERROR_RETURN_FAIL, "支付请求返回异常");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    onPayResult(returnCode, status.getStatusMessage());
                }else{
                    onPayResult(PAY_ERROR_RETURN_FAIL, "支付请求返回异常");
                }
            }
        });
    }

    /**
     * Maps the parsed return code: 0 forwards the receipt, 60000 reports a cancel, and -1 or 60051
     * reports an unfinished order and then queries owned purchases; any other code sends no
     * callback.
     */
    public void responesPayResult(Intent data){
        if (data == null) {
            onPayResult(PAY_ERROR_UNKNOW, "支付返回 intent 为空");
            return;
        }
        PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(Cocos2dxHelper.getActivity()).parsePurchaseResultInfoFromIntent(data);
        int returnCode = purchaseResultInfo.getReturnCode();
        Log.i(TAG, String.format("responesPayResult return code : %d", returnCode));
        /**
         * 判断 return code 的值, 处理支付响应
         */
        switch (returnCode) {
            case 0:
                String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();

                Log.i(TAG, "responesPayResult inAppPurchaseData received");
                // Only the signature is logged; the purchase data itself is not written to the
                // log.
                Log.i(TAG, "responesPayResult inAppPurchaseDataSignature : " + inAppPurchaseDataSignature);

                checkPurchaseData(inAppPurchaseData, inAppPurchaseDataSignature);
                break;
            case 60000:
                /**
                 * 用户取消支付流程
                 */
                onPayResult(PAY_ERROR_CANCEL, "取消支付");
                break;
            case -1:
            case 60051:
                /**
                 * 订单支付失败或该商品尚有已支付但未处理完成的订单，
                 * 调用 obtainOwnedPurchases 接口收集这部分订单数据
                 */
                onPayResult(PAY_ERROR_OWNED, "当前商品存在未完成订单");

                // Runs after the PAY_ERROR_OWNED message, so the receiver may get that code
                // followed by one PAY_ERROR_SUCCESS message per owned purchase.
                recordPurchase();
                break;
            default:
                break;
        }
    }

    /**
     * Takes the purchaseToken from the purchase data of a successful payment; success always
     * reports PAY_CONSUME_SUCCESS, and the returned data and signature are read but not sent on.
     */
    public void ConsumeOwnedPurchaseReq(final String purchaseToken){
        Log.i(TAG, "ConsumeOwnedPurchaseReq");
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        //The value of purchaseToken is from the InAppPurchaseData obtained after a successful payment
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(Cocos2dxHelper.getActivity()).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Obtain the consumption result information returned by Huawei.
                result.getConsumePurchaseData();
                result.getDataSignature();
                onPayResult(PAY_CONSUME_SUCCESS, "发送收货数据成功");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Handle error scenarios.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    // Library failures report the raw status code, and any other exception reports
                    // PAY_CONSUME_FAIL.
                    onPayResult(returnCode, status.getStatusMessage());
                } else {
                    onPayResult(PAY_CONSUME_FAIL, "通知发货信息失败");
                }
            }
        });
    }

    /**
     * Parses purchaseData into a JSON object so it is nested in the message, and passes the
     * signature unchanged beside it; data that is not valid JSON reports PAY_ERROR_FAIL instead of
     * success.
     */
    private void checkPurchaseData(String purchaseData, String purchaseSignature) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("purchaseData", new JSONObject(purchaseData));
            jsonObject.put("purchaseSignature", purchaseSignature);
            onPayResult(PAY_ERROR_SUCCESS, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            onPayResult(PAY_ERROR_FAIL, "支付收据解析失败");
        }
    }

    /**
     * Lists purchases the account owns at curPriceType, each reported as its own success message,
     * which lets unfinished orders reach the receiver and be confirmed through
     * ConsumeOwnedPurchaseReq.
     */
    public void recordPurchase() {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(curPriceType);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(Cocos2dxHelper.getActivity()).obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the data of the products to be consumed in the result.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // Data and signature lists are paired by index, with entry i of one
                        // matched to entry i of the other.
                        String inAppSignature = result.getInAppSignature().get(i);
                        checkPurchaseData(inAppPurchaseData, inAppSignature);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Handle the error.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    onPayResult(returnCode, status.getStatusMessage());
                } else {
                    // Non-library failures use PAY_CONSUME_FAIL1 so a failed owned-purchase query
                    // can be told apart from a failed consume.
                    onPayResult(PAY_CONSUME_FAIL1, "查询未完成订单失败");
                }
            }
        });
    }
}
