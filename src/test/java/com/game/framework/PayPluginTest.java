/*
 * Robolectric tests of the pay plugin that PluginWrapper loaded, run through the shared game test
 * base. Every pay call ends in a result on payResults; await waits for the given result code and
 * yields its message. A stubbed HMS payer decides whether the SDK reports a paid, signed result.
 * The tests cover success under another locale and the oversea variant, each failure path, product
 * details and the sign-data string.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.melnoto.tafangGJ.GameTest;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class PayPluginTest extends GameTest {

    private IAPOnlineHuawei iap() {
        return PluginWrapper.getPlugin(IAPOnlineHuawei.class);
    }

    /** A payer that pays, signing the result with the private key (base64 PKCS#8). */
    private static void payWith(String privateKey) {
        // The stub answers every pay request as paid and builds the order id from the request id;
        // it signs last, so the signature covers the fields set before it.
        HMSAgent.Pay.setPayer((result, requestId) -> {
            result.returnCode = "0";
            result.requestId = requestId;
            result.orderID = "HW" + requestId;
            result.sign = PaySignUtil.calculateSignString(result, privateKey);
            return HMSAgent.OK;
        });
    }

    @After
    public void unpaid() {
        // Without this reset, a payer set by one test would also answer the next test's payments.
        HMSAgent.Pay.setPayer(null);
    }

    private static Hashtable<String, String> product() {
        // Holds all four order fields plus an extra EXT field; a new table on each call lets a
        // test remove or change fields freely.
        return new Hashtable<String, String>(Map.of("Product_Id", "gem60", "Product_Name", "60 gems",
                "Product_Price", "6", "Product_Count", "2", "EXT", "wave3"));
    }

    @Test
    public void payLogsInOrdersAndEndsUnpaid() throws Exception {
        iap().payForProduct(product());
        // With no payer set, the payment still logs in and gets a server order, but it ends on
        // code 1 because the sign check fails.
        assertEquals("doCheck fail", await(payResults, 1));
        assertTrue(PluginWrapper.getPlugin(UserHuawei.class).isLogined());
        assertTrue(iap().getOrderId().matches("\\d+"));
    }

    @Test
    public void paidResultsSignedByThePayerAreChecked() throws Exception {
        // Signing with the key from the HuaWeiRsaPrivate setting gives a signature the plugin
        // accepts, so the result is code 0.
        payWith(PluginHelper.getParamsInfo().get("HuaWeiRsaPrivate"));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a comma before the decimals
        try {
            iap().payForProduct(product());
            assertEquals("pay success", await(payResults, 0));
        } finally {
            // Restoring in finally keeps the German locale from leaking into later tests, even
            // when the assertion fails.
            Locale.setDefault(locale);
        }

        // Cleared because the next payment also expects code 0, and the first "pay success" could
        // otherwise answer that wait.
        payResults.clear();
        Hashtable<String, String> oversea = product();
        oversea.put("isOversea", "1");
        iap().payForProduct(oversea);
        assertEquals("pay success", await(payResults, 0));
    }

    @Test
    public void payFailsWithoutNetworkAFieldTheServersOrderOrAValidSign() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the payment stops on code 3; the original network is put back for
        // the later steps.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        iap().payForProduct(product());
        assertEquals("Network not available!", await(payResults, 3));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        Hashtable<String, String> noName = product();
        noName.remove("Product_Name");
        iap().payForProduct(noName);
        assertEquals("something is null", await(payResults, 4));

        Hashtable<String, String> badPrice = product();
        badPrice.put("Product_Price", "six");
        // A price that is not a number fails on code 1 with a status error.
        iap().payForProduct(badPrice);
        assertEquals("status error", await(payResults, 1));

        // Cleared because the next failure is also code 1, and the status error would otherwise
        // answer that wait.
        payResults.clear();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // A freshly generated 2048-bit key has nothing to do with the configured key, so the sign
        // check rejects a result the payer marked as paid; the checksign=false log line confirms
        // this.
        payWith(Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()));
        iap().payForProduct(product());
        assertEquals("doCheck fail", await(payResults, 1));
        assertTrue(logs("IAPOnlineHuawei").contains("game pay: onResult: pay success and checksign=false"));
    }

    @Test
    public void productDetailsListKnownAndFailedNumbers() throws Exception {
        HMSAgent.Pay.addProduct(new ProductDetail("gem60", "60 gems", "A pile of gems", 6000000, "CNY", "CN"));
        iap().getProductDetails("gem60|gem999");
        JSONObject details = new JSONObject(await(payResults, 30010));
        JSONObject gem = details.getJSONArray("productList").getJSONObject(0);
        assertEquals("gem60", gem.getString("productNo"));
        // Prices are kept in micros: 6000000 micros is 6 units, shown with two decimals as "6.00".
        assertEquals("6.00", gem.getString("price"));
        assertEquals(6000000, gem.getLong("microsPrice"));
        assertEquals(1, details.getJSONArray("productList").length());
        // The ids are split on "|"; gem999 has no registered detail, so it goes to failList and
        // only gem60 is listed.
        assertEquals("gem999", details.getJSONArray("failList").getJSONObject(0).getString("productNo"));

        // Once the activity is destroyed, the query fails on code 30011 with the not-connected
        // error.
        controller.pause().stop().destroy();
        iap().getProductDetails("gem60");
        assertEquals("getProductDetails fail,code=" + HMSAgent.ERROR_NOT_CONNECTED, await(payResults, 30011));
    }

    @Test
    public void signDataIsSortedWithoutTheSignAndFunctionsAreFound() {
        // The sign string leaves out the sign entry and joins the rest as key=value pairs with &,
        // sorted by key: amount, productName, requestId.
        assertEquals("amount=12&productName=gem&requestId=r1",
                IAPOnlineHuawei.getSignData(Map.of("requestId", "r1", "sign", "xx", "amount", "12", "productName", "gem")));
        assertTrue(iap().isFunctionSupported("getProductDetails"));
        assertFalse(iap().isFunctionSupported("payInSDK"));
    }
}
