/*
 * Holds the app's shared constants: integer type and state codes, string keys, tab names, a
 * test/debug switch, the server base address, the endpoint URLs, and cache directory paths.
 * Nothing here holds mutable state. Only ServerConfig.getBaseUrl computes a value, and ApiUrls
 * builds each endpoint from it once, when ApiUrls is first loaded. The relative directory strings
 * under PathConstants repeat the paths FileUtils appends to the external storage root.
 */
package com.torvivex.hawa.tools;

public class AppConstants {

	/**
	 * These are distinct integer codes compared by value. The numbering leaves gaps, and TYPE_FOUR
	 * and TYPE_FIFTEEN are declared further down, so a new code must be checked against every
	 * TYPE_ value to avoid a clash.
	 */
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_TEN = 10;

	public static final int TYPE_ELEVEN = 11;

	public static final int TYPE_TWELVE = 12;

	public static final int TYPE_THIRTEEN = 13;

	/**
	 * STATE_ONE and STATE_TWO share the values 1 and 2 with TYPE_ONE and TYPE_TWO, so a state and
	 * a type can only be told apart by where they are used, not by value.
	 */
	public static final int STATE_ONE = 1;
	public static final int STATE_TWO = 2;
	/**
	 * This action name is matched as text, so a change here must be mirrored wherever the same
	 * action string is compared.
	 */
	public static final String SAVE_USER_ACTION = "saveUser";
	public static final int TYPE_FOUR = 4;

	public static final int TYPE_FIFTEEN = 15;
	/**
	 * Tab identifiers are compared as strings. TIMELINE_DESC_TAB is a separate value, so an equals
	 * check against TIMELINE_TAB does not match it.
	 */
	public static final String HOT_TAB = "HOT";
	public static final String TIMELINE_TAB = "TIMELINE";
	public static final String TIMELINE_DESC_TAB = "TIMELINE_DESC";

	/**
	 * For these key strings, the value, not the constant name, is what gets stored or passed.
	 * Changing a value breaks anything written under the old key.
	 */
	public static final String PHONE_NUMBER_KEY = "phone_number";
	public static final String VERIFY_TYPE_KEY = "verify_type";

	public static final String MAIN_ADVICE_KEY = "main_advice";
	// 栏目Id
	public static final String POST_CHANNEL_ID_KEY = "post_channel_id";
	// 栏目名称
	public static final String POST_CHANNEL_NAME_KEY = "post_channel_name";
	public static final String LOADING_URL_KEY = "loading_url";
	// jpush推送的附加数据
	public static final String JPUSH_EXTRAS_KEY = "jpush_extras";
	/** 要用到accountId 参数的 */
	public static final String IS_NEED_ACCOUNT_ID_KEY = "isNeedAccountId";

	/** 判断是否为测试或 debug 模式 */
	public static class FeatureFlags {
		/**
		 * Both flags are compile-time false, so code guarded by isTestMode() or isDebugMode() does
		 * not run in this build. The getters only return these fields.
		 */
		private static final boolean TEST_MODE = false;
		private static final boolean DEBUG_MODE = false;

		public static boolean isTestMode() {
			return TEST_MODE;
		}

		public static boolean isDebugMode() {
			return DEBUG_MODE;
		}
	}

	/** 服务器配置参数 基本url */
	public static final class ServerConfig {

		/** 默认的服务器id */
		public static final String DEFAULT_ID = "100000";

		/** 获取服务器基地址 */
		public static String getBaseUrl() {
			// Reads the JVM system property hawa.server on each call and falls back to a fixed
			// default address when it is unset. A change to the property only reaches callers that
			// call this method afterwards.
			return System.getProperty("hawa.server", "http://api.calendar-service.example");
		}
	}

	/**
	 * Each URL is concatenated from getBaseUrl() in the static initializer, so the base is
	 * captured the first time ApiUrls is used; later changes to hawa.server do not alter these
	 * fields. Every URL ends with '?' so query parameters can be appended directly.
	 * ACCOUNT_INFO_URL and ACCOUNT_INFO_ACTION_URL build the identical address.
	 */
	public static final class ApiUrls {
		/** user内容接口 */
		public static final String PULL_USER_DATA_URL = ServerConfig.getBaseUrl() + "/api/userData/pullUserData.json?";
		public static final String PUSH_USER_DATA_URL = ServerConfig.getBaseUrl() + "/api/userData/pushUserData.json?";

