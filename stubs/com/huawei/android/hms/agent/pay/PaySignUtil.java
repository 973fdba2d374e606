package com.huawei.android.hms.agent.pay;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the HMS agent's pay signing: SHA256withRSA over a request's or result's public
 * fields, with base64 keys (PKCS#8 private, X.509 public).
 */
public class PaySignUtil {
    private static final String TAG = "PaySignUtil";

    /** "name=value" for each public field with a value but sign, sorted by name and joined by "&". */
    static byte[] signContent(Object fields) throws IllegalAccessException {
        Map<String, String> sorted = new TreeMap<String, String>();
        for (Field field : fields.getClass().getFields()) {
            Object value = field.get(fields);
            if (!Modifier.isStatic(field.getModifiers()) && value != null && !"sign".equals(field.getName())) {
                sorted.put(field.getName(), String.valueOf(value));
            }
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return content.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The base64 signature of the fields, or null when the key is not a private RSA key. */
    public static String calculateSignString(Object fields, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
            signature.update(signContent(fields));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            Log.e(TAG, "sign failed", e);
            return null;
        }
    }

    /** Whether the fields' sign is their signature by the public key's private half. */
    public static boolean checkSign(Object fields, String publicKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            signature.update(signContent(fields));
            return signature.verify(Base64.getDecoder().decode((String) fields.getClass().getField("sign").get(fields)));
        } catch (Exception e) {
            Log.e(TAG, "check failed", e);
            return false;
        }
    }
}
