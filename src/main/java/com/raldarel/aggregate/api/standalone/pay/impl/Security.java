package com.raldarel.aggregate.api.standalone.pay.impl;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks Google Play purchase signatures against the app's Play licence public key.
 */
public class Security {
    /**
     * Play purchase signatures are RSA keys in X.509 form; the key factory must match the key's
     * type or generatePublic throws.
     */
    private static final String TAG = "StandAlonePay.Security";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    /**
     * The app's Base64 Play licence public key (Play Console, Monetization setup). This project
     * does not have it, so every purchase fails verification until it is filled in.
     */
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "";

    /**
     * True only when signature is a valid signature of signedData made with the app's key.
     */
    public static boolean verifyPurchase(String signedData, String signature) {
        // Empty data or signature is refused before any crypto work, so the checks below always
        // have input.
        if (TextUtils.isEmpty(BASE_64_ENCODED_PUBLIC_KEY) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing public key, data or signature.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(BASE_64_ENCODED_PUBLIC_KEY, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            // The bytes verified must equal the bytes signed, so signedData is encoded as UTF-8
            // exactly as received.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Purchase verification failed.", e);
            return false;
        }
    }
}
