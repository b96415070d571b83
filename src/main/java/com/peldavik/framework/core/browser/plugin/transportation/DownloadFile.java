/*
 * Mutable holder pairing a url string with a path string; both are public and stay null until set.
 */
package com.peldavik.framework.core.browser.plugin.transportation;

public class DownloadFile {
	
	public String url = null;
	public String path = null;
	
	public DownloadFile() {
		
	}
	
	public DownloadFile(String url, String path) {
		this.url = url;
		this.path = path;
	}

}
