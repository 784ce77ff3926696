/*
 * Holds integer status codes from login and connection attempts and turns them into Chinese
 * messages for display. Each of the two static methods serves one code family and uses a single
 * switch, returning null for any value it has no case for, so callers need a fallback for unknown
 * codes. Several constants in different groups share a value (-2, -9, -10, -20). A Java switch may
 * list each value only once, so a shared value gets exactly one message per method. The class
 * keeps no mutable state, and every member is a constant or a stateless static lookup.
 */
package com.zenratro;

/**
 * error转换为String类型
 */

public class ErrorCodeToStr {
	/**
	 * Codes 1 to 25 carry the same numbers as the GLNK_AUTH_ group below, with 3 skipped in both.
	 * The last three sit outside that run, and 0xa01 is 2561, the same integer as
	 * GLNK_AUTH_ERR_PROTOCAL.
	 */
	public static final int _RESPONSECODE_SUCC            =            1;
	public static final int _RESPONSECODE_USER_PWD_ERROR  =            2;
	public static final int _RESPONSECODE_PDA_VERSION_ERROR   =        4; 
	public static final int _RESPONSECODE_MAX_USER_ERROR  =            5;
	public static final int _RESPONSECODE_DEVICE_OFFLINE     =         6;
	public static final int _RESPONSECODE_DEVICE_HAS_EXIST     =       7;
	public static final int _RESPONSECODE_DEVICE_OVERLOAD     =        8;
	public static final int _RESPONSECODE_INVALID_CHANNLE      =       9;
	public static final int _RESPONSECODE_PROTOCOL_ERROR       =       10;
	public static final int _RESPONSECODE_NOT_START_ENCODE     =       11;
	public static final int _RESPONSECODE_TASK_DISPOSE_ERROR   =       12;
	public static final int _RESPONSECODE_CONFIG_ERROR         =       13;
	public static final int _RESPONSECODE_NOT_SUPPORT_TALK     =       14;
	public static final int _RESPONSECODE_TIME_ERROR           =       15;
	public static final int _RESPONSECODE_OVER_INDEX_ERROR     =       16;
	public static final int _RESPONSECODE_MEMORY_ERROR         =       17;
	public static final int _RESPONSECODE_QUERY_ERROR          =       18;	
	public static final int _RESPONSECODE_NO_USER_ERROR        =       19;
	public static final int _RESPONSECODE_NOW_EXITING          =       20;
	public static final int _RESPONSECODE_GET_DATA_FAIL        =       21;
	public static final int _RESPONSECODE_RIGHT_ERROR          =       22;	
	public static final int _RESPONSECODE_OPEN_LOCK_PWD_ERROR     =    23;
	public static final int _RESPONSECODE_NO_VIDEO             =       24;
	public static final int _RESPONSECODE_WIFI_CONFIG_FAILED   =       25;
	public static final int _RESPONSECODE_CRYPT_ERROR         =        0x20;
	public static final int _RESPONSECODE_CHANNEL_ERROR       =       0x1234;
	public static final int _RESPONSECODE_ERROR_OLD_VERSION   =       0xa01;	

	/**
	 * Authentication results read by getAuthErrStrByErrcode: 1 is success and 2 to 25 are failure
	 * reasons.
	 */
	public static final int GLNK_AUTH_SUCC                         = 1;
	public static final int GLNK_AUTH_USER_PWD_ERROR               = 2;
	public static final int GLNK_AUTH_PDA_VERSION_ERROR            = 4;
	public static final int GLNK_AUTH_MAX_USER_ERROR               = 5;
	public static final int GLNK_AUTH_DEVICE_OFFLINE               = 6;
	public static final int GLNK_AUTH_DEVICE_HAS_EXIST             = 7;
	public static final int GLNK_AUTH_DEVICE_OVERLOAD              = 8;
	public static final int GLNK_AUTH_INVALID_CHANNLE              = 9;
	public static final int GLNK_AUTH_PROTOCOL_ERROR               = 10;
	public static final int GLNK_AUTH_NOT_START_ENCODE             = 11;
	public static final int GLNK_AUTH_TASK_DISPOSE_ERROR           = 12;
	public static final int GLNK_AUTH_CONFIG_ERROR                 = 13;
	public static final int GLNK_AUTH_NOT_SUPPORT_TALK             = 14;
	public static final int GLNK_AUTH_TIME_ERROR                   = 15;
	public static final int GLNK_AUTH_OVER_INDEX_ERROR             = 16;
	public static final int GLNK_AUTH_MEMORY_ERROR                 = 17;
	public static final int GLNK_AUTH_QUERY_ERROR                  = 18;	 
	public static final int GLNK_AUTH_NO_USER_ERROR                = 19;
	public static final int GLNK_AUTH_NOW_EXITING                  = 20;
	public static final int GLNK_AUTH_GET_DATA_FAIL                = 21;
	public static final int GLNK_AUTH_RIGHT_ERROR                  = 22;	
	public static final int GLNK_AUTH_OPEN_LOCK_PWD_ERROR          = 23;
	public static final int GLNK_AUTH_NO_VIDEO                     = 24;
	public static final int GLNK_AUTH_WIFI_CONFIG_FAILED           = 25;

