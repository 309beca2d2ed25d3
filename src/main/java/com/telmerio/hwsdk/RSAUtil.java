/*
 * Signs and checks bytes with SHA256withRSA. The keys arrive as Base64 text and are parsed again
 * on every call; signatures are Base64 text without line breaks.
 */
package com.telmerio.hwsdk;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA256withRSA signing with a Base64 PKCS#8 private key, and verification with a Base64 X.509
 * public key.
 */
public class RSAUtil {
    public static String sha256WithRsa(byte[] data, String privateKey) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
        signature.update(data);
        // NO_WRAP gives one line; a 256-byte signature from a 2048-bit key becomes 344 characters.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
        signature.update(data);
        // A key that cannot be parsed throws; a valid key with a signature that does not match
        // returns false.
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }
}