		/** 设备初始化 */
		public static final String DEVICE_INIT_URL = ServerConfig.getBaseUrl() + "/api/device/init.json?";

		public static final String ACCOUNT_RECEIVE_URL = ServerConfig.getBaseUrl() + "/api/account/receive.json?";
		/** 检查账号是否绑定过 */
		public static final String CHECK_BIND_URL = ServerConfig.getBaseUrl() + "/api/account/checkBind.json?";

		/** 广告图片信息 地址 */
		public static final String AD_PIC_URL = ServerConfig.getBaseUrl() + "/api/ad/getPic.json?";
		public static final String RESET_TOKEN_URL = ServerConfig.getBaseUrl() + "/api/account/resetToken.json?";

		/** 获取账号信息 */
		public static final String ACCOUNT_INFO_URL = ServerConfig.getBaseUrl() + "/api/accountAction/getAccountInfo.json?";

		/** 贴子列表 */
		public static final String COTERIE_LIST_URL = ServerConfig.getBaseUrl() + "/api/coterie/list.json?";
		/** 回复列表 */
		public static final String COTERIE_REPLY_LIST_URL = ServerConfig.getBaseUrl() + "/api/coterie/replyList.json?";
		/** 获取子频道接口 */
		public static final String COTERIE_CATEGORY_LIST_URL = ServerConfig.getBaseUrl() + "/api/coterie/categoryList.json?";
		/** 发表贴子 */
		public static final String COTERIE_PUBLISH_SUBJECT_URL = ServerConfig.getBaseUrl() + "/api/coterie/publicSubject.json?";

		/** 贴子回复 接口 */
		public static final String COTERIE_REPLY_URL = ServerConfig.getBaseUrl() + "/api/coterie/reply.json?";
		/** 加载贴子 接口 */
		public static final String LOAD_COTERIE_URL = ServerConfig.getBaseUrl() + "/api/coterie/loadCoterie.json?";
		/** 添加收藏接口 */
		public static final String COTERIE_ADD_COLLECTION_URL = ServerConfig.getBaseUrl() + "/api/coterie/addCollection.json?";
		/** 取消收藏接口 */
		public static final String COTERIE_REMOVE_COLLECTION_URL = ServerConfig.getBaseUrl() + "/api/coterie/removeCollection.json?";
		/** 收藏 列表接口 */
		public static final String COLLECTED_LIST_URL = ServerConfig.getBaseUrl() + "/api/collection/listCollected.json?";
		/** 贴子 举报 接口 */
		public static final String COTERIE_REPORT_URL = ServerConfig.getBaseUrl() + "/api/coterie/reportIt.json?";
		/** tip 获取子频道接口 */
		public static final String TIP_CATEGORY_LIST_URL = ServerConfig.getBaseUrl() + "/api/tip/categoryList.json?";
		/** tip 列表接口 */
		public static final String TIP_LIST_URL = ServerConfig.getBaseUrl() + "/api/tip/list.json?";

		/** 更新用户设置 */
		public static final String UPDATE_USER_SETTING_URL = ServerConfig.getBaseUrl() + "/api/accountAction/updateUserSetting.json?";
		/** 关注 */
		public static final String FOLLOW_URL = ServerConfig.getBaseUrl() + "/api/accountAction/follow.json?";

		/** 取消关注 */
		public static final String UNFOLLOW_URL = ServerConfig.getBaseUrl() + "/api/accountAction/unFollow.json?";

		/** 查看粉丝 */
		public static final String LIST_FANS_URL = ServerConfig.getBaseUrl() + "/api/accountAction/listFans.json?";

		/** 查看关注 */
		public static final String LIST_FOLLOWED_URL = ServerConfig.getBaseUrl() + "/api/accountAction/listFollowed.json?";

		/** 查看账号信息 */
		public static final String ACCOUNT_INFO_ACTION_URL = ServerConfig.getBaseUrl() + "/api/accountAction/getAccountInfo.json?";

