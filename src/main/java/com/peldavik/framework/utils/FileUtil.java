/*
 * Declares a public utility class that has no fields or methods.
 */
package com.peldavik.framework.utils;

public class FileUtil {
}
