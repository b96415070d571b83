/*
 * Holds one module's name, enable flag and description as raw strings from the config XML, whose
 * tag names are the constants here. The enable value stays text and is not parsed to a boolean.
 * toString prints each field on its own line, showing "null" for unset ones.
 */
package com.peldavik.framework.config;

public class Module {
	
	public static final String MODULE_CONFIG = "module_config";
	
	public static final String MODULE = "module";
	
	public static final String NAME = "name";
	
	public static final String ENABLE = "enable";
	
	public static final String DESCRIPTION = "description";

	private String mName;

	private String mEnable;

	private String mDescription;

	@Override
	public String toString() {
		String name = "mName=" + mName + "\n";
		String enable ="mEnable=" + mEnable + "\n";
		String description = "mDescription=" + mDescription + "\n";
		return name + enable + description;
	}
	
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getEnable() {
		return mEnable;
	}

	public void setEnable(String enable) {
		this.mEnable = enable;
	}
}