	/**
	 * -10 is also GLNK_CONN_LOGIN_FAILED, and 0xA01 is 2561 in decimal. Both lookup methods match
	 * -10 through this name and give it the same text.
	 */
	public static final int GLNK_AUTH_LOGIN_FAILED                 = -10;
	public static final int GLNK_AUTH_ERR_PROTOCAL                 = 0xA01;

	/**
	 * Connection results read by getConnErrStrByErrcode: zero, then small negatives for the gid
	 * and device-online checks.
	 */
	public static final int GLNK_CONN_OK                           =  0;
	public static final int GLNK_CONN_COMPANLYID_INVALID           =  -3;		//公司专用sdk,gid验证失败
	public static final int GLNK_CONN_DEV_OFFLINE                  =  -2;
	public static final int GLNK_CONN_GID_NOAUTH                   =  -1;
	
	/**
	 * The -41xx values sit below this -4000 base, and each has its own case. A -41xx value with no
	 * constant here, such as -4120, returns null.
	 */
	public static final int GLNK_CONN_SYS_ERRNO                    = -4000;	// 系统连接错误
	
	public static final int GLNK_CONN_REFUSED                      = -4111;		//连接被拒绝（一般为ip地址和端口号有误）
	public static final int GLNK_CONN_TIMEDOUT                      = -4110;	//连接超时
	
	public static final int GLNK_CONN_HOST_UNREACH                  = -4113;	//客户端在纯内网
	public static final int GLNK_CONN_NET_UNREACH                   = -4101;	//客户端网络未启用
	
	/**
	 * Forwarding, LBS, domain and network stages use the -5000s. Negative -5001 here and positive
	 * 5001 (GLNK_CONN_OPEN_ERR) are different codes told apart only by sign.
	 */
	public static final int GLNK_CONN_NO_UDPFWDSVR                 = -5001;		//连接失败（一般为无转发服务器）
	public static final int GLNK_CONN_NO_FWDSVR                    = -5000;
	
	public static final int GLNK_CONN_LBS_ERR                      = -5299;		//GID部署出错
	public static final int GLNK_CONN_LBS_NXDOMAIN                = -5300;
	public static final int GLNK_CONN_GOO_NXDOMAIN                 = -5303;
	public static final int GLNK_CONN_TO_DOMAIN                    = -5304;
	
	public static final int GLNK_CONN_NO_NETWORK                   = -5400;		//no network
	public static final int GLNK_CONN_ERR_LBS_CONN                 = -5401;		//lbs服务器连接错误
	public static final int GLNK_CONN_ERR_GOOSVR_CONN             = -5402;	//goo服务器连接错误
	public static final int GLNK_CONN_LAN_TIMEDOUT                 = -5403;		//内网连接超时
	public static final int GLNK_CONN_FWD_TIMEDOUT                = -5404;		//转发连接超时
	
	public static final int GLNK_CONN_AUTH_FAILED                  = -20;		//认证未通过
	
	/**
	 * Positive connection codes. 5110, 6110 and 7110 share their last three digits but each has
	 * its own case and message.
	 */
	public static final int GLNK_CONN_OPEN_ERR                     = 5001;		//打开连接失败
	public static final int GLNK_CONN_ERR                          = 5002;		//连接失败
	public static final int GLNK_CONN_LAN_TIMEOUT                  = 5110;		//内网连接超时
	public static final int GLNK_CONN_CLOSE_TOOFAST                = 5530;               
	public static final int GLNK_CONN_READ_TIMEOUT                 = 5540;               
	public static final int GLNK_CONN_DISCONNECTED                 = 5550;        	//状态修改成未连接
	
	public static final int GLNK_CONN_FWD_TIMEOUT                  = 6110;		//转发连接超时
	
	/**
	 * These repeat values found elsewhere: -9 as CONN_LOGIN_DISCONN and -10 as
	 * GLNK_AUTH_LOGIN_FAILED, so any of those names reads the same integer.
	 */
	public static final int GLNK_CONN_LOGIN_DISCONN                = -9;		//登录期间连接被中断
	public static final int GLNK_CONN_LOGIN_FAILED                 = -10;		//无登录信息返回,登录失败
	
	public static final int GLNK_CONN_DS_TIMEOUT                   = 7110;		//分发连接超时

