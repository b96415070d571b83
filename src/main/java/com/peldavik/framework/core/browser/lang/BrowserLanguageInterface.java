/*
 * Exposes the BrowserLanguage fields to page scripts as a JavaScript interface and keeps
 * script-made changes in the private "language" SharedPreferences file. init fills every field
 * from a stored override when one exists, otherwise from the same-named field of
 * BrowserLanguage_CN. set writes the field and then stores the raw text, so a later init or
 * refresh splits it back the same way. Reads go through reflection by field name, and a name with
 * no matching public field yields "" or false instead of an exception.
 */
package com.peldavik.framework.core.browser.lang;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;

import com.peldavik.framework.core.browser.Browser;
import com.peldavik.framework.core.browser.clazz.JavascriptInterface;

import java.lang.reflect.Field;
import java.util.Locale;

public class BrowserLanguageInterface implements JavascriptInterface {    
	
	public static final String INTERFACE_NAME="Language";
	public static final String PREFERENCE_NAME="language";
	
	private final Browser mBrowser;   
	private final Context mContext;
	
	/**
	 * Prefixed with the application's resource prefix, so the script-side name is that prefix
	 * followed by "Language".
	 */
	public String getInterfaceName() {
		return mBrowser.application.resources.prefix+INTERFACE_NAME;
	}	
	
	/**
	 * A child browser shares this instance, while getNewInterface builds one bound to the child's
	 * own context.
	 */
	public JavascriptInterface getInheritInterface(Browser child) {
		return this;
	}

	public JavascriptInterface getNewInterface(Browser child) {
		return new BrowserLanguageInterface(child);
	}
	
	private void setPreference(String key,String value) {
    	SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(key,value);
		editor.commit();
    }
	
	public BrowserLanguageInterface(Browser browser) {
		mBrowser=browser;
		mContext=mBrowser.getContext();
	}
	
	/**
	 * String.split drops trailing empty items, so "a|b|" gives two items, while "" gives one empty
	 * item.
	 */
	public static String[] toArray(String value) {
		return value.split("\\|");
	}
	
	/**
	 * Rows are split on "||" before cells on "|", so "a|b||c" gives {{"a","b"},{"c"}}.
	 */
	public static String[][] toArray2(String value) {
		String[] rows=value.split("\\|\\|");
		String[][] items=new String[rows.length][];
		for(int i=0;i<rows.length;i++) {
			items[i]=rows[i].split("\\|");
		}
		return items;
	}

	public static void init(Context context) {
		Configuration config = context.getResources().getConfiguration();
		Locale locale = config.locale;
		Class<?> clazz;
		if (locale.getLanguage().toLowerCase().equals("zh")) clazz = BrowserLanguage_CN.class;
		else clazz=BrowserLanguage_CN.class;
		Field[] fields = BrowserLanguage.class.getFields();
		SharedPreferences preference=context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Each field is set inside its own try. A failure, such as having no default field of that
		// name, leaves that field's earlier value and the loop goes on.
		for (int i = 0; i < fields.length; i++) {
			try {
				String name = fields[i].getName();
				String type = fields[i].getType().getSimpleName();
				String stored=preference.getString(name, null);
				if(stored!=null) {
					if(type.equalsIgnoreCase("String[]")) {
						fields[i].set(null, toArray(stored));
					} else if(type.equalsIgnoreCase("String[][]")) {
						fields[i].set(null, toArray2(stored));
					} else {
						fields[i].set(null, stored);
					}
				} else {
					fields[i].set(null, clazz.getField(name).get(null));
				}
			} catch (Exception e) {
			}
		}
	}
	
	@android.webkit.JavascriptInterface
	public int size() {
		Field[] fields = BrowserLanguage.class.getFields();
		return fields.length;
	}

	/**
	 * Field order follows Class.getFields, which the platform does not promise to keep stable.
	 */
	@android.webkit.JavascriptInterface
	public String get() {
		Field[] fields = BrowserLanguage.class.getFields();
		String rtn="";
		for (int i = 0; i < fields.length; i++) {
			if (i > 0)
				rtn += ",";
			rtn += "\"" + fields[i].getName() + "\"";
		}
		return "[" + rtn + "]";	
	}
	
	@android.webkit.JavascriptInterface
	public String get(String name) {
		String rtn = "";
		try {
			Field field=BrowserLanguage.class.getField(name);
			String type=field.getType().getSimpleName();
			// A null String[] comes back as "[]" through Json. A null String[][] fails on its
			// length and yields "", and a null String yields the text "null".
			if(type.equalsIgnoreCase("String[]")) {
				String[] arr=(String[])BrowserLanguage.class.getField(name).get(null);
				rtn=Json.toJson(arr);
			} else if(type.equalsIgnoreCase("String[][]")) {
				String[][] arr=(String[][])BrowserLanguage.class.getField(name).get(null);
				String str="";
				for(int i=0;i<arr.length;i++) {
					if(i>0) str+=",";
					str+=Json.toJson(arr[i]);
				}
				return "["+str+"]";
			} else {
				rtn=BrowserLanguage.class.getField(name).get(null)+"";
			}	
		} catch (Exception e) {
		}
		return rtn;
	}
	
	@android.webkit.JavascriptInterface
	public boolean set(String name,String value) {
		try {
			Field field=BrowserLanguage.class.getField(name);
			String type=field.getType().getSimpleName();
			if(type.equalsIgnoreCase("String[]")) {
				field.set(null,toArray(value));
			} else if(type.equalsIgnoreCase("String[][]")) {
				field.set(null,toArray2(value));
			} else {
				field.set(null, value);
			}	
		} catch (Exception e) {
			return false;
		}
		// Reached only when the field was written, so an unknown name is never stored.
		setPreference(name,value);
		return true;
	} 
	
	@android.webkit.JavascriptInterface
	public String getType(String name) {
		String rtn="";
		try {
			Field field=BrowserLanguage.class.getField(name);
			rtn=(field.getType().getSimpleName());
		} catch (Exception e) {
		}
		return rtn;
	}
	
	@android.webkit.JavascriptInterface
	public String getPreference(String key) {
    	SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    	if(preference==null) return "";
    	return preference.getString(key,"");
    }
    
    @android.webkit.JavascriptInterface
    public void clearPreference() {
		SharedPreferences preference = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.clear();
		editor.commit();
	}

	@android.webkit.JavascriptInterface
	public void refresh() {
		init(mContext);
	}
}
