/*
 * Signs a fixed UTF-8 text with a fresh 2048-bit RSA key under SHA256withRSA and passes the Base64
 * signature and the Base64 X.509 public key to CipherUtil.doCheck. It expects true only for the
 * exact text, signature and key together.
 */
package com.qt.wzzb.sg.aligames;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {

    @Test
    public void acceptsOnlyAValidSignatureWithAValidKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("订单=42".getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

        assertTrue(CipherUtil.doCheck("订单=42", sign, key));
        // A changed text must fail, and every later case also expects false rather than a thrown
        // exception: empty key, text or signature, or a malformed key.
        assertFalse(CipherUtil.doCheck("订单=43", sign, key));
        assertFalse(CipherUtil.doCheck("订单=42", sign, ""));
        assertFalse(CipherUtil.doCheck("", sign, key));
        assertFalse(CipherUtil.doCheck("订单=42", "", key));
        assertFalse(CipherUtil.doCheck("订单=42", sign, "AAAA"));
        // A leading '=' makes the signature, and on the next line the key, invalid Base64, yet
        // doCheck must still answer false.
        assertFalse(CipherUtil.doCheck("订单=42", "=" + sign, key));
        assertFalse(CipherUtil.doCheck("订单=42", sign, "=" + key));
    }
}
