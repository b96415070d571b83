package com.peldavik.framework.view;

/**
 * @Package com.peldavik.framework.view
 */
public interface InitViews {
	
	/**
	 * find views.
	 */
	public void findViews();
	
	/**
	 * set view's listener.
	 */
	public void setListeners();
	
	/**
	 * set views' data. 
	 */
	public void setViews();

}
