package com.peldavik.module.service;

import com.peldavik.module.ar.model.ARInfo;

import java.util.ArrayList;

/**
 * Calls made through the local binder run directly on the service object in the same process.
 */
public interface IARUpdateService {

	/**
	 * Returns the service's live list rather than a copy.
	 */
	public ArrayList<ARInfo> getARCache();

	public void updateARData();

	public void cleanCache();
	
}
