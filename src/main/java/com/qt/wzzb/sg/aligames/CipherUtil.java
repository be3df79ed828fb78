/*
 * Checks whether a Base64 signature is a valid SHA-256/RSA signature over the UTF-8 bytes of a
 * string, using a Base64 X.509 public key passed by the caller. Empty inputs, malformed Base64 or
 * keys, and crypto failures are logged and reported as false, never thrown. getPublicKey hands out
 * the embedded key so callers can pass it as the third argument.
 */
package com.qt.wzzb.sg.aligames;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class CipherUtil {


    private static final String TAG = "CipherUtil";

    /**
     * Base64 text of an X.509 public key, returned only by getPublicKey; doCheck never reads it
     * directly.
     */
    private static final String PUBLIC_KEY = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAg9oFOK1Hj9hVLCHY3YNxMOgKBJmKooed6jbRZMKS40aKTSq6yGHkX1lfUKsYbav7TJtywnMG5478J6XnYxlvXRJWh/QJXLOvFFWCEuiq+yEulmztMEK1AWo7sp64yGAgvJ1z1ml2vtam17VreLp86EzTNHN+UkacQcgOSzZT5DOW9X4crcAnmPin7kdDmjKLXHZHbL3Sbj90pq/qYnZP3ItzqfxECYlyOqS34tnTjJsDdT7sX4Puoe0oR86HdP5qs2vl/YYyytgfSatPlnqtSLCwFJRFWjuzWOwzM2qcdTYOoBZ2WGHpjxU9gDBIfOtN1kk3Zxjeh/v1ZyrcQVZnB+31tk1OWH/xGi3bRIIdekwEcnP/pzKtGDArPcejs/+3svzZNNdud9vi7wZhAYIj/cX/mhxpBK8TlFAJO3/YSpZaVJ34uNLfvvJe7d8z3qhhKDDG76a0UepFfxRPrw0z8N+vZj6uL5/pHpjjZULLXdTGyt3B1RC8V7r2WTt7MtMvAgMBAAE=";

    /**
     * Algorithm name looked up through Signature.getInstance: a SHA-256 digest checked with RSA.
     */
    private static final String SIGN_ALGORITHMS = "SHA256WithRSA";

    /**
     * 校验签名.
     *
     * @param content   待校验内容
     * @param sign      Base64编码的签名
     * @param ali_public_key Base64编码的公钥
     * @return 签名是否有效
     */
    public static boolean doCheck(String content, String sign, String ali_public_key) {
        // The key is checked first, so a null or empty key returns false before content or sign is
        // looked at.
        if(TextUtils.isEmpty(ali_public_key)) {
            Log.e(TAG, "publicKey is null");
            return false;
        }

        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(sign)) {
            Log.e(TAG, "data is error");
            return false;
        }

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key must be Base64 (DEFAULT flags) of an X.509 SubjectPublicKeyInfo. A
            // well-formed string holding a bad structure ends up in the InvalidKeySpecException
            // branch; a key or signature that is not Base64 ends up in the IllegalArgumentException
            // branch.
            byte[] encodedKey = Base64.decode(ali_public_key, Base64.DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            // The signer must have signed these same UTF-8 bytes; the same text in another
            // encoding will not verify.
            signature.update(content.getBytes("utf-8"));
            // A well-formed signature that does not match returns false here; exceptions come only
            // from malformed input or setup failures.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "doCheck NoSuchAlgorithmException" + e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "doCheck InvalidKeySpecException" + e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "doCheck InvalidKeyException" + e);
        } catch (SignatureException e) {
            Log.e(TAG, "doCheck SignatureException" + e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "doCheck UnsupportedEncodingException" + e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "doCheck IllegalArgumentException" + e);
        }

        // Every caught exception ends here, so a caller cannot tell a bad signature from a bad key
        // except through the log.
        return false;
    }

    public static String getPublicKey() {
        return PUBLIC_KEY;
    }
}
