package com.zenmerex.smartcode.pay;

/**
 * Checks the answer of the secure-pay service, "resultStatus={..};memo={..};result={..}": the
 * result part ends in &sign_type="RSA"&sign="..." over everything before &sign_type=, signed by
 * Alipay (PartnerConfig.RSA_ALIPAY_PUBLIC).
 */
public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	/** RESULT_INVALID_PARAM when the answer carries no signed result (as an unpaid one does). */
	public int checkSign() {
		int start = mContent.indexOf("result={");
		int end = mContent.lastIndexOf("}");
		String result = start < 0 || end < start ? "" : mContent.substring(start + "result={".length(), end);
		int signed = result.indexOf("&sign_type=");
		int sign = result.indexOf("&sign=");
		if (signed < 0 || sign < 0) {
			return RESULT_INVALID_PARAM;
		}
		String signValue = result.substring(sign + "&sign=".length()).replace("\"", "");
		return Rsa.doCheck(result.substring(0, signed), signValue, PartnerConfig.RSA_ALIPAY_PUBLIC)
				? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}
}
