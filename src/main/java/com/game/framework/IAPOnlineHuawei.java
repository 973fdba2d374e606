/*
 * Runs in-app purchases and product lookups through the HMS pay agent for the game's plugin
 * framework. The constructor starts SDK initialization. payForProduct then checks init, network
 * and login, and asks the game server for an order through getPayOrderId. The returned order and
 * channel product ids are stored in fields, and payInSDK uses them to build and sign either a
 * product-number request or an amount request. Every outcome, including init and product-detail
 * lookups, goes out as a numeric code and message through payResult to IAPWrapper, and most SDK
 * calls are posted to the main thread first.
 */
package com.game.framework;

import android.content.Context;

import com.game.Util.SdkHttpListener;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetProductDetailsHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.android.hms.agent.pay.handler.ProductPayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.api.pay.ProductDetailResult;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 华为支付 **/
public class IAPOnlineHuawei implements InterfaceIAP {
    private static final String LOG_TAG = "IAPOnlineHuawei";

    /**
     * Base notify address. Each payInSDK call passes it through IAPWrapper.replaceNotifyURL and
     * writes the result back here, so later calls start from the already rewritten value. Only the
     * overseas request carries it.
     */
    private String notifyUrl = "http://pay.studio.example/v5/huaweiPayNotice/payNotice/";

    private Context mContext = null;

    private static final int PAYRESULT_EXIT = 30001;

    /**
     * Self reference handed to the wrappers so results are routed back to this plugin instance. It
     * is set in the constructor before initialization starts.
     */
    private IAPOnlineHuawei mAdapter = null;

    /**
     * Filled from the server response in getPayOrderId and sent by payInSDK as the request id. It
     * keeps the last order, which getOrderId returns, until the next complete response.
     */
    private String mOrderId = "";
    /**
     * Product number from the same server response, used only on the overseas path.
     */
    private String mChannelProductId = "";

    public IAPOnlineHuawei(Context context) {
        mContext = context;
        mAdapter = this;
        // Initialization finishes asynchronously, and its outcome arrives through payResult as
        // code 5 or 6.
        configDeveloperInfo(PluginHelper.getParamsInfo());
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return HuaweiWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return HuaweiWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return HuaweiWrapper.getInstance().getSDKVersion();
    }

