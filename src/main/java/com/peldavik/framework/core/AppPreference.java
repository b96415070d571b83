/*
 * Keeps the user's account, session and app settings as strings and booleans in the app's default
 * SharedPreferences. Callers get one shared instance from getInstance, which keeps the first
 * Context it is given in a static field. Every read and write then opens the default preferences
 * from that context and commits at once. Int settings such as the theme are stored as decimal
 * strings and parsed back on read. There are two string write paths: store skips null and empty
 * values, so it can never blank a key, while storeEx skips only null, so an empty string
 * overwrites the old value.
 */
package com.peldavik.framework.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenmerex.smartcode.AppConfig;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.framework.utils.TimeUtil;

public class AppPreference {
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "name";
	public static final String USER_MOBILE = "mobile";
	public static final String USER_EMAIL = "email";
	public static final String USER_PASSWORD = "password";
	public static final String USER_POINT="user_point";
	public static final String USER_TYPE="user_type";
	public static final String USER_THEME="user_theme";
	
	public static final String FIRST_USE = "first_use";
	public static final String TODAY_LOGON="today_logon";
	
	public static final String AccessToken = "accessToken";
	
	public static final String ACCOUNT_ID = "account_id";
	
	
	public static final String Certificate="certificate";
	public static final String EnterpriseName = "EnterpriseName";
	public static final String StoreName = "StoreName";
	
	/**
	 * Lazily created shared instance handed out by getInstance.
	 */
	private static AppPreference mInstance;
	/**
	 * Static and shared by every instance, so constructing an AppPreference directly also changes
	 * the context that the singleton reads and writes through.
	 */
	private static Context mContext;

	private static final String EnableScanSound = "EnableScanSound";	//播放扫描声音
	private static final String EnablePushMsg = "EnablePushMsg";	//推送消息
	public static final String EnableAR = "EnableAR";				//选择AR显示
	public static final String AR_Expired="ar_expired";  //ar生成时间间隔
	
	public static final String SMS_phone = "sms_phone";  //发送短信的手机号
	public static final String SMS_text_prefix = "sms_text_prefix";  //发送短信的内容前缀
	
	public static final String myqrcard_url="myqrcard_url";
	public static final String USER_CITY="user_city";
	public static final String updatever="updatever";

	/**
	 * A null context leaves the previously kept context in place, or leaves it null if none was
	 * ever set.
	 */
	public AppPreference(Context context) {
		if (context != null)
			mContext = context;
	}
	/**
	 * 获取实例
	 * @param context
	 * @return
	 */
	public static AppPreference getInstance(Context context) {
		// The instance is created only on the first call, so the context passed on any later call
		// is ignored.
		if (mInstance == null) {
			mInstance = new AppPreference(context);
		}
		return mInstance;
	}
	
	public void storeAR_expired(int arExpired){
		store(AR_Expired, String.valueOf(arExpired));
	}
	
	public int getUserTheme(){
		// "-1" means no theme has been saved; BaseFragmentActivity checks for -1 before calling
		// setTheme. Values written by storeUserTheme are always decimal ints, so parseInt succeeds
		// on them.
		String theme=restore(USER_THEME, "-1");
		return Integer.parseInt(theme);
	}
	
	public void storeUserTheme(int themeId){
		store(USER_THEME, String.valueOf(themeId));
	}
	
	public int getUpdateVer(){
		// Reads 0 until storeUpdateVer has been called.
		String ver=restore(updatever, "0");
		return Integer.parseInt(ver);
	}
	
	public void storeUpdateVer(int ver){
		store(updatever, String.valueOf(ver));
	}
	
	
	/**
	 * 获取生成时间间隔
	 * @return
	 */
	public int getAR_expired(){
		// Appending "" turns the AppConfig int into the string default that restore needs; the
		// result is parsed back to int.
		String arExpired=restore(AR_Expired, AppConfig.AR_expired+"");
		return Integer.parseInt(arExpired);
	}
	
	/**
	 * 存储账户ID
	 * @param accountId
	 */
	public void storeAccountId(String accountId)
	{
		store(ACCOUNT_ID, accountId);
	}
	
	/**
	 * 获取存储的账户ID
	 * @return
	 */
	public String getAccountId()
	{
		return restore(ACCOUNT_ID, "");
	}

	
	
	public void storePromotion(String promotion){
		// This key and "promotionTop" are literal strings rather than class constants, so any
		// other code that reads them must use the same spelling.
		store("promotion", promotion);
	}
	
	public String getPromotion(){
		return restore("promotion", "");
	}
	
	
	public void storePromotionTop(String url){
		store("promotionTop", url);
	}
	
	public String getPromotionTop(){
		return restore("promotionTop", "");
	}
	
	/**
	 * 存储我的二维码名片地址
	 * @param url
	 */
	public void storeMyQrCardUrl(String url)
	{
		store(myqrcard_url, url);
	}
	
