package zjut.edu.soft.car.bean;

import com.peldavik.framework.utils.MD5;

/**
 * 寻车服务密钥
 * The key the find-car feed expects with a user name: the MD5 (32 lower-case hex digits) of a
 * fixed salt followed by the name.
 */
public class SecretUtil {
	private static final String SALT = "smartcode.findcar:";

	public static String getSecret(String username) {
		return MD5.getMD5(SALT + username);
	}
}