    @Override
    public void payForProduct(final Hashtable<String, String> productInfo) {
        LogD("payForProduct(" + productInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Checks run in the order init, network, login. Each failure reports a code and
                // stops: 1 for init, 3 for network.
                if (!HuaweiWrapper.getInstance().isInited()) {
                    payResult(1, "init fail");
                    return;
                }
                if (!PluginHelper.networkReachable(mContext)) {
                    payResult(3, "Network not available!");
                    return;
                }
                // When the user is not logged in, a login is started and the order request
                // continues only from its success callback. A failed login reports code 1 with the
                // login message.
                if (!HuaweiWrapper.getInstance().isLogined()) {
                    HuaweiWrapper.getInstance().userLogin(new ILoginCallback() {
                        @Override
                        public void onSuccessed(int code, String msg) {
                            getPayOrderId(productInfo);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            payResult(1, "login fail,msg:" + msg);
                        }
                    });
                }
                else {
                    getPayOrderId(productInfo);
                }
            }
        });
    }

    /**
     * Matches by name only, against every public method of this class including inherited ones
     * such as those of Object, so parameter types are ignored; for example "getProductDetails"
     * gives true.
     */
    public boolean isFunctionSupported(String functionName) {
        LogD("isFunctionSupported(" + functionName + ") invoked!");
        boolean result = false;
        Method[] methods = IAPOnlineHuawei.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(functionName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    @SuppressWarnings("static-access")
    public void setDebugMode(boolean bDebug) {
        LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
    }

    /**
     * The listener maps the SDK init outcome to code 5 on success and 6 on failure. A false return
     * from initSDK also reports 6 directly.
     */
    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                ILoginCallback listener = new ILoginCallback() {

                    @Override
                    public void onSuccessed(int code, String msg) {
                        payResult(5, msg);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        payResult(6, msg);
                    }
                };
                if (!HuaweiWrapper.getInstance().initSDK(mContext, cpInfo, mAdapter, listener)) {
                    payResult(6, "initSDK false");
                }
            }
        });
    }

    private void getPayOrderId(final Hashtable<String, String> productInfo) {
        // Builds the server order request from the product info and the current user id. A null
        // result reports code 4, and no request is sent.
        Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(productInfo, HuaweiWrapper.getInstance().getUserID());
        if (orderInfo == null) {
            payResult(4, "something is null");
            return;
        }
        orderInfo.put("plugin_id", getPluginId());
        LogD("orderInfo:" + orderInfo.toString());
        // The response must be JSON with status "ok" and a data object holding order_id and
        // channel_product_id. Another status, a missing key or unparsable text reports code 1.
        // Only a complete response stores both ids and continues to payInSDK.
        IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                LogD("getPayOrderId onResponse:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status == null || !status.equals("ok")) {
                        payResult(1, "status error");
                    } else {
                        JSONObject dataJsonObj = jsonObject.getJSONObject("data");
                        mOrderId = dataJsonObj.getString("order_id");
                        mChannelProductId = dataJsonObj.getString("channel_product_id");
                        payInSDK(productInfo);
                    }
                } catch (JSONException e) {
                    LogE("getPayOrderId response error", e);
                    payResult(1, "getPayOrderId onResponse error");
                }
            }

            @Override
            public void onError() {
                payResult(1, "getPayOrderId onError");
            }
        });
    }

    private void payInSDK(final Hashtable<String, String> productInfo) {
        try
        {
            final String productPrice = productInfo.get("Product_Price");
            final String productName = productInfo.get("Product_Name");//商品名称
            // Optional keys fall back to defaults: the description to the name, serviceCatalog to
            // "X6", country to "CN", currency to "CNY" and sdkChannel to 1.
            final String productDesc=(productInfo.get("Product_Desc")==null?productInfo.get("Product_Name"):productInfo.get("Product_Desc"));//商品描述
            final String productCount = productInfo.get("Product_Count");
            final String roleName = productInfo.get("Role_Name");
            final String serviceCatalog=(productInfo.get("serviceCatalog")==null?"X6":productInfo.get("serviceCatalog"));//支付类型
            final String country=(productInfo.get("country")==null?"CN":productInfo.get("country"));//国家
            final String currency=(productInfo.get("currency")==null?"CNY":productInfo.get("currency"));//币种
            final int sdkChannel = Integer.valueOf((productInfo.get("sdkChannel")==null?"1":productInfo.get("sdkChannel")));//渠道
            final String ext = productInfo.get("EXT");
            float money;// 金额
            int itemCount;// 商品数量

            // Product_Price and Product_Count are required. A null or non-numeric value throws
            // here and is caught below as code 1.
            money = Float.parseFloat(productPrice);
            itemCount = Integer.parseInt(productCount);
            // The total is unit price times count; for example price "6" and count "3" give 18.0,
            // which the next step formats as "18.00".
            money = money * itemCount;
            // Locale.US keeps a dot as the decimal separator on any device locale, and the format
            // always gives two decimals, so 0.5 becomes "0.50".
            final String moneyStr = String.format(Locale.US, "%1$03.2f", money);
            final String isOversea = productInfo.get("isOversea");
            notifyUrl = IAPWrapper.replaceNotifyURL(mAdapter.getClass(),notifyUrl);

            LogD("pay params:" + productInfo.toString());
            PluginWrapper.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    // isOversea "1" selects a product-number purchase using the channel product id
                    // from the server. Any other value, including absent, selects an amount
                    // purchase carrying name, description, amount, country and currency.
                    if ("1".equals(isOversea)) {
                        ProductPayRequest payRequest = new ProductPayRequest();
                        payRequest.productNo = mChannelProductId;
                        payRequest.applicationID = HuaweiWrapper.getInstance().getmHuaWeiAppId();
                        payRequest.requestId = mOrderId;
                        payRequest.merchantId = HuaweiWrapper.getInstance().getmHuaWeiPayId();
                        payRequest.serviceCatalog = serviceCatalog;
                        payRequest.merchantName = HuaweiWrapper.getInstance().getmHuaWeiCpName();
                        payRequest.sdkChannel = sdkChannel;
                        payRequest.url = notifyUrl;
                        payRequest.urlVer ="2";
                        // The signature is computed over the request's fields with the configured
                        // RSA private key. Every field must therefore be assigned before this
                        // line, since one set afterwards would not be covered.
                        payRequest.sign = PaySignUtil.calculateSignString(payRequest, HuaweiWrapper.getInstance().getmHuaWeiRsaPrivate());
                        LogD(
                                "param:productNo=" + payRequest.productNo + "\n" +
                                        "applicationID" + "=" + payRequest.applicationID + "\n" +
                                        "requestId=" + payRequest.requestId + "\n" +
                                        "merchantId=" + payRequest.merchantId + "\n" +
                                        "serviceCatalog=" + payRequest.serviceCatalog + "\n" +
                                        "merchantName=" + payRequest.merchantName + "\n" +
                                        "sdkChannel=" + payRequest.sdkChannel + "\n" +
                                        "url=" + payRequest.url + "\n" +
                                        "urlVer=" + payRequest.urlVer + "\n" +
                                        "sign=" + payRequest.sign + "\n");

                        HMSAgent.Pay.productPay(payRequest, new ProductPayHandler() {
                            @Override
                            public void onResult(int rst, ProductPayResultInfo result) {
                                // A nonzero code or missing result reports code 1. Success is
                                // reported only when the result's signature verifies against the
                                // configured public key, otherwise it is code 1 too.
                                if (rst!=0 || result==null){
                                    payResult(1, "doCheck fail");
                                    return;
                                }
                                boolean checkRst = PaySignUtil.checkSign(result, HuaweiWrapper.getInstance().getmHuaWeiRsaPublic());
                                LogD("game pay: onResult: pay success and checksign=" + checkRst);
                                LogD("retCode"+rst);
                                if(checkRst)
                                    payResult(0, "pay success");
                                else
                                    payResult(1, "doCheck fail");
                            }
                        });
                    }
                    else{
                        LogD("未检测到支付参数 Product_PMS ,该参数用于海外支付功能,表示所购买商品的PMS编码,如果并未进行海外支付,请忽略这条消息");
                        PayReq payReq = new PayReq();
                        payReq.productName = productName;
                        payReq.productDesc = productDesc;
                        payReq.merchantId = HuaweiWrapper.getInstance().getmHuaWeiPayId();
                        payReq.applicationID = HuaweiWrapper.getInstance().getmHuaWeiAppId();
                        payReq.amount = moneyStr;
                        payReq.requestId = mOrderId;
                        payReq.country = country;
                        payReq.currency = currency;
                        payReq.sdkChannel = sdkChannel;
                        payReq.urlVer = "2";
                        payReq.merchantName = HuaweiWrapper.getInstance().getmHuaWeiCpName();
                        payReq.serviceCatalog = serviceCatalog;
                        // As on the overseas path, all fields are set before signing.
                        payReq.sign = PaySignUtil.calculateSignString(payReq, HuaweiWrapper.getInstance().getmHuaWeiRsaPrivate());
                        LogD("param:" + payReq.toString());
                        HMSAgent.Pay.pay(payReq, new PayHandler() {
                            @Override
                            public void onResult(int retCode, PayResultInfo payInfo) {
                                // Same handling as the overseas path: a nonzero code, null info or
                                // failed signature check each report code 1.
                                if (retCode!=0 || payInfo==null){
                                    payResult(1, "doCheck fail");
                                    return;
                                }
                                boolean checkRst = PaySignUtil.checkSign(payInfo, HuaweiWrapper.getInstance().getmHuaWeiRsaPublic());
                                LogD("game pay: onResult: pay success and checksign=" + checkRst);
                                LogD("retCode"+retCode);
                                if(checkRst)
                                    payResult(0, "pay success");
                                else
                                    payResult(1, "doCheck fail");
                            }
                        });
                    }
                }
            });
        }catch (Exception e){
            LogE("payInSDK error", e);
            payResult(1, "payInSDK error");
            return;
        }
    }

    protected void LogE(String msg, Exception e) {
        if (e == null)
            PluginHelper.LogE(LOG_TAG, msg);
        else
            PluginHelper.LogE(LOG_TAG, msg, e);
    }

    /**
     * Logging errors are caught and sent to LogE, so a failing logger does not break the payment
     * flow.
     */
    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }

    }


    /**
     * Single exit for this plugin's results. Codes used here are 0 for paid, 1 for failure, 3 for
     * no network, 4 for missing order info, 5 and 6 for init, and 30010 and 30011 for product
     * details.
     */
    public void payResult(int ret, String msg) {
        LogD("payResult( " + ret + ", " + msg + ") invoked!");
        IAPWrapper.onPayResult(mAdapter, ret, msg);
    }

    /**
     * Builds the text to be signed. Keys are sorted in natural String order (by character code, so
     * uppercase before lowercase), the "sign" entry and null values are skipped, and pairs are
     * joined as key=value with "&". For example {b=2, a=1, sign=x} gives "a=1&b=2", and an empty
     * map gives "".
     */
    public static String getSignData(Map<String, String> params) {
        StringBuffer content = new StringBuffer();
        // 按照key做首字母升序排列
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if ("sign".equals(key)) {
                continue;
            }
            String value = params.get(key);
            if (value == null)
                continue;
            // The separator is added only once content is non-empty, so a skipped first key leaves
            // no leading "&".
            content.append((content.length() == 0 ? "" : "&") + key + "=" + value);
        }
        return content.toString();
    }

    /**
     * Looks up details for the given product numbers and reports them as JSON with code 30010.
     * Code 30011 is reported when the result is null or building the JSON fails.
     */
    public void getProductDetails(final String productNos){
        LogD("getProductDetails:"+productNos);
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                ProductDetailRequest request = new ProductDetailRequest();
                request.applicationID = HuaweiWrapper.getInstance().getmHuaWeiAppId();
                // The request id is "ashw" followed by the current time in milliseconds and a
                // random number in 100–999, so the suffix always has three digits.
                request.requestId ="ashw"+new Date().getTime()+((new Random()).nextInt(900)+100);
                request.merchantId = HuaweiWrapper.getInstance().getmHuaWeiPayId();
                request.productNos =productNos;
                HMSAgent.Pay.getProductDetails(request, new GetProductDetailsHandler() {
                    @Override
                    public void onResult(int rst, ProductDetailResult productDetailResult) {
                        // Only a null result counts as failure. A non-null result is forwarded
                        // whatever rst is, with its own status included.
                        if (productDetailResult == null) {
                            payResult(30011, "getProductDetails fail,code=" + rst);
                            return;
                        }
                        LogD("rst:"+rst+",result:" +productDetailResult.toString());
                        JSONObject resJsonObject=new JSONObject();
                        JSONArray productDetails = new JSONArray();
                        JSONArray productFailObjects = new JSONArray();
                        try
                        {
                            resJsonObject.put("status",productDetailResult.getStatus());
                            resJsonObject.put("requestId",productDetailResult.getRequestId());

                            List<ProductDetail> list = productDetailResult.getProductList();
                            if (null != list && list.size() > 0) {
                                for (ProductDetail detail : list) {
                                    JSONObject productDetail=new JSONObject();
                                    productDetail.put("productNo",detail.getProductNo());
                                    productDetail.put("microsPrice",detail.getMicrosPrice());
                                    productDetail.put("price",detail.getPrice());
                                    productDetail.put("currency",detail.getCurrency());
                                    productDetail.put("country",detail.getCountry());
                                    productDetail.put("productName",detail.getProductName());
                                    productDetail.put("productDesc",detail.getProductDesc());
                                    productDetails.put(productDetail);
                                }
                            }
                            // productList and failList are always present in the output, as empty
                            // arrays when the SDK lists are null or empty.
                            resJsonObject.put("productList",productDetails);
                            List<ProductFailObject> failList= productDetailResult.getFailList();
                            if (null != failList && failList.size() > 0) {
                                for (ProductFailObject detail : failList) {
                                    JSONObject productFailObject=new JSONObject();
                                    productFailObject.put("productNo",detail.getProductNo());
                                    productFailObject.put("code",detail.getCode());
                                    productFailObject.put("msg",detail.getMsg());
                                    productFailObjects.put(productFailObject);
                                }
                            }
                            resJsonObject.put("failList",productFailObjects);
                            payResult(30010, resJsonObject.toString());
                        }catch (JSONException e){
                            LogE("JSONException",e);
                            payResult(30011, e.getMessage());
                        }

                    }
                });
            }
        });
    }
}