	/**
	 * 获取存储的我的二维码名片地址
	 * @return
	 */
	public String getMyQrCardUrl()
	{
		return restore(myqrcard_url, "");
	}


	public void logonToday(){
		// Saves today's date string; isTodayLogon compares it with TimeUtil.getDate(), so the
		// check turns false as soon as that string changes on a later day.
		storeEx(TODAY_LOGON, TimeUtil.getDate());
	}
	
	public boolean isTodayLogon(){
		String logonDate=restore(TODAY_LOGON, "");
		if (TimeUtil.getDate().equals(logonDate))
			return true;
		return false;
	}
	
	/**
	 * 存储用户名ID
	 * @param id
	 */
	public void storeUserId(String id)
	{
		// Uses storeEx, so passing "" clears the stored id.
		storeEx(USER_ID, id);
	}
	
	/**
	 * 获取存储的用户名ID
	 * @return
	 */
	public String getUserId()
	{
		return restore(USER_ID, "");
	}
	
	
	
	/**
	 * 存储用户密码
	 * @param password
	 */
	public void storePassword(String password)
	{
		// Uses store, so an empty or null password is ignored and the previous one is kept.
		store(USER_PASSWORD, password);
	}
	
	/**
	 * 获取存储的用户密码
	 * @return
	 */
	public String getPassword()
	{
		return restore(USER_PASSWORD, "");
	}
	
	/**
	 * 存储用户名称
	 * @param name
	 */
	public void storeUserName(String name)
	{
		store(USER_NAME, name);
	}
	
	/**
	 * 获取存储的用户名
	 * @return
	 */
	public String getUserName()
	{
		return restore(USER_NAME, "");
	}
	
	/**
	 * 存储Email
	 * @param email
	 */
	public void storeEmail(String email)
	{
		storeEx(USER_EMAIL, email);
	}
	
	/**
	 * 获取存储的Email
	 * @return
	 */
	public String getEmail()
	{
		return restore(USER_EMAIL, "");
	}

	public void storeCertificate(String value){
		storeEx(Certificate, value);
	}
	
	public String getCertificate(){
		return restore(Certificate, "");
	}
	
	public void storeEnterpriseUser(String enterpriseName, String storeName){
		// Both names go through storeEx, so storeEnterpriseUser("", "") blanks them and
		// isEnterpriseUser then returns false.
		storeEx(EnterpriseName, enterpriseName);
		storeEx(StoreName, storeName);
	}
	public String getEnterpriseName(){
		return restore(EnterpriseName, "");
	}
	public String getStoreName(){
		return restore(StoreName, "");
	}
	public boolean isEnterpriseUser(){
		// A user counts as an enterprise user only when a non-empty enterprise name is stored.
		if (!StringUtils.isEmpty(getEnterpriseName()))
			return true;
		return false;
	}
	
	/**
	 * 存储手机号码
	 * @param mobile
	 */
	public void storeMobile(String mobile)
	{
		storeEx(USER_MOBILE, mobile);
	}
	
	/**
	 * 获取存储的手机号码
	 * @return
	 */
	public String getMobile()
	{
		return restore(USER_MOBILE, "");
	}
	
	/**
	 * Account id, name, point and type go through store, so empty arguments leave the old values
	 * in place. The email goes through storeEx, so "" clears it. The mobile number is not touched.
	 */
	public void storeUserInfo(String accountId, String userName, String userType, String point, String email)
	{
		storeAccountId(accountId);
		
		storeUserName(userName);
		
		storeEmail(email);

		storeUserPoint(point);
		
		storeUserType(userType);
	}
	
	/**
	 * Name, point and type are reset to fixed non-empty values, the same ones getUserPoint and
	 * getUserType return as defaults. Mobile, email, certificate and enterprise names are blanked
	 * through storeEx. The account id, user id, password and access token are left as they are.
	 */
	public void cleanUserInfo()
	{
		storeUserName("神码码友");
		
		storeEmail("");

		storeUserPoint("0");
		
		storeUserType("游客");
		
		storeMobile("");
		
		storeCertificate("");
		
		storeEnterpriseUser("", "");
	}
	
	public boolean isLogin(){
		// Login state comes only from a non-empty mobile number, so blanking the mobile in
		// cleanUserInfo makes this return false.
		if (!StringUtils.isEmpty(getMobile()))
			return true;
		return false;
	}
	
	/**
	 * 判断用户信息是否完善
	 * @return
	 */
	public boolean isFullInfo(){
		// Both getters fall back to "", so these comparisons are plain empty-string checks.
		if (getUserName().equalsIgnoreCase("") || getMobile().equalsIgnoreCase("") ){
			return false;
		}
		return true;
	}
	
