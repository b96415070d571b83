// Stand-in of the old Umeng SNS SDK for local runs and tests: a failed sign-in or share.
package com.umeng.api.sns;

public class UMSNSException extends Exception {
	private static final long serialVersionUID = 1L;

	public UMSNSException(String message) {
		super(message);
	}
}