	/**
	 * Short-named aliases: -20, -9 and -2 repeat GLNK_CONN_ values. -8 and 7111 are defined only
	 * here; -8 is matched in getAuthErrStrByErrcode and 7111 in getConnErrStrByErrcode.
	 */
	public static final int CONN_AUTH_FAILED                = -20;                //认证未通过
    public static final int CONN_LOGIN_DISCONN              = -9;				//登录期间连接被中断
    public static final int CONN_DEV_OFFLINE                = -2;              //设备离线
    public static final int CONN_SEE_NO_AUTH                = 7111;                 //web未授权观看
    public static final int CONN_LOGIN_CMD_ERR              = -8;				//登录协议出错
    
	/**
	 * Besides the GLNK_AUTH_ codes, this also accepts the connection-stage login codes -10, -9,
	 * -8, -2 and -20, so a login failure from either stage gets text. Anything unmatched, for
	 * example 3, 11 or 21, returns null.
	 */
	public static String getAuthErrStrByErrcode(int errcode)
	{
		String info = null;
		
		// Case labels must be distinct constant values. That is why -10 is listed once, under
		// GLNK_AUTH_LOGIN_FAILED, even though GLNK_CONN_LOGIN_FAILED has the same value.
		switch(errcode) {
		case GLNK_AUTH_LOGIN_FAILED: // -10
			info = "无登录信息返回,登录失败";
			break;
		case GLNK_CONN_LOGIN_DISCONN: // -9
			info = "登录期间连接被中断";
			break;
		case CONN_LOGIN_CMD_ERR: // -8
			info = "登录协议出错";
			break;
			
		case GLNK_CONN_DEV_OFFLINE: // -2
			info = "设备离线";
			break;
		case GLNK_CONN_AUTH_FAILED: // -20
			info = "认证失败";
			break;
		
		// 1 is the success code, so this method also returns text for a successful login, not only
		// for errors.
		case GLNK_AUTH_SUCC: // 1
			info = "登录设备成功";
			break;
		case GLNK_AUTH_USER_PWD_ERROR: // 2
			info = "用户名或密码错";
			break;
		case GLNK_AUTH_PDA_VERSION_ERROR: // 4
			info = "版本不一致";
			break;
		case GLNK_AUTH_MAX_USER_ERROR: // 5
			info = "超过最大用户数";
			break;
		case GLNK_AUTH_DEVICE_OFFLINE: // 6
			info = "设备已经离线";
			break;
		case GLNK_AUTH_DEVICE_HAS_EXIST: // 7
			info = "设备已经存在";
			break;
		case GLNK_AUTH_DEVICE_OVERLOAD: // 8
			info = "设备性能超载(设备忙)";
			break;
		case GLNK_AUTH_INVALID_CHANNLE:	// 9
			info = "设备不支持的通道";
			break;
		case GLNK_AUTH_PROTOCOL_ERROR: // 10
			info = "协议解析出错";
			break;
			
		// 11 (GLNK_AUTH_NOT_START_ENCODE) has no case, so passing 11 reaches default and returns
		// null.
		case GLNK_AUTH_TASK_DISPOSE_ERROR: // 12
			info = "任务处理过程出错";
			break;
		case GLNK_AUTH_CONFIG_ERROR: // 13
			info = "配置失败";
			break;
		case GLNK_AUTH_NOT_SUPPORT_TALK: // 14
			info = "不支持双向语音";
			break;
		case GLNK_AUTH_TIME_ERROR: // 15
			info = "搜索时间跨天";
			break;
		case GLNK_AUTH_OVER_INDEX_ERROR: // 16
			info = "索引超出范围";
			break;
		case GLNK_AUTH_MEMORY_ERROR: // 17
			info = "内存分配失败";
			break;
		case GLNK_AUTH_QUERY_ERROR: // 18
			info = "搜索失败";
			break;
		case GLNK_AUTH_NO_USER_ERROR: // 19
			info = "没有此用户";
			break;
		case GLNK_AUTH_NOW_EXITING: // 20
			info = "用户正在退出";
			break;

		// 21 (GLNK_AUTH_GET_DATA_FAIL) likewise has no case and returns null.
		case GLNK_AUTH_RIGHT_ERROR:	// 22
			info = "验证权限失败";
			break;
		case GLNK_AUTH_OPEN_LOCK_PWD_ERROR: // 23
			info = "开锁验证失败";
			break;
		case GLNK_AUTH_NO_VIDEO: // 24
			info = "当前通道无视频";
			break;
		case GLNK_AUTH_WIFI_CONFIG_FAILED: // 25
			info = "wifi配置失败";
			break;			
		// 2561 lies far outside the 1 to 25 run. Where it sits among the cases has no effect,
		// because switch matching does not depend on case order.
		case GLNK_AUTH_ERR_PROTOCAL: // 2561
			info = "登录协议不对";
			break;

		// An unknown code yields null rather than a generic message, so callers must check before
		// showing the text.
		default:
			info = null;
		}
		
		return info;
	}
	
