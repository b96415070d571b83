/*
 * Carries one frame with its size and format to DecodeThread, where format 0 means Y800.
 */
package com.peldavik.module.barcode;

public class ImageData {
	  public  byte[] data;
	  public int width ;
	  public int height ;
	  public int format ;

}
