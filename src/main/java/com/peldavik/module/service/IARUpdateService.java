package com.peldavik.module.service;

import com.peldavik.module.ar.model.ARInfo;

import java.util.ArrayList;

/**
 * Calls made through the local binder run directly on the service object in the same process.
 */
public interface IARUpdateService {

	/**
	 * Returns a copy of the service's list, taken under its lock.
	 */
	public ArrayList<ARInfo> getARCache();

	public void updateARData();

	public void cleanCache();
	
}
