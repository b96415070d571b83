/*
 * Groups request parameter names per API call as nested constant interfaces. A call's full key set
 * is its own constants plus everything inherited up the chain. For example, PHOTOS has user_id,
 * count, page, oauth_token, os_type and client_id. Groups for calls made while logged in extend
 * LOGIN_STATUS_API; the others extend NO_LOGIN_STATUS_API.
 */
package com.peldavik.framework.core;

/**
 * ApiRequestParamters const
 * 
 * 
 */
public interface ApiRequestParamtersConst {

	/**
	 * Every group below inherits client_id from here, directly or through a chain.
	 */
	public static interface BASE {
		String CLIENT_ID = "client_id";
	}

	public static interface NO_LOGIN_STATUS_API extends BASE {
		String CLIENT_SECRET = "client_secret";
	}

	public static interface LOGIN_STATUS_API extends BASE {
		String OAUTH_TOKEN = "oauth_token";
		String OS_TYPE = "os_type";
	}

	public static interface COUNT_PAGE extends LOGIN_STATUS_API {
		String COUNT = "count";
		String PAGE = "page";
	}

	public static interface SIGN_UP extends NO_LOGIN_STATUS_API {
		String NAME = "name";
		String PASSWORD = "password";
	}

	public static interface SIGN_IN extends NO_LOGIN_STATUS_API {
		String SINA_WEIBO = "sina_weibo";
	}

	/**
	 * Inherits client_id and client_secret, but not oauth_token, because it descends from
	 * NO_LOGIN_STATUS_API.
	 */
	public static interface ACCESS_TOKEN extends NO_LOGIN_STATUS_API {
		String ACCOUNT_ID = "account_id";
		String USER_ID = "user_id";
		String GRANT_TYPE = "grant_type";
	}

	public static interface SINA_ACCESS_TOKEN extends ACCESS_TOKEN {
		String SINA_WEIBO = "sina_weibo";
	}

	public static interface FASNBOOK_ACCESS_TOKEN extends ACCESS_TOKEN {
		String PASSWORD = "password";
	}

	public static interface STATUSES_UPLOAD extends LOGIN_STATUS_API {
		String PHOTO = "photo";
		String TEXT = "text";
	}

	public static interface NOTIFICATIONS_DESTROY extends LOGIN_STATUS_API {
		String ID = "id";
	}

	public static interface MESSAGES_DESTROY extends LOGIN_STATUS_API {
		String ID = "id";
		String WITH_USER_ID = "with_user_id";
	}

	public static interface MESSAGES_SEND extends LOGIN_STATUS_API {
		String RECEIVER_ID = "receiver_id";
	}

	public static interface MESSAGES_SEND_TEXT extends MESSAGES_SEND {
		String TEXT = "text";
	}

	public static interface PROFILE_UPDATE extends LOGIN_STATUS_API {
		String NAME = "name";
		String GENDER = "gender";
		String BIRTHDAY = "birthday";
		String INTRODUCTION = "introduction";
	}

	public static interface PHOTOS extends COUNT_PAGE {
		String USER_ID = "user_id";
	}

	/**
	 * Declares nothing, so its key set is exactly that of PHOTOS.
	 */
	public static interface COUNTS_POINTS extends PHOTOS {

	}

	public static interface PHOTOS_SHOW extends LOGIN_STATUS_API {
		/**
		 * The constant is named PHOTO_ID, but the key sent is "id".
		 */
		String PHOTO_ID = "id";
	}

	public static interface FRIENDSHIPS_SHOW extends LOGIN_STATUS_API {
		String FROM_USER_ID = "from_user_id";
		String TO_USER_ID = "to_user_id";
	}

	/**
	 * These groups omit "public static", but nested interface members are implicitly public and
	 * static, so they behave the same.
	 */
	public interface USERS_UPDATE_LOCATION extends LOGIN_STATUS_API {
		String LAT = "lat";
		String LNG = "lng";
	}

	public interface SEARCH_USERS extends COUNT_PAGE {
		String GENDER = "gender";
		String AGE_FROM = "age_from";
		String AGE_TO = "age_to";
		String HAS_AVATAR = "has_avatar";
		String IS_ONLINE = "is_online";
		String DISTANCE = "distance";
		String SINCE_ID = "since_id";
	}

	public interface UPDATE_FANSBOOK_PASSWORD extends LOGIN_STATUS_API {
		String PASSWORD = "password";
	}

	public interface GIFTS extends COUNT_PAGE {
		String CATEGORY_ID = "category_id";
	}

	/**
	 * 资源相关
	 */
	public interface AIP_RESOURCE extends COMMENTS {
		/**
		 * Inherits source_id, type and the paging keys from COMMENTS, which is declared further
		 * down; declaration order does not affect inheritance.
		 */
		String CATEGORY = "category";
	}

	public interface COMMENTS_CREATE extends COMMENTS {
		/**
		 * Adds text to the source_id, type and paging keys inherited from COMMENTS.
		 */
		String TEXT = "text";
	}

	public interface COMMENTS extends COUNT_PAGE {
		String SOURCE_ID = "source_id";
		String TYPE = "type";
	}

}
