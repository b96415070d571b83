/*
 * Supplies a Fragment and a title per index, and receives a scroll-change flag.
 */
package com.peldavik.module.core.util;

import android.support.v4.app.Fragment;

public interface IFragmentHelper {
	Fragment loadFragment(Object obj,int index);
	String getPageTitle(Object obj,int position);
	void ScrollChange(boolean ischange);
}
