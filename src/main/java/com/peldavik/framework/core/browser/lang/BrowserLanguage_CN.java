/*
 * Chinese default text for the browser's dialogs, progress, menus and pickers, kept in public
 * static fields that are not final, so any code in the process can replace a value and every later
 * reader sees the new one. Fields are grouped by prefix: PROGRESS_, TITLE_, MESSAGE_, ACTION_,
 * CONFIRM_ and PREFIX_ hold single strings, and the others hold arrays.
 */
package com.peldavik.framework.core.browser.lang;

/**
 * Chinese defaults of every BrowserLanguage field, copied by name in BrowserLanguageInterface.init.
 */
public class BrowserLanguage_CN {
	public static String PROGRESS_WAITING = "请稍候......";
	public static String PROGRESS_ONGOING = "正在处理......";
	public static String PROGRESS_FINISH = "完成";
	/**
	 * The upload and download texts end with a space, so a file name can be appended directly.
	 */
	public static String PROGRESS_UPLOAD = "上传文件 ";
	public static String PROGRESS_DOWNLOAD = "下载文件 ";
	public static String PROGRESS_CONNECT = "连接中......";
	public static String PROGRESS_STARTING = "正在启动......";
	public static String PROGRESS_STOP = "停止......";
	public static String PROGRESS_WAITING_FOR_SERVER = "正在等待服务器响应......";
	public static String PROGRESS_REFRESH_FINISH = "刷新完成";

	public static String TITLE_PROGRESS = "进度";
	public static String TITLE_MENU = "菜单";
	public static String TITLE_SELECT = "请选择";
	public static String TITLE_ERROR = "错误";
	public static String TITLE_CONFIRM = "确认";
	public static String TITLE_ALERT = "提示";
	public static String TITLE_COLOR_PICKER = "选择颜色";
	public static String TITLE_COLOR_SLIDER = "调节颜色";
	public static String TITLE_HISTORY = "历史记录";
	public static String TITLE_ABOUT = "关于";
	/**
	 * Rows have different lengths (4, 3, 3 here and 3, 2, 3 in COUNTRIES), so a lookup must check
	 * each row's own length.
	 */
	public static String[][] CITIES = { { "北京", "上海", "天津", "重庆" }, { "杭州", "宁波", "温州" }, { "武汉", "宜昌", "襄阳" } };
	public static String[][] COUNTRIES = { { "中国", "日本", "韩国" }, { "美国", "加拿大" }, { "英国", "法国", "德国" } };

	public static String MESSAGE_RESUBMIT = "是否重新提交？";
	public static String MESSAGE_PAGE_EXPIRED = "页面已过期，请刷新。";
	public static String MESSAGE_RESTART = "需要重新启动才能生效。";
	public static String MESSAGE_WEAK_NETWORK = "网络信号较弱，请稍后再试。";
	public static String ACTION_SELECT_ALL = "全选";
	public static String ACTION_COPY = "复制";
	public static String ACTION_OPEN = "打开";
	public static String ACTION_VIEW = "查看";
	public static String ACTION_SAVE = "保存";
	public static String ACTION_DELETE = "删除";
	public static String ACTION_BACK = "后退";
	public static String ACTION_FORWARD = "前进";
	public static String ACTION_NEWFOLDER = "新建文件夹";
	public static String ACTION_RELOAD = "刷新";
	public static String ACTION_NEWWINDOW = "新窗口";
	public static String ACTION_UNSELECT_ALL = "取消全选";
	public static String ACTION_QUIT = "退出";
	public static String ACTION_RESTART = "重新启动";
	public static String ACTION_SUBMIT = "提交";
	public static String ACTION_FAVORITE = "收藏";
	public static String ACTION_SHARE = "分享";
	public static String ACTION_RECOVER = "恢复";
	public static String ACTION_SETUP = "设置";
	public static String ACTION_CLEAR = "清除";

	public static String CONFIRM_RESTART = "确定要重新启动吗？";
	public static String CONFIRM_QUIT = "确定要退出吗？";
	public static String CONFIRM_UNINSTALL = "确定要卸载吗？";

	/**
	 * Each prefix ends with a full-width colon, so its value can follow directly.
	 */
	public static String PREFIX_AUTHOR = "作者：";
	public static String PREFIX_EMAIL = "邮箱：";
	public static String PREFIX_HOMEPAGE = "主页：";

	public static String PREFIX_TIME_TOTAL = "总时间：";
	public static String PREFIX_TIME_REST = "剩余时间：";

	public static String MESSAGE_HOME_SETUP = "设为主页";
	public static String MESSAGE_NEW_FOLDER_NAME = "请输入新文件夹名称";

	public static String[] SEXES = { "男", "女" };
	/**
	 * Twelve entries starting from the rat; for a year y, (y - 4) % 12 picks its animal, e.g. 2020
	 * gives 0.
	 */
	public static String[] ANIMALES = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	/**
	 * Index 0 is Sunday, so a Calendar.DAY_OF_WEEK value (SUNDAY is 1) needs 1 subtracted.
	 */
	public static String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	/**
	 * Twelve signs in order, with Aries at index 0.
	 */
	public static String[] STARS = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
}
