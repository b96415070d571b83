package com.zenmerex.smartcode;

import android.app.Application;
import android.content.Intent;

/**
 * Base application class; subclasses name their home screen and may supply the intent that
 * opens the main application.
 */
public class GDApplication extends Application {

	/**
	 * The activity class of the home screen, or null when there is none.
	 */
	public Class<?> getHomeActivityClass() {
		return null;
	}

	/**
	 * The intent that opens the main application, or null when there is none.
	 */
	public Intent getMainApplicationIntent() {
		return null;
	}
}
