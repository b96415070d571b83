/*
 * Integer constants, one for each kind of task; BaseTask keeps such an id in mTaskId, sends it
 * with every broadcast under extra_task_id, and compares it in equals. Any class that implements
 * this interface can use the names without qualifying them.
 */
package com.peldavik.framework.core;

/**
 * 任务ID定义
 */
public interface TaskID {
	// 注册
	public static final int TASK_REGISTER = 1;
	// 首页
	public static final int TASK_HOME = 2;
	// 首页判断
	public static final int TASK_SCAN_COMPLETE = 3;
	// 中奖了
	public static final int TASK_WINNER_REGISTER = 4;
	// 编辑用户信息
	public static final int TASK_EDIT_USERINFO = 5;
	// 中奖取消
	public static final int TASK_WINNER_CANCEL = 6;
	// 奖品列表
	public static final int TASK_GET_PRIZELIST = 7;
	/**
	 * The ids run 1 to 53 with no gaps or repeats; each constant is one more than the one before
	 * it.
	 */
	public static final int TASK_GETACTIONLIST = 8;
	// NET_EXTENSIONAL_INERFACE
	public static final int TASK_NET_EXTENSIONAL = 9;
	// GetARDataTask
	public static final int TASK_GETARDATA = 10;
	// GetCategoriesTask
	public static final int TASK_GETCATEGORIES = 11;

	// GetARTivlesTask
	public static final int TASK_GETARTIVLES = 12;
	/**
	 * 13 and 14 are two URL-check ids whose names differ only in their suffix.
	 */
	public static final int TASK_CHECKURLSAFE360 = 13;
	public static final int TASK_CHECKURLSAFEQQ = 14;
	// QUERY_PRODUCTPRICE
	public static final int TASK_QUERY_PRODUCTPRICE = 15;
	// QUERY_PRODUCTINFO
	public static final int TASK_QUERY_PRODUCTINFO = 16;
	// QUERY_BRANCHSHOPINFO
	public static final int TASK_QUERY_BRANCHSHOPINFO = 17;
	// QUERY_STORECITYINFO
	public static final int TASK_QUERY_STORECITYINFO = 18;
	// QUERY_STOREDETAILINFO
	public static final int TASK_QUERY_STOREINFO = 19;
	// GetImageNewsCategoriesTask
	public static final int TASK_GET_IMAGENEWS_CATEGORIES = 20;
	// GetImageNewsArtivlesTask
	public static final int TASK_GET_IMAGENEWS_ARTIVLES = 21;
	// GetImageNewsListTask
	public static final int TASK_GET_IMAGENEWS_LIST = 22;
	// GetMemberActivityCategoriesTask
	public static final int TASK_GET_SMACTITVTY_CATEGORIES = 23;
	// GetMemberActivityArtivlesTask
	public static final int TASK_GET_SMACTITVTY_ARTIVLES = 24;
	// GetVideoCategoriesTask
	public static final int TASK_GET_VIDEO_CATEGORIES = 25;
	// GetVideoArtivlesTask
	public static final int TASK_GET_VIDEO_ARTIVLES = 26;
	// GetPromotionCategoriesTask
	public static final int TASK_GET_PROMOTION_CATEGORIES = 27;
	// GetPromotionArtivlesTask
	public static final int TASK_GET_PROMOTION_ARTIVLES = 28;
	// GetPosterImageListTask
	public static final int TASK_GET_POSTER_IMAGE_LIST = 29;
	// ANALYZE_BARCODE
	public static final int TASK_SCAN_COMPLETE_FI = 30;
	// ANALYZE_RELEVANCE
	public static final int TASK_FJ = 31;
	// ANALYZE_LIST
	public static final int TASK_SCAN_COMPLETE_FK = 32;
	// ANALYZE_COMPARE
	public static final int TASK_SCAN_COMPLETE_FL = 33;
	// ANALYZE_FEEDBACK
	public static final int TASK_FM = 34;
	// GETVCODE
	public static final int TASK_GETVCODE = 35;
	// VERIFYCODE
	public static final int TASK_VERIFYCODE = 36;
	// PROMOTION_POSTORDER
	public static final int TASK_PROMOTION_POSTORDER = 37;
	// ORDERPAY
	public static final int TASK_ORDERPAY = 38;
	// GETMYGROUPPURCHASE
	public static final int TASK_GETMYGROUPPURCHASE = 39;
	// GETMYORDER
	public static final int TASK_GETMYORDER = 40;
	// GETMYACTIVITY
	public static final int TASK_GETMYACTIVITY = 41;

	/**
	 * 42 to 48 keep their mixed-case name parts as they stand, and their values continue the
	 * one-step sequence.
	 */
	public static final int TASK_GET_Subscribe = 42;
	public static final int TASK_POST_Subscribe = 43;
	public static final int TASK_GET_addresslist = 44;

	public static final int TASK_POST_address = 45;

	public static final int TASK_DEL_address = 46;

	public static final int TASK_GET_usertask = 47;

	public static final int TASK_GET_sharenoti = 48;

	/**
	 * 49 to 52 come in category/article pairs, following the same pattern as 20/21, 23/24, 25/26
	 * and 27/28 above.
	 */
	public static final int TASK_GET_YXF_CATEGORIES = 49;
	public static final int TASK_GET_YXF_ARTIVLES = 50;
	public static final int TASK_GET_Tips_CATEGORIES = 51;
	public static final int TASK_GET_Tips_ARTIVLES = 52;

	/**
	 * 53 is the highest id, so a new task would take 54; reusing an existing value would leave
	 * BaseTask.equals to tell two tasks apart by their description alone.
	 */
	public static final int TASK_WXORDERPAY = 53;
}
