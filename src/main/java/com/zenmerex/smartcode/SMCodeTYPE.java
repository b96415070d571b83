/*
 * Four record categories; declaration order fixes each constant's ordinal value.
 */
package com.zenmerex.smartcode;

/**
 * 记录类型
 */
public enum SMCodeTYPE {
	SMARTCODE,
	PRODUCT,
	WEBPAGE,
	TEXT
}
