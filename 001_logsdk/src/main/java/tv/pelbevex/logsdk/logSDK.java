package tv.pelbevex.logsdk;

import android.util.Log;

public class logSDK {

	private static logSDK sdk = null;
	private String LOG_TAG = "logsdk"; // 客户端日志上报SDK
	private String JAR_VERSION = "V2.0.3"; // 这个jar包的版本号

	/**
	 * Lazy singleton guarded by the class lock.
	 */
	public static synchronized logSDK getInstance() {
		if (sdk == null) {
			sdk = new logSDK();
		}
		return sdk;
	}

	// server 日志上报服务器
	// icntvid 和 uuid二选一，不能都为空
	// channelID 和 appKey 可以为空，appkey 不为空时，它代表客户端是已经备案的客户端
	public synchronized boolean sdkInit(String server, String icntvid,
			String uuid, String channelID, String appKey) {
		// Null and empty strings count the same, so either ID alone is enough; the native init is
		// never reached with both missing.
		if ((null == icntvid || 0 >= icntvid.length())
				&& (null == uuid || 0 >= uuid.length())) {
			Log.i(LOG_TAG, "icntvid和uuid都为空，初始化失败");
			return false;
		}
		Log.i(LOG_TAG, "logSDK JAR_VERSION: " + JAR_VERSION);
		return init(server, icntvid, uuid, channelID, appKey);
	}

	// 基础日志上报，对应客户管理平台 type为2 的日志，可上传自定义类型的日志
	// logType 日志类型，0：json， 1：pingback, 所有的字段都由客户设定，但必须是字符串
	public synchronized native int logUpload(int logType, String json);

	// 高级功能API，增加对应客户管理平台 type为1类型的日志，此类日志字段需要预先设定，
	// 且需要在管理端对字段进行审核，通过后才能按字段进行查询，此接口只支持 Pingback 格式
	public synchronized native int setLogFieldByKey(String key, String value);

	// 获取动态库的版本号
	public synchronized native String getVersion();
	
	//************************* 以下是旧版接口****************************************************************************
	// 高级功能API，设置日志类型到配置文件, key 不能为空
	// LOG_FLAG_LABEL = 0,
	// LOG_FLAG_ALL = 1,
	// LOG_FLAG_LABEL_ALL_END = 2,
	// LOG_FLAG_PART_END = 3, // 此flag 不管value是否为空，都会记录
	// LOG_FLAG_ALL_END = 4
	@Deprecated
	public synchronized native int setLogFields(String key, String flag);

	// 高级功能API，设置日志 Tag，默认为App
	@Deprecated
	public synchronized native int setLoggerTag(String tag);

	// 高级功能API，用于上报日志到服务器，基础版的客户应该使用 logUpload() 上报
	// key 用于标示日志的类型，在管理平台以模块名显示，以供筛选; value 为上报的日志值
	@Deprecated
	public native int logger(String tag, String key, String value);

	@Deprecated
	// 高级功能API，设置JSON直接上报日志
	public synchronized native int sendLogger();

	/**
	 * Reached only through sdkInit, after the ID check.
	 */
	private synchronized native boolean init(String server, String icntvid,
			String uuid, String channelID, String appKey);
	
	private logSDK() {

	}

	static {
		// Loads the native library when the class is first used; the native methods above need it,
		// and a missing library fails class loading here.
		System.loadLibrary("logsdk");
	}
}