	/**
	 * Follows the same switch-and-null pattern for connection-stage codes. It overlaps
	 * getAuthErrStrByErrcode on -10, -9, -2 and -20. For -9 and -20 the two methods return
	 * different wording, so the text depends on which method the caller picks.
	 */
	public static String getConnErrStrByErrcode(int errcode)
	{
        String info = null;
        
		switch(errcode) {
		case GLNK_CONN_GID_NOAUTH: // -1
			info = "非法gid";
			break;
		
		case GLNK_CONN_COMPANLYID_INVALID: // -3
			info = "gid验证失败(公司专用sdk)";
			break;
		case GLNK_CONN_DEV_OFFLINE: // -2
			info = "设备离线";
			break;
		// -10 is matched here through its auth-group name and gives the same text as in
		// getAuthErrStrByErrcode.
		case GLNK_AUTH_LOGIN_FAILED: // -10
			info = "无登录信息返回,登录失败";
			break;
		case GLNK_CONN_LOGIN_DISCONN: // -9
			info = "登录过程中,连接被设备主动断开";
			break;
		case GLNK_CONN_DS_TIMEOUT: // 7110
			info = "分发连接超时";
			break;
		case CONN_SEE_NO_AUTH: // 7111
			info = "web未授权观看";
			break;
		case GLNK_CONN_FWD_TIMEOUT: // 6110
			info = "转发连接超时";
			break;
		case GLNK_CONN_LAN_TIMEOUT: // 5110
			info = "内网连接超时";
			break;
			
		case GLNK_CONN_AUTH_FAILED: // -20
			info = "登录设备验证失败";
			break;
		case GLNK_CONN_ERR_LBS_CONN: // -5401
			info = "LBS没有连接上,超时";
			break;
		case GLNK_CONN_ERR_GOOSVR_CONN: // -5402
			info = "GooSvr没有连接上,超时";
			break;
		case GLNK_CONN_LAN_TIMEDOUT: // -5403
			info = "内网sdk,没有连接上,超时";
			break;
		case GLNK_CONN_FWD_TIMEDOUT: // -5404
			info = "设备转发,超时";
			break;		
		case GLNK_CONN_NO_NETWORK: // -5400
			info = "wifi配置失败";
			break;			
		case GLNK_CONN_LBS_NXDOMAIN: // -5300
			info = "lbs服务器域名错误";
			break;
		case GLNK_CONN_LBS_ERR: // -5299
			info = "GID部署出错";
			break;
		case GLNK_CONN_GOO_NXDOMAIN: // -5303
			info = "goo服务器域名错误";
			break;
		case GLNK_CONN_TO_DOMAIN: // -5304
			info = "域名解析超时";
			break;
		// -5000 and -5001 fall through to one shared message. No other case in either method
		// shares a branch this way.
		case GLNK_CONN_NO_FWDSVR: // -5000
		case GLNK_CONN_NO_UDPFWDSVR: // -5001
			info = "无转发服务器";
			break;		
		case GLNK_CONN_SYS_ERRNO: // -4000
			info = "系统连接错误";
			break;
		case GLNK_CONN_TIMEDOUT: // -4110
			info = "连接超时";
			break;
			
		case GLNK_CONN_HOST_UNREACH: // -4113
			info = "客户端在纯内网";
			break;	
		case GLNK_CONN_REFUSED: // -4111
			info = "IP地址或端口错误";
			break;			
		case GLNK_CONN_NET_UNREACH: // -4101
			info = "客户端网络未启用";
			break;			
		// Positive 5001, unlike -5001 above: the sign alone picks which message is returned.
		case GLNK_CONN_OPEN_ERR: // 5001
			info = "打开连接出错";
			break;
		case GLNK_CONN_ERR: // 5002
			info = "连接时出错";
			break;		
			
		case GLNK_CONN_CLOSE_TOOFAST: // 5530
			info = "客户端登录成功后，连接马上被断开";
			break;
		case GLNK_CONN_READ_TIMEOUT: // 5540
			info = "读取超时";
			break;
		case GLNK_CONN_DISCONNECTED: // 5550
			info = "连接被断开";
			break;
		// Zero also has a case and returns text, so a result of 0 is never reported as null.
		case GLNK_CONN_OK: // 0
			info = "连接已断开";
			break;
			
		// Any code without a case, such as -4 or 5003, returns null.
		default:
		    info = null;			
		}
		
		return info;
	}
	
}
