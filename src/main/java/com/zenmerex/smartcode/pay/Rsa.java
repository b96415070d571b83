package com.zenmerex.smartcode.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA1-with-RSA signing of the order string with the partner's private key and checking of the
 * Alipay answer with Alipay's public key; keys and signs are Base64 text.
 */
public class Rsa {
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/** Signs content (UTF-8); a key that is no Base64 PKCS#8 RSA key throws. */
	public static String sign(String content, String privateKey) {
		try {
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalArgumentException("RSA sign failed: " + e.getMessage(), e);
		}
	}

	/** True when sign is content's signature under the Base64 X.509 public key. */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