		/** 拉黑名单 */
		public static final String ADD_BLACK_LIST_URL = ServerConfig.getBaseUrl() + "/api/accountAction/addBlackList.json?";
		/** 解除黑名单 */
		public static final String REMOVE_BLACK_LIST_URL = ServerConfig.getBaseUrl() + "/api/accountAction/removeBlackList.json?";
		/** 读取黑名单列表 */
		public static final String GET_BLACK_LIST_URL = ServerConfig.getBaseUrl() + "/api/accountAction/getBlackList.json?";

		/** 上传贴子 */
		public static final String COTERIE_UPLOAD_URL = ServerConfig.getBaseUrl() + "/api/coterie/upload.json?";
		/** 获取最新推荐 */
		public static final String LATEST_RECOMMEND_URL = ServerConfig.getBaseUrl() + "/api/coterie/lastestRecommend.json?";

		/**取消自己的某条贴子 */
		public static final String CANCEL_SUBJECT_URL = ServerConfig.getBaseUrl() + "/api/coterie/cancelSubject.json?";
		/**取消自己的某条回复 */
		public static final String COTERIE_CANCEL_REPLY_URL = ServerConfig.getBaseUrl() + "/api/coterie/cancelReply.json?";
		
		/**tip 评论 */
		public static final String TIP_COMMENT_URL = ServerConfig.getBaseUrl() + "/api/tip/comment.json?";
		
		/**tip 添加收藏接口*/
		public static final String TIP_ADD_COLLECTION_URL = ServerConfig.getBaseUrl() + "/api/tip/addCollection.json?";
		/** tip 取消收藏接口 */
		public static final String TIP_REMOVE_COLLECTION_URL = ServerConfig.getBaseUrl() + "/api/tip/removeCollection.json?";
		/** tip 举报 接口 */
		public static final String TIP_REPORT_URL = ServerConfig.getBaseUrl() + "/api/tip/reportIt.json?";
		/** 加载tip 接口 */
		public static final String LOAD_TIP_URL = ServerConfig.getBaseUrl() + "/api/tip/loadTip.json?";
	
		/**获取tip 评论列表*/
		public static final String TIP_COMMENT_LIST_URL = ServerConfig.getBaseUrl() +"/api/tip/commentList.json?";
	
		/**更新用户 接口*/
		public static final String UPDATE_USER_INFO_URL = ServerConfig.getBaseUrl() +"/api/account/updateUserInfo.json?";
		
		/**意见反馈接口*/
		public static final String FEEDBACK_URL = ServerConfig.getBaseUrl() +"/api/feedback/postFeedback.json?";
		
		/**检查是否最新版本接口*/
		public static final String LAST_APK_URL = ServerConfig.getBaseUrl() +"/api/apk/lastApk.json?";
		
		/**查询最新消息接口*/
		public static final String LAST_ACCOUNT_MESSAGE_URL = ServerConfig.getBaseUrl() +"/api/message/getLastAccountMessage.json?";
	
		/**取消自己某条评论*/
		public static final String TIP_REMOVE_COMMENT_URL = ServerConfig.getBaseUrl() +"/api/tip/removeComment.json?";
	}

	/**
	 * The mode codes 0 to 3 are the same numbers FileUtils.getCacheDirectory branches on (0
	 * avatar, 1 low, 2 high, 3 voice), and the cache strings below match the paths it builds. That
	 * method uses literals rather than these constants, so both places must be changed together.
	 */
	public static class PathConstants {
		public static final int MODE_ZERO = 0;
		public static final int MODE_ONE = 1;
		public static final int MODE_TWO = 2;
		public static final int MODE_THREE = 3;

		/**
		 * These paths start with '/' and are meant to be appended straight to the external storage
		 * root string, not joined with File.separator.
		 */
		public static final String AVATAR_CACHE_DIR = "/hawa/cache/avatar";
		public static final String LOW_CACHE_DIR = "/hawa/cache/low";
		public static final String HIGH_CACHE_DIR = "/hawa/cache/high";

		public static final String TEMP_DIR = "/hawa/temp";
		public static final String WELCOME_DIR = "/hawa/welcome";

		public static final String LOG_DIR = "/hawa/log";
		/**
		 * Only VOICE_CACHE_DIR ends with '/', so a file name can follow it directly; the other
		 * paths need a separator first.
		 */
		public static final String VOICE_CACHE_DIR = "/hawa/cache/voice/";
	}
}
