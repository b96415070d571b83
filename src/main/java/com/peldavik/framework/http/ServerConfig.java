/*
 * Supplies the server URL and HTTP timeouts from a lazily created singleton. Values come from an
 * optional ServerConfigFactory installed by setFactory, and otherwise from fixed defaults: the
 * AppConfig base URL and 10,000 ms for both timeouts. Each getter asks the factory again on every
 * call, so a factory swapped in later takes effect at once.
 */
package com.peldavik.framework.http;

import com.zenmerex.smartcode.AppConfig;

public class ServerConfig {

	public static final String TAG = ServerConfig.class.getSimpleName();
	public static final String SERVER_HTTP = AppConfig.BASE_SERVERURL;	
	
	/**
	 * Milliseconds: 10 * 1000 gives 10,000.
	 */
	public static final int HTTP_CONNECTION_TIMEOUT = 10 * 1000; // 10s
	public static final int HTTP_SO_TIMEOUT = 10 * 1000; // 10s
	
	private static ServerConfig mInstance = null;
	/**
	 * Static, so one installed factory serves every caller; setFactory(null) sends the getters
	 * back to the defaults.
	 */
	private static ServerConfigFactory mServerConfigFactory;
	private String mServerURL;
	private int mConnectionTimeout;
	private int mSoTimeout;
	
	
	public static enum CONFIG_TYPE {
		FOR_DEV_LAN, FOR_DEV, FOR_QA
	};
	
	
	public interface ServerConfigFactory {
		public boolean useHttps();
		
		public String getServerURL();
		
		public CONFIG_TYPE getServerConfigType();
		
		public int getConnectionTimeout();
		
		public int getSoTimeout();
	}
	
	
	public static ServerConfig getInstance() {
		if (mInstance == null) {
			mInstance = new ServerConfig();
		}
		return mInstance;
	}


	public void setFactory(ServerConfigFactory factory) {
		mServerConfigFactory = factory;
	}
	
	
	/**
	 * mServerURL only holds the last value returned; it is overwritten on every call, as are the
	 * two timeout fields below.
	 */
	public String getServerURL() {
		if (mServerConfigFactory != null) {
			mServerURL = mServerConfigFactory.getServerURL();
		} else {
			mServerURL = AppConfig.BASE_SERVERURL;
		}
		return mServerURL;
	}
	
	public int getConnectionTimeout() {
		if (mServerConfigFactory != null) {
			mConnectionTimeout = mServerConfigFactory.getConnectionTimeout();
		} else {
			mConnectionTimeout = HTTP_CONNECTION_TIMEOUT;
		}
		return mConnectionTimeout;
	}
	
	public int getSoTimeout() {
		if (mServerConfigFactory != null) {
			mSoTimeout = mServerConfigFactory.getSoTimeout();
		} else {
			mSoTimeout = HTTP_SO_TIMEOUT;
		}
		return mSoTimeout;
	}
}
