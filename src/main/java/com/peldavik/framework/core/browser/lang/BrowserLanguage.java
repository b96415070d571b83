/*
 * Holds every user-visible text as a public static field with no initial value, so each is null
 * until BrowserLanguageInterface.init copies in a default or a saved override by reflection. A
 * field's name is also its preference key and the name page scripts pass to get and set. Only
 * String, String[] and String[][] fields are handled by that code. String[] text is split on "|",
 * and String[][] text is split on "||" into rows and then on "|" into cells.
 */
package com.peldavik.framework.core.browser.lang;

public class BrowserLanguage {
	/**
	 * Mutable by design: a script call to set replaces the value for the whole process, not just
	 * for one browser.
	 */
	public static String PROGRESS_WAITING;
	public static String PROGRESS_ONGOING;
	public static String PROGRESS_FINISH;
	public static String PROGRESS_UPLOAD;
	public static String PROGRESS_DOWNLOAD;
	public static String PROGRESS_CONNECT;
	public static String PROGRESS_STARTING;
	public static String PROGRESS_STOP;
	public static String PROGRESS_WAITING_FOR_SERVER;
	public static String PROGRESS_REFRESH_FINISH;
	
	public static String TITLE_PROGRESS;
	public static String TITLE_MENU;
	public static String TITLE_SELECT;
	public static String TITLE_ERROR;
	public static String TITLE_CONFIRM;
	public static String TITLE_ALERT;
	public static String TITLE_COLOR_PICKER;
	public static String TITLE_COLOR_SLIDER;
	public static String TITLE_HISTORY;
	public static String TITLE_ABOUT;
	/**
	 * Each row is one cell list, so stored text "a|b||c" becomes {{"a","b"},{"c"}}.
	 */
	public static String[][] CITIES;
	public static String[][] COUNTRIES;
	
	public static String MESSAGE_RESUBMIT;
	public static String MESSAGE_PAGE_EXPIRED;
	public static String MESSAGE_RESTART;
	public static String MESSAGE_WEAK_NETWORK;
	public static String ACTION_SELECT_ALL;
	public static String ACTION_COPY;
	public static String ACTION_OPEN;
	public static String ACTION_VIEW;
	public static String ACTION_SAVE;
	public static String ACTION_DELETE;
	public static String ACTION_BACK;
	public static String ACTION_FORWARD;
	public static String ACTION_NEWFOLDER;
	public static String ACTION_RELOAD;
	public static String ACTION_NEWWINDOW;
	public static String ACTION_UNSELECT_ALL;
	public static String ACTION_QUIT;
	public static String ACTION_RESTART;
	public static String ACTION_SUBMIT;
	public static String ACTION_FAVORITE;
	public static String ACTION_SHARE;
	public static String ACTION_RECOVER;
	public static String ACTION_SETUP;
	public static String ACTION_CLEAR;
	
	
	
	public static String CONFIRM_RESTART;
	public static String CONFIRM_QUIT;
	public static String CONFIRM_UNINSTALL;
	
	public static String PREFIX_AUTHOR;
	public static String PREFIX_EMAIL;
	public static String PREFIX_HOMEPAGE;
	
	public static String PREFIX_TIME_TOTAL;
	public static String PREFIX_TIME_REST;
	
	public static String MESSAGE_HOME_SETUP;
	public static String MESSAGE_NEW_FOLDER_NAME;
	
	/**
	 * Stored as one "|"-separated string, so no item can itself contain "|".
	 */
	public static String[] SEXES;
	public static String[] ANIMALES;
	public static String[] WEEKDAYS;
	public static String[] STARS;
}
