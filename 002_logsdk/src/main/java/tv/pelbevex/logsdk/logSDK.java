package tv.pelbevex.logsdk;

import android.util.Log;

public class logSDK {
	static {
		// Runs once when the class loads. If the native library is missing, loading fails with
		// UnsatisfiedLinkError before any method can be called.
		System.loadLibrary("logsdk");
	}
	
	private synchronized native boolean init(String serverAddr, String pelbevexID, String uuID, String channelID, String appKey);
	
	/**
	 * 
	 * type:1 直播日志，2：点播日志
	 * content 直播格式示例：1.1#20140523171000#1301#3650520#1#...##
	 
	 ##为多条日志的分割符
	 1.1	日志版本号
	 50kjhsdfyp	直播信号名称
 	 20140523171000	记录时间  yyyyMMddHHmmss 24小时格式
 	 1044	持续时长	单位秒，了解用户一般查看时长
	 用户IP	
 	 200	http状态
	 0-6位多余内容
	 */
	public synchronized native int logUpload(int type, String content);
	
	@Deprecated
	public synchronized native int sendLogger();
	
	@Deprecated
	public synchronized native int setLogFields(String key, String flag);
	
	public synchronized native int setLogFieldByKey(String key, String value);
	
	@Deprecated
	public synchronized native int setLoggerTag(String tag);
	
	@Deprecated
	public native int logger(String tag, String key, String value);
	
	private static logSDK sdk = null;
	private String LOG_TAG = "logsdk";
	private String JAR_VERSION = "V2.0.0";

    private logSDK() {

    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized logSDK getInstance() {
    	if (sdk == null) {
    		sdk = new logSDK();
    		
    	}
        return sdk;
    }
    
    public synchronized boolean sdkInit(String serverAddr, String pelbevexID, String uuID, String channelID, String appKey) {
    	// Rejects when both IDs are null or empty; either ID alone is enough.
    	if((null == pelbevexID || pelbevexID.isEmpty()) && (null == uuID || uuID.isEmpty())){
    		Log.i(LOG_TAG, "icntvid和uuid都为空，初始化失败");
    		return false;
    	}
    	Log.i(LOG_TAG, "logSDK JAR_VERSION: " + JAR_VERSION);

        return init(serverAddr, pelbevexID, uuID, channelID, appKey);//设置 服务器地址 用户账号 设备ID 渠道号 应用key
    }
    
    public synchronized native String getVersion();
    
}