	public void setNotFirstUse() {
		// If the package lookup fails, "0" is stored, and isFirstUse then compares "0" with "0"
		// and reports false.
		String sysVer = "0";
		PackageManager pkManager = mContext.getPackageManager();
		try {
			PackageInfo packageInfo = pkManager.getPackageInfo(
					mContext.getPackageName(), 0);
			sysVer = packageInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		store(AppPreference.FIRST_USE, sysVer);
	}

	/**
	 * Returns true whenever the stored versionCode differs from the installed one. For example,
	 * stored "12" with versionCode 13 installed gives true until setNotFirstUse records "13"; a
	 * fresh install has nothing stored, so the "0" default differs and gives true.
	 */
	public boolean isFirstUse() {
		boolean result = false;
		String sysVer = "0";
		PackageManager pkManager = mContext.getPackageManager();
		try {
			PackageInfo packageInfo = pkManager.getPackageInfo(
					mContext.getPackageName(), 0);
			sysVer = packageInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String ver = restore(AppPreference.FIRST_USE, "0");
		if (!ver.equalsIgnoreCase(sysVer)) {
			result = true;
		}
		return result;
	}

	/**
	 * 存储AccessToken
	 * @param value
	 */
	public void storeAccessToken(String value)
	{
		storeEx(AccessToken, value);
	}
	
	/**
	 * 获取AccessToken
	 * @return
	 */
	public String getAccessToken()
	{
		return restore(AccessToken, "");
	}

	/**
	 * 存储注册用户的注册信息
	 * @param accountId
	 * @param userId
	 * @param password
	 */
	public void storeSignUpInfo(String accountId, String userId, String password)
	{
		// Puts the three values in one editor and one commit. Each empty or null argument is
		// skipped on its own, so its old value survives.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();

		if (!TextUtils.isEmpty(accountId)) {
			editor.putString(ACCOUNT_ID, accountId);
		}
		
		if (!TextUtils.isEmpty(userId)) {
			editor.putString(USER_ID, userId);
		}
		
		if (!TextUtils.isEmpty(password)) {
			editor.putString(USER_PASSWORD, password);
		}
	
		editor.commit();
	}
	
	
	/**
	 * 存储数据(值不为空)
	 * @param key
	 * @param value
	 */
	private void store(String key, String value)
	{
		// Empty values are dropped here, so a key written only through this method can never be
		// cleared back to empty.
		if (!TextUtils.isEmpty(value)) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	/**
	 * 存储数据(值不为NULL)
	 * @param key
	 * @param value
	 */
	private void storeEx(String key, String value)
	{
		// Unlike store, an empty string is written, which is how the storeEx callers blank a
		// field.
		if (value != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	/**
	 * 存取数据
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	private String restore(String key, String defaultVal)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		return prefs.getString(key, defaultVal);
	}
	
	/**
	 * 存储数据
	 * @param key
	 * @param value
	 */
	private void store(String key, boolean value)
	{
		// Booleans are written without any filtering.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * 取数据
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	private boolean restore(String key, boolean defaultVal)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		return prefs.getBoolean(key, defaultVal);
	}
	
	public void clearContents()
	{
		// Removes every key in the default preferences, settings included. Afterwards each getter
		// returns its default, for example getUserTheme returns -1 and getEnableScanSound returns
		// true.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}
	
	public void setEnableScanSound(boolean enable) {
		store(EnableScanSound, enable);
	}
	
	public boolean getEnableScanSound() {
		// Scan sound and push messages default to on, and AR defaults to off.
		return restore(EnableScanSound, true);
	}
	
	public void setEnablePushMsg(boolean enable) {
		store(EnablePushMsg, enable);
	}

	public boolean getEnablePushMsg() {
		return restore(EnablePushMsg, true);
	}

	public void setEnableAR(boolean enable) {
		store(EnableAR, enable);
	}

	public boolean getEnableAR() {
		return restore(EnableAR, false);
	}

	public void storeSMS_Phone(String value)
	{
		// Written through store, so an empty phone is ignored and the AppConfig default cannot be
		// restored by storing "".
		store(AppPreference.SMS_phone, value);
	}
	public String getSMS_Phone()
	{
		return restore(SMS_phone, AppConfig.SMS_PHONE);
	}
	
	public String getSMS_text_prefix(){
		return restore(SMS_text_prefix, AppConfig.SMS_TEXT_PREFIX);
	}
	
	public void storeSMS_text_prefix(String value){
		store(SMS_text_prefix, value);
	}
	
	//用户积分等级
	public String getUserPoint(){
		// Points are kept as a string, defaulting to "0".
		return restore(USER_POINT, "0");
	}
	
	public void storeUserPoint(String value){
		store(USER_POINT, value);
	}
	
	public String getUserType(){
		return restore(USER_TYPE, "游客");
	}
	
	public void storeUserType(String value){
		store(USER_TYPE, value);
	}


	//用户所在城市
	public String getUserCity()
	{
		// Falls back to a fixed city name until a city is stored.
		return restore(USER_CITY, "武汉市");
	}
	
	public void storeUserCity(String value){
		store(USER_CITY, value);
	}


}
