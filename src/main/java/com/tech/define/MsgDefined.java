/*
 * Defines the numeric vocabulary of a device, app and server messaging protocol as constants.
 * These cover frame start markers and 16-bit command words typed as char, then int codes for
 * face-library extension commands, IOT and push headers, JSON command numbers grouped under round
 * category bases, Android host commands, arm states and acknowledgement error codes. The class has
 * no state and no methods: senders write these values into frames or JSON, and receivers compare
 * incoming numbers against them, so both ends must use the same value for each name. Several names
 * share one value, so a lookup by value cannot tell those names apart.
 */
package com.tech.define;

/**
 * Holds only public static final fields with constant initializers, so each is a compile-time
 * constant that javac copies into every class that reads it. After a value here changes, every
 * class that uses it must be recompiled, or it keeps comparing against the old number. Nothing
 * here needs an instance.
 */
public class MsgDefined {

	/** 帧起始符 */
	public static final char ALL_HEAD = 0xaa55;
	/** 大数据包起始符 */
	public static final char HEAD_FLAG_LARGE = 0xaa44;
	/** 加固帧起始符 */
	public static final char DB_HEAD = 0x7e7d;
	/** 上线 */
	public static final char CP_MSG_ONLINE = 0x3000;
	/** 超时 */
	public static final char CMD_TIME_OUT = 0x2fff;
	/** 尝试发送登录失败 */
	public static final char CMD_LOGIN_FAIL = 0x3001;
	/** 搜索局域网设备 */
	public static final char CMD_SEARCH_DEV = 0x2ffe;

	/** 接收的数据错误 */
	public static final char CMD_RECV_DATA_WRONG = 0x2ffc;
	/** cms手动P2P发送完数据后结束 */
	public static final char CMD_P2P_INIT_FINISHED = 0x2ffd;

	/** 回放开始播放 */
	public static final char CMD_PLAYBACK_PLAY = 0x9903;
	/** 回放停止 */
	public static final char CMD_PLAYBACK_STOP = 0x9905;

	/** XML */
	public static final char CMD_XML = 0x1234;
	/** JSON */
	public static final char CMD_JSON = 0x1235;
	/** 由DB请求设备列表 */
	public static final char CMD_DB_REQ_DEV_LIST = 0x0008;

	/** 获取设备参数 */
	public static final char CMD_R_DEV_PARA = 0x9100;
	/** 由CMS向APP报警信息，该消息内容为xml格式，同时作为报警消息存储到介质中 */
	public static final char CMD_R_ALARMINFO = 0x9600;
	/** 设备答复/回复回放文件列表 */
	public static final char CMD_R_SEARCH_PLAYLIST = 0x9900;
	/** 用户帐号验证命令字 */
	public static final char CMD_REQ_LOGIN = 0x9a00;

	/** 控制烟感开关 */
	public static final char CMD_CTRL_SMOKE_SWITH = 0x9031;
	/** 获取烟感开关状态答复 */
	public static final char CMD_R_SMOKE_SWITH = 0x9030;

	/** 与手机大数据交互、请求交互命令 */
	public static final char CMD_R_LOG = 0x9700;

	/** 查询或由设备向APP报上季度分段录像时间点列表消息 */
	public static final char CMD_R_MONTH_FILETYPE = 0x9907;

	/** 厂商个性化定制命令，具体格式由厂商决定，由系统进行透传（message mq、网络） */
	public static final char CMD_DEV_EXT_CMD = 0xcc80;
	/** app和db交互（包括ios和android），smartcom控制命令。除smartcom控制、Android host控制命令之外的交互 */
	public static final char CMD_CMS_SMART_CMD = 0xa106;
	/** app和db交互（包括ios和android），smartcom控制命令，包括对于panel，endpoint控制，控制命令最终由DB转发给smartcom */
	public static final char CMD_CMS_SMART_CTRL = 0xa107;
	/** APP发送建立Host时发送的JSON请求命令 */
	public static final char CMD_ANDROID_HOST_JSON = 0xa10a;
	/** App JSON交互命令 */
	public static final char CMD_CMS_JSON = 0xee1e;

	/** 版本升级命令，只用于固件升级 */
	public static final char CMD_DEVICE_BIN = 0xa10e;

	/** 智能网关下的子设备命令，DB->CMS数据格式：ClientInfoFrameData|data(SmartSubDevFrameData)，CMS->DB数据格式：SmartSubDevHeadFrameData|data(SmartSubDevFrameData) */
	public static final char CMD_CMS_SMART_GATEWAY_SUB_DEV = 0x00df;
	/** 历史位置 */
	public static final char CMD_CMS_HISTORY_POS = 0x0f37;

	/** 读取设备信息命令 */
	public static final char CMD_R_DEV_INFO = 0x9800;
	/** 由DB向CMS推送的在线列表 */
	public static final char CMD_S_DEV_PART_PARA = 0xa101;
	/** 读取设备报警IO状态命令 */
	public static final char CMD_R_DEV_PART_PARA = 0x9101;
	/** P2P升级文件包 */
	public static final char CMD_DEVICE_BIN_NEW = 0xa20a;
	/** 读取设备当前画面大小 */
	public static final char CMD_R_DEV_PIC_SIZE = 0xab00;
	/** 设备上报当前面板状态 */
	public static final char CMD_R_PANEL_INFO = 0x9810;
	/** 智能网关或者面板状态传输包 */
	public static final char CMD_R_3G_INFO = 0x9b00;
	/** 移动传输协议 */
	public static final char CMD_ble_msg_json_req = 0x6001;
	/**
	 * Response code, one above the request code just before it (0x6001 to 0x6002). Like the other
	 * command words it is a char, which Java treats as unsigned 16 bits, so values such as 0xaa55
	 * fit without a cast. A frame field read as a signed short holds -21931 for 0xaa55 (43605 -
	 * 65536) and only equals the constant after masking with 0xffff.
	 */
	public static final char CMD_ble_msg_json_resp = 0x6002;
	/** 上报温湿度敏感器自动开关 */
	public static final char CMD_R_AUTOSW_STATUS = 0x9b01;
	/** 设备上报场景模式 */
	public static final char CMD_R_SCENE_MODE = 0x9b07;

	/** 人脸抓图流 */
	public static final int ENU_META_DATA_TYPE_SENSETIME_FACE_BODY_DETECT_RESULT = 100;
	/** 人脸抓图 */
	public static final int ENU_META_DATA_TYPE_SENSETIME_FACE_BODY_SNAPSHOT_PIC = 101;
	/** 脸部特征值 */
	public static final int ENU_META_DATA_TYPE_SENSETIME_FACE_FEATURE_RESULT = 102;
	/** showFace参数 */
	public static final int CONFIG_SENSETIME_DATA_MAGIC = 0xFACEB0D1;
	
	/** submaster不判断tcpheader，用JSON判断start end */
	public static final int FLAG_HEADER_JS = 0xFACEBAAF;

	/* 人脸库、人体检测相关扩展命令 */
	public static final int ENUM_EXT_CMD_ADD_FACE_TO_WHITE_LIST = -268435456;
	/**
	 * One above the white-list add code (-268435456 + 1). Through the edit codes, white and black
	 * variants alternate, and each black-list code is its white-list partner plus one. These are
	 * negative ints, so a 32-bit code taken off the wire must be kept as its raw int bits, not
	 * widened to a positive long, to compare equal.
	 */
	public static final int ENUM_EXT_CMD_ADD_FACE_TO_BLACK_LIST = -268435455;
	public static final int ENUM_EXT_CMD_DEL_FACE_IN_WHITE_LIST = -268435454;
	/**
	 * Delete pair is -268435454 for the white list and -268435453 for the black list; the edit
	 * pair follows at -268435452 and -268435451.
	 */
	public static final int ENUM_EXT_CMD_DEL_FACE_IN_BLACK_LIST = -268435453;
	public static final int ENUM_EXT_CMD_EDIT_FACE_IN_WHITE_LIST = -268435452;
	public static final int ENUM_EXT_CMD_EDIT_FACE_IN_BLACK_LIST = -268435451;
	/**
	 * Export start (-268435448) and import start (-268435446) are not adjacent to the edit codes
	 * or to each other. Code in this block must therefore be matched by exact value, never by
	 * looping over a dense range.
	 */
	public static final int ENUM_EXT_CMD_START_EXPORT_FACE_DB = -268435448;
	public static final int ENUM_EXT_CMD_START_IMPORT_FACE_DB = -268435446;
	/**
	 * Request codes ending in _REQ. Each has a matching _RESP code further down equal to the
	 * request plus 65537, for example -268435437 + 65537 = -268369900.
	 */
	public static final int ENUM_EXT_CMD_GET_AI_INPUT_IMAGE_SIZE_REQ = -268435437;
	public static final int ENUM_EXT_CMD_GET_EXTRACT_FACE_FEATURE_REQ = -268435436;
	/**
	 * Get and set of the body-detect alarm config are consecutive (-268435431, -268435430). Their
	 * responses at -268369894 and -268369893 keep the same get-then-set order and the same +65537
	 * offset.
	 */
	public static final int ENUM_EXT_CMD_GET_BODY_DETECT_ALARM_CONFIG_REG = -268435431;
	public static final int ENUM_EXT_CMD_SET_BODY_DETECT_ALARM_CONFIG_REG = -268435430;
	/**
	 * Clear request -268435428 pairs with CLEAR_FACE_DB_RESP at -268369891, again the request plus
	 * 65537.
	 */
	public static final int ENUM_EXT_CMD_CLEAR_FACE_DB_REQ = -268435428;
	/**
	 * Result codes for export and import start. They do not follow the +65537 request-to-response
	 * offset (-268435448 maps to -268369912, a difference of 65536), so each result must be looked
	 * up by name rather than computed from its request.
	 */
	public static final int ENUM_EXT_CMD_START_EXPORT_FACE_DB_RESULT = -268369912;
	/**
	 * One above the export result, keeping the export-then-import order of the start requests.
	 */
	public static final int ENUM_EXT_CMD_START_IMPORT_FACE_DB_RESULT = -268369911;
	/**
	 * One result code serves both the white-list and the black-list add requests. The delete and
	 * edit results below likewise each cover both lists.
	 */
	public static final int ENUM_EXT_CMD_ADD_FACE_RESULT = -268369910;
	/**
	 * Delete result -268369908 sits two above the add result; the value between them has no
	 * constant in this class.
	 */
	public static final int ENUM_EXT_CMD_DEL_FACE_RESULT = -268369908;
	public static final int ENUM_EXT_CMD_EDIT_FACE_RESULT = -268369907;
	/**
	 * Pairs with GET_AI_INPUT_IMAGE_SIZE_REQ by the +65537 offset: -268435437 + 65537 =
	 * -268369900.
	 */
	public static final int ENUM_EXT_CMD_GET_AI_INPUT_IMAGE_SIZE_RESP = -268369900;
	/**
	 * -268435436 + 65537 = -268369899, the response to GET_EXTRACT_FACE_FEATURE_REQ.
	 */
	public static final int ENUM_EXT_CMD_GET_EXTRACT_FACE_FEATURE_RESP = -268369899;
	public static final int ENUM_EXT_CMD_GET_BODY_DETECT_ALARM_CONFIG_RESP = -268369894;
	public static final int ENUM_EXT_CMD_SET_BODY_DETECT_ALARM_CONFIG_RESP = -268369893;
	/**
	 * Last of the _RESP codes; -268435428 + 65537 = -268369891.
	 */
	public static final int ENUM_EXT_CMD_CLEAR_FACE_DB_RESP = -268369891;
	/**
	 * Pushed export and import results are one apart (-268304384, -268304383), in the same
	 * export-then-import order as the start codes and their results.
	 */
	public static final int ENUM_EXT_CMD_PUSH_EXPORT_FACE_DB_RESULT = -268304384;
	public static final int ENUM_EXT_CMD_PUSH_IMPORT_FACE_DB_RESULT = -268304383;
	/**
	 * Stands alone, with no request or result partner among the constants here.
	 */
	public static final int ENUM_EXT_CMD_FACE_DB_TRANSFER = -268238848;

	/* 客户端请求注册 For IOT */
	public static final int HEADER_PUSH_REGIST = 3000;

	/* For IOT中的报警推送 */
	public static final int HEADER_PUSH_INFO = 3001;
	/* For IOT视频流推送 */
	public static final int HEADER_STREAM_INFO = 3003;
	/* For IOT存储相关事件，如绑定存储空间，磁盘状态改变消息 */
	public static final int HEADER_STORAGE_INFO = 3004;

	/* IOT 触发一批数据 */
	public static final int HEADER_ALL_CRYPT = 2000;
	/* IOT用户数据 */
	public static final int HEADER_ALL_BREAK = 2001;

	/* DEV->DB->IOT 设备数据包注册 */
	public static final int HEADER_IOT_REGIST = 4000;
	/* DEV->DB->IOT 设备上报报警事件 */
	public static final int HEADER_IOT_ALARM = 4001;
	/* DEV->DB->IOT 设备事件通知 */
	public static final int HEADER_IOT_NOTICE = 4002;
	/* DEV->DB->IOT 设备需要通知给APP的IOT消息 */
	public static final int HEADER_IOT_STATUS = 4003;
	/* DEV->DB->IOT 查询APP相关IOT数据 */
	public static final int HEADER_IOT_HOST = 4004;

	/* DB->IOT 触发 */
	public static final int HEADER_IOT_APP = 4100;
	/* DB->IOT 触发 */
	public static final int HEADER_IOT_SERVER = 4200;
	/* DB->IOT 视频流推送，由设备直接推给MED */
	public static final int HEADER_IOT_STREAM = 4300;
	/* DB->IOT 触发 */
	public static final int HEADER_IOT_STORAGE = 4400;

	/* 服务器注册于主控端客户端 */
	public static final int HEADER_AUTH_REGIST = 3002;

	// db透传
	public static final int JSON_CMD_LOCAL_LOGIN = 7400; // 登陆局域网设备
	/**
	 * Local-network codes 7400 to 7402 are consecutive: login, then face picture, then alarm
	 * picture.
	 */
	public static final int JSON_CMD_LOCAL_FACE_PIC = 7401; // 请求局域网人脸抓拍图片
	public static final int JSON_CMD_LOCAL_ALARM_PIC = 7402; // 请求局域网报警图片

	/**
	 * Local search and edit codes start at 7501 and run to 7503. They form a group separate from
	 * the 7400 login and picture codes.
	 */
	public static final int JSON_CMD_LOCAL_SEARCH_DEV = 7501;
	public static final int JSON_CMD_LOCAL_EDIT_DEV_NET = 7502;
	public static final int JSON_CMD_LOCAL_EDIT_DEV_PARA = 7503;

	/**
	 * In every get/set pair from here down to SET_WIFI_STA, the get code is odd and the set code
	 * is the next even number (7037 to 7038). Declarations are not in numeric order: 7067 to 7070
	 * appear before 7039.
	 */
	public static final int JSON_CMD_GET_ENCODE = 7037;
	public static final int JSON_CMD_SET_ENCODE = 7038;
	/**
	 * Image parameters (7067/7068) and IR-cut parameters (7069/7070) sit next to the arming
	 * schedule pair at 7071/7072. Together with the groups below, they complete an unbroken run of
	 * codes from 7001 through 7072.
	 */
	public static final int JSON_CMD_GET_IMAGE_PARAM = 7067;
	public static final int JSON_CMD_SET_IMAGE_PARAM = 7068;
	public static final int JSON_CMD_GET_IRCUT_PARAM = 7069;
	public static final int JSON_CMD_SET_IRCUT_PARAM = 7070;
	public static final int JSON_CMD_GET_OSD = 7039;
	public static final int JSON_CMD_SET_OSD = 7040;
	public static final int JSON_CMD_GET_MASK_PARA = 7041;// 获取遮盖参数
	public static final int JSON_CMD_SET_MASK_PARA = 7042;// 设置遮盖参数
	public static final int JSON_CMD_GET_MOTION_PARA = 7043;// 获取动检信息
	public static final int JSON_CMD_SET_MOTION_PARA = 7044;// 设置动检信息
	public static final int JSON_CMD_GET_TIMER_COLOR = 7045;// 获取定时调色参数
	public static final int JSON_CMD_SET_TIMER_COLOR = 7046;// 设置定时调色参数
	/**
	 * POE status (7047/7048) and POE network configuration (7065/7066) are two separate pairs with
	 * different codes.
	 */
	public static final int JSON_CMD_GET_POE_INFO = 7047;// 获取POE状态参数
	public static final int JSON_CMD_SET_POE_INFO = 7048;// 设置POE状态参数
	public static final int JSON_CMD_GET_TEL_ALARM_CENTER = 7049;// 获取接警中心电话
	public static final int JSON_CMD_SET_TEL_ALARM_CENTER = 7050;// 设置接警中心电话
	public static final int JSON_CMD_GET_DEV_VOLUME = 7051;// 获取设备音量
	public static final int JSON_CMD_SET_DEV_VOLUME = 7052;// 设置设备音量
	public static final int JSON_CMD_GET_ENCODE_VIDEO = 7053;// 获取视频编码信息
	public static final int JSON_CMD_SET_ENCODE_VIDEO = 7054;// 设置视频编码信息
	public static final int JSON_CMD_GET_AUTH_INFO = 7055;// 获取云平台授权码
	public static final int JSON_CMD_SET_AUTH_INFO = 7056;// 设置云平台授权码
	public static final int JSON_CMD_GET_CHECK_AI_RULE = 7057;// 获取智能检测规则
	public static final int JSON_CMD_SET_CHECK_AI_RULE = 7058;// 设置智能检测规则
	public static final int JSON_CMD_GET_CHECK_AREA_LINE = 7059;// 获取虚拟警戒区域
	public static final int JSON_CMD_SET_CHECK_AREA_LINE = 7060;// 设置虚拟警戒区域
	public static final int JSON_CMD_GET_ALARM_OUT = 7061;// 获取报警输出
	public static final int JSON_CMD_SET_ALARM_OUT = 7062;// 设置报警输出
	/**
	 * Distinct from the video emergency-phone pair at 7815/7816 further down. The two
	 * emergency-phone settings are separate commands with different codes.
	 */
	public static final int JSON_CMD_GET_EMERGENCY_PHONE_PARA = 7063;// 获取主动联网紧急电话
	public static final int JSON_CMD_SET_EMERGENCY_PHONE_PARA = 7064;// 设置主动联网紧急电话
	public static final int JSON_CMD_GET_POE_NET_PARA = 7065;// 获取POE网络配置
	public static final int JSON_CMD_SET_POE_NET_PARA = 7066;// 设置POE网络配置
	public static final int JSON_CMD_GET_ARMING_SCHEDULE = 7071; // 获取布防时间表
	public static final int JSON_CMD_SET_ARMING_SCHEDULE = 7072;// 设置布防时间表
	/**
	 * Codes from 7079 up lie outside the unbroken 7001 to 7072 run; 7073 to 7078 have no constants
	 * in this class.
	 */
	public static final int JSON_CMD_GET_PWD_GROUP = 7079;
	public static final int JSON_CMD_SET_PWD_GROUP = 7080;
	/**
	 * Alarm-function pair 7089/7090 is declared before the time-NTP pair 7087/7088, so the numeric
	 * order differs from the declaration order here.
	 */
	public static final int JSON_CMD_GET_ALARM_FUNC = 7089;
	public static final int JSON_CMD_SET_ALARM_FUNC = 7090;
	/**
	 * Time-NTP at 7087/7088 is a different pair from GET_NTP/SET_NTP at 7013/7014.
	 */
	public static final int JSON_CMD_GET_TIME_NTP = 7087;
	public static final int JSON_CMD_SET_TIME_NTP = 7088;
	/**
	 * The fence group takes codes in the 1800s, under the base JSON_CMD_FENCE = 1800, even though
	 * it is declared among the 70xx codes. The get/set pairs keep the odd-get, even-set rule:
	 * 1801/1802, 1803/1804, 1805/1806, 1807/1808.
	 */
	public static final int JSON_CMD_FENCE_GET_ZONE_SETTING = 1801; // 获取防区设置（IO输入输出等）
	public static final int JSON_CMD_FENCE_SET_ZONE_SETTING = 1802; // 设置防区设置（IO输入输出等）
	public static final int JSON_CMD_FENCE_GET_PARA = 1803;
	public static final int JSON_CMD_FENCE_SET_PARA = 1804;
	public static final int JSON_CMD_FENCE_GET_TIMER_CHANGE = 1805; // 获取定时布防参数
	public static final int JSON_CMD_FENCE_SET_TIMER_CHANGE = 1806; // 设置定时布防参数
	public static final int JSON_CMD_FENCE_GET_MODE = 1807;
	public static final int JSON_CMD_FENCE_SET_MODE = 1808;
	/**
	 * Codes 1809 through 1812 are single operations with no set partner: status, log, search and
	 * address change.
	 */
	public static final int JSON_CMD_FENCE_GET_STATUS = 1809;
	public static final int JSON_CMD_FENCE_GET_LOG = 1810;
	public static final int JSON_CMD_FENCE_SEARCH = 1811;
	public static final int JSON_CMD_FENCE_MODILY_ADDRESS = 1812; // 输入输出端口地址修改
	/**
	 * Area-status get (1813) and its control command (1814) return to the odd-get, even-set
	 * pairing.
	 */
	public static final int JSON_CMD_FENCE_GET_ARAE_STATUS = 1813; // 获取防区在线情况
	public static final int JSON_CMD_FENCE_SET_AREA_STATUS = 1814; // 对防区命令（撤布防、复位）

	/**
	 * The 78xx device group pairs are again odd get, even set. Example: gesture 7819/7820,
	 * statistics 7821/7822.
	 */
	public static final int JSON_CMD_GET_GESTURE_PARA = 7819;
	public static final int JSON_CMD_SET_GESTURE_PARA = 7820;
	public static final int JSON_CMD_GET_STATISTICS_PARA = 7821;
	public static final int JSON_CMD_SET_STATISTICS_PARA = 7822;
	public static final int JSON_CMD_GET_VOICE_TRIGGER_PARA = 7823;
	public static final int JSON_CMD_SET_VOICE_TRIGGER_PARA = 7824;
	public static final int JSON_CMD_GET_SWITCH_DURATION = 7825;
	public static final int JSON_CMD_SET_SWITCH_DURATION = 7826;
	/**
	 * Voice-awaken codes 7843/7844 are not next to the other 78xx pairs; 7827 to 7842 have no
	 * constants here.
	 */
	public static final int JSON_CMD_GET_VOICE_AWAKEN_PARA = 7843;
	public static final int JSON_CMD_SET_VOICE_AWAKEN_PARA = 7844;
	/**
	 * The 78xx block also starts at 7801 with Wi-Fi MCU parameters, followed by PIR at 7803/7804.
	 * It is declared after the 7819 to 7826 pairs.
	 */
	public static final int JSON_CMD_GET_WIFI_MCU_PARA = 7801;
	public static final int JSON_CMD_SET_WIFI_MCU_PARA = 7802;
	public static final int JSON_CMD_GET_DEV_PIR_PARA = 7803;
	public static final int JSON_CMD_SET_DEV_PIR_PARA = 7804;
	public static final int JSON_CMD_GET_VIDEO_EMERGENCY_PHONE_PARA = 7815;
	public static final int JSON_CMD_SET_VIDEO_EMERGENCY_PHONE_PARA = 7816;
	public static final int JSON_CMD_GET_MOTION_ENABLE_PARA = 7817;
	public static final int JSON_CMD_SET_MOTION_ENABLE_PARA = 7818;
	/**
	 * Video block pair 7813/7814 fills the gap below 7815, so the 78xx codes run 7801 to 7804 and
	 * 7813 to 7826.
	 */
	public static final int JSON_CMD_GET_VIDEO_BLOCK = 7813;
	public static final int JSON_CMD_SET_VIDEO_BLOCK = 7814;
	/**
	 * Codes 7027 to 7036 continue directly from SET_VIDEO_LOSS (7026) declared further down. The
	 * network, alarm and this group together form the 7001 upward sequence.
	 */
	public static final int JSON_CMD_GET_VIDEO_COLOR = 7027;// 获取视频色彩信息
	public static final int JSON_CMD_SET_VIDEO_COLOR = 7028;// 设置视频色彩信息
	public static final int JSON_CMD_GET_HUMAN_DETECT_PARA = 7029;
	public static final int JSON_CMD_SET_HUMAN_DETECT_PARA = 7030;
	public static final int JSON_CMD_GET_MASTER_PWD = 7031;// 获取主控端密码
	public static final int JSON_CMD_SET_MASTER_PWD = 7032;// 设置主控端密码
	public static final int JSON_CMD_GET_SEND_BY = 7033;// 获取发送邮件情况
	public static final int JSON_CMD_SET_SEND_BY = 7034;// 设置发送邮件信息
	/**
	 * Wi-Fi station get/set (7035/7036) differs from the access-point pair 7017/7018.
	 */
	public static final int JSON_CMD_GET_WIFI_STA = 7035;// 获取WIFI连接状态信息
	public static final int JSON_CMD_SET_WIFI_STA = 7036;// 连接/断开WIFI网络

	// 网络相关
	public static final int JSON_CMD_DEV_GET_NETWORK = 7001; // 获取网络参数
	/**
	 * Network-related pairs run 7001 to 7020, odd get and even set. Some names carry a DEV_ prefix
	 * and others do not; the prefix has no bearing on the numbering.
	 */
	public static final int JSON_CMD_DEV_SET_NETWORK = 7002; // 设置网络参数
	public static final int JSON_CMD_GET_PLATFORM = 7003; // 获取平台信息
	public static final int JSON_CMD_SET_PLATFORM = 7004; // 设置平台信息
	public static final int JSON_CMD_GET_TIME = 7005; // 获取时间信息
	public static final int JSON_CMD_SET_TIME = 7006; // 设置时间信息
	public static final int JSON_CMD_GET_EMAIL = 7007; // 获取邮件参数
	public static final int JSON_CMD_SET_EMAIL = 7008; // 设置邮件参数
	public static final int JSON_CMD_GET_SMS = 7009; // 获取短信参数
	public static final int JSON_CMD_SET_SMS = 7010; // 设置短信参数
	/**
	 * SIA parameters 7011/7012 sit within the same unbroken network run.
	 */
	public static final int JSON_CMD_DEV_GET_SIA = 7011; // 获取SIA参数
	public static final int JSON_CMD_DEV_SET_SIA = 7012; // 设置SIA参数
	/**
	 * Plain NTP parameters; the separate time-NTP pair uses 7087/7088.
	 */
	public static final int JSON_CMD_GET_NTP = 7013; // 获取NTP参数
	public static final int JSON_CMD_SET_NTP = 7014; // 设置NTP参数
	public static final int JSON_CMD_GET_MAINTENANCE = 7015; // 获取维护信息
	public static final int JSON_CMD_SET_MAINTENANCE = 7016; // 设置维护信息
	public static final int JSON_CMD_GET_WIFI_AP = 7017; // 获取AP参数
	public static final int JSON_CMD_SET_WIFI_AP = 7018; // 设置AP参数
	/**
	 * Mobile network pair 7019/7020 ends the network group. The alarm group continues at 7021.
	 */
	public static final int JSON_CMD_GET_MOBILE_NET = 7019; // 获取移动网络参数
	public static final int JSON_CMD_SET_MOBILE_NET = 7020; // 设置移动网络参数

	// 报警相关
	public static final int JSON_CMD_GET_ALARM_PARA = 7021; // 获取报警参数
	/**
	 * Alarm-related pairs 7021 to 7026 follow the network run with no gap.
	 */
	public static final int JSON_CMD_SET_ALARM_PARA = 7022; // 设置报警参数
	public static final int JSON_CMD_GET_TEL = 7023; // 获取报警电话
	public static final int JSON_CMD_SET_TEL = 7024; // 设置报警电话
	public static final int JSON_CMD_GET_VIDEO_LOSS = 7025; // 获取视频丢失参数
	public static final int JSON_CMD_SET_VIDEO_LOSS = 7026; // 设置视频丢失参数
	/**
	 * Values 1101 to 1104 are the same as JSON_CMD_AREA_LIST through JSON_CMD_AREA_EDIT declared
	 * further down. Either name yields the same number, and a switch over command codes can carry
	 * only one of each pair, because duplicate case constants do not compile.
	 */
	public static final int JSON_CMD_REQ_AREA_LIST = 1101;
	public static final int JSON_CMD_REQ_AREA_ADD = 1102;
	public static final int JSON_CMD_REQ_AREA_DEL = 1103;
	public static final int JSON_CMD_REQ_AREA_EDIT = 1104;
	
	//IPC 相关
	public static final int JSON_CMD_GET_VERSION = 7101;
	/**
	 * IPC commands run from 7101 to 7131 and are single operations, not get/set pairs.
	 */
	public static final int JSON_CMD_CHECK_UPGRADE = 7102;
	public static final int JSON_CMD_SURE_UPGRADE = 7103;
	public static final int JSON_CMD_TRIGGER_WARNING = 7104;
	public static final int JSON_CMD_CHECK_WARNING = 7105;
	/**
	 * Factory reset, reboot and shutdown are consecutive at 7106 to 7108.
	 */
	public static final int JSON_CMD_RESET_FACTORY = 7106;
	public static final int JSON_CMD_REBOOT = 7107;
	public static final int JSON_CMD_SHUTDOWN = 7108;
	/**
	 * Hard-disk list and format are 7109 and 7110.
	 */
	public static final int JSON_CMD_GET_HARD_DISK_LIST = 7109;
	public static final int JSON_CMD_FORMAT_HARD_DISK = 7110;
	public static final int JSON_CMD_SYNC_TIME = 7111;
	public static final int JSON_CMD_GET_LOG_ALARM = 7112;
	public static final int JSON_CMD_GET_LOG_CTRL = 7113;
	public static final int JSON_CMD_GET_LOG_SYSTEM = 7114;
	/**
	 * Playback queries by day, time axis and file list take 7115 to 7117.
	 */
	public static final int JSON_CMD_GET_PLAYBACK_DAY = 7115;
	public static final int JSON_CMD_GET_PLAYBACK_TIME_AXIS = 7116;
	public static final int JSON_CMD_GET_PLAYBACK_FILE_LIST = 7117;
	public static final int JSON_CMD_SET_PTZ = 7118;
	public static final int JSON_CMD_GET_CID = 7119;
	public static final int JSON_CMD_GET_SYNC_MSG_INFO = 7120;
	public static final int JSON_CMD_GET_SYNC_TIME_STATUS = 7121;
	/**
	 * Detail, forced control status, device info, video status and function info run 7122 to 7126.
	 */
	public static final int JSON_CMD_GET_DEV_DETAIL = 7122;
	public static final int JSON_CMD_FORCE_CTRL_STATUS = 7123;
	public static final int JSON_CMD_GET_DEV_INFO = 7124;
	public static final int JSON_CMD_GET_VIDEO_STATUS = 7125;
	public static final int JSON_CMD_GET_FUNCTION_INFO = 7126;
	/**
	 * Jumps from 7126 to 7128; 7127 has no constant in this class.
	 */
	public static final int JSON_CMD_GET_DEV_SHOW = 7128;
	public static final int JSON_CMD_GET_TIME_ZONE = 7129;
	public static final int JSON_CMD_GET_DEV_FAULT_LIST = 7130;
	/**
	 * Highest of the IPC run, at 7131.
	 */
	public static final int JSON_CMD_REQ_DELAY_SLEEP = 7131;

	/* ====================== JSON定义类别 ============================= */
	public static final int JSON_ALARM = 1000;
	/**
	 * Category bases sit just below the codes of their group. Host commands are 1901 to 1930,
	 * video 1501 to 1516, switch 1401 to 1409 and user 1081 to 1084. No codes between JSON_ALARM
	 * (1000) and JSON_USER (1080) are defined here.
	 */
	public static final int JSON_HOST = 1900; // 中控
	public static final int JSON_VIDEO = 1500; // 视频
	public static final int JSON_SWITCH = 1400; // 开关规则
	public static final int JSON_USER = 1080; // 用户
	
	/**
	 * The first four IOT JSON codes (5000 to 5003) follow the same order as HEADER_IOT_REGIST
	 * through HEADER_IOT_STATUS (4000 to 4003), each 1000 higher.
	 */
	public static final int JSON_IOT_REGIST = 5000;    //IOT注册
	public static final int JSON_IOT_ALARM = 5001;    //IOT来自设备的报警事件
	public static final int JSON_IOT_NOTICE = 5002;    //IOT来自设备的事件通知
	public static final int JSON_IOT_STATUS = 5003;    //IOT来自设备的需要通知给APP的消息
	/**
	 * Recognition codes 5004 to 5007 extend the IOT JSON run past the four that mirror the
	 * headers.
	 */
	public static final int JSON_IOT_FACE_RECOGNITION = 5004;    //IOT来自设备的脸部识别
	public static final int JSON_IOT_HUMAN_RECOGNITION = 5005;    //IOT来自设备的人体识别
	public static final int JSON_IOT_AREA = 5006;    //IOT来自设备的区域区域管理
	public static final int JSON_IOT_OBJECT_RECOGNITION=5007;		//IOT来自设备的物体识别
	/**
	 * Storage uses 5100, apart from the 5000 to 5007 device-event run.
	 */
	public static final int JSON_IOT_STORAGE = 5100;    //IOT来存储相关的消息
	
	/**
	 * Push codes run 9000 to 9009. 9000 is the registration; the rest are notification kinds.
	 */
	public static final int JSON_PUSH_REGIST = 9000;    // JSON 推送注册，客户端JSON注册完成后，保留JSON连接，当服务器有JSON消息发送时直接从JSON通道上发送给客户端
	public static final int JSON_PUSH_ALARM = 9001;		// 设备端报警推送
	public static final int JSON_PUSH_ONLINE = 9002;	// 设备上下线推送
	public static final int JSON_PUSH_STATUS = 9003;	// 设备状态变更
	public static final int JSON_PUSH_FACE_PIC = 9004;	// 脸部图片推送
	public static final int JSON_PUSH_PASSWORD_MODIFY= 9005;  //密码修改通知
	public static final int JSON_PUSH_PERMISSION_MODIFY=9006;	// 权限修改通知
	public static final int JSON_PUSH_ACCOUNT_DEL = 9007;	//帐号删除通知
	public static final int JSON_PUSH_RECEIVE_ALARM = 9008;	// 接警信息通知
	public static final int JSON_PUSH_ONE_KEY_AREA_CTRL = 9009;	//区域管理批量区域布撤防使用
	
	/**
	 * Stream codes cover 7301 to 7306. The alarm-video code 7304 is declared after the
	 * face-picture code 7305.
	 */
	public static final int JSON_CMD_STREAM_VIDEO = 7301; // 视频数据流
	public static final int JSON_CMD_STREAM_TALKBACK = 7302; // 对讲数据流
	public static final int JSON_CMD_STREAM_PLAYBACK = 7303; // 回放数据流
	public static final int JSON_CMD_STREAM_FACE_PIC = 7305; // 人脸图像数据流
	public static final int JSON_CMD_STREAM_ALARM_VIDEO = 7304; // 报警视频数据流
	public static final int JSON_CMD_STREAM_ALARM_PIC = 7306; // 报警图像数据流

	/**
	 * Request codes 7205 to 7207 fill the gap between the open codes (7201 to 7204) and the close
	 * codes (7208 to 7211). Together the three groups cover 7201 to 7211 with no holes.
	 */
	public static final int JSON_CMD_REQ_ALARM_VIDEO = 7205; // 请求报警视频通道
	public static final int JSON_CMD_REQ_FACE_PIC = 7206; // 人脸图像请求
	public static final int JSON_CMD_REQ_ALARM_PIC = 7207; // 报警图像请求
	
	/**
	 * Each close code is its open code plus 7: real video 7201 to 7208, real audio 7202 to 7209,
	 * talkback 7203 to 7210, playback 7204 to 7211.
	 */
	public static final int JSON_CMD_REQ_REAL_VIDEO_OPEN = 7201; // 实时视频打开
	public static final int JSON_CMD_REQ_REAL_AUDIO_OPEN = 7202; // 实时音频打开
	public static final int JSON_CMD_REQ_TALKBACK_OPEN = 7203; // 实时视频输出音频打开
	public static final int JSON_CMD_REQ_PLAYBACK_OPEN = 7204; // 历史录像打开
	/**
	 * Close codes keep the same video, audio, talkback, playback order as the open codes.
	 */
	public static final int JSON_CMD_REQ_REAL_VIDEO_CLOSE = 7208; // 实时视频关闭
	public static final int JSON_CMD_REQ_REAL_AUDIO_CLOSE = 7209; // 实时音频关闭
	public static final int JSON_CMD_REQ_TALKBACK_CLOSE = 7210; // 实时视频输出音频关闭
	public static final int JSON_CMD_REQ_PLAYBACK_CLOSE = 7211; // 历史录像关闭

	/**
	 * Area codes 1101 to 1108 sit under the base JSON_AREA = 1100. The first four repeat the
	 * values of the JSON_CMD_REQ_AREA_* names above.
	 */
	public static final int JSON_CMD_AREA_LIST = 1101; // 防区列表
	public static final int JSON_CMD_AREA_ADD = 1102; // 添加防区
	public static final int JSON_CMD_AREA_DEL = 1103; // 删除防区
	public static final int JSON_CMD_AREA_EDIT = 1104; // 编辑防区
	/**
	 * Arm and disarm control at 1105, followed by the status list and alarm-mode get/set at 1106
	 * to 1108.
	 */
	public static final int JSON_CMD_AREA_CTRL = 1105; // 布撤防
	public static final int JSON_CMD_AREA_STATUS_LIST = 1106; // 防区状态列表
	public static final int JSON_CMD_AREA_GET_ALARM_MODE = 1107; // 获取防区全局报警方式
	public static final int JSON_CMD_AREA_SET_ALARM_MODE = 1108; // 设置防区全局报警方式

	/**
	 * Third-party codes run 8100 to 8106. The user-type query comes first, then the zone
	 * add/edit/delete operations, then the map and camera-list queries.
	 */
	public static final int JSON_THIRD_GET_USER_TYPE = 8100; // 第三方获取用户类型
	public static final int JSON_THIRD_QUERY_ZONE_POS = 8101; // 第三方查询防区
	public static final int JSON_THIRD_ADD_ZONE_POS = 8102; // 第三方添加防区
	public static final int JSON_THIRD_EDIT_ZONE_POS = 8103; // 第三方编辑防区
	public static final int JSON_THIRD_DEL_ZONE_POS = 8104; // 第三方删除防区
	public static final int JSON_THIRD_QUERY_ZONE_MAP = 8105; // 第三方查询电子地图
	public static final int JSON_THIRD_QUERY_TERMINAL_IMAGE = 8106; // 第三方查询终端摄像机列表

	/**
	 * Base for device commands. The device list is 1201, the add/delete/edit and search codes are
	 * 1202 to 1209, and advanced settings are 1210/1211. The temperature and environment pairs are
	 * 1213 to 1216; 1212 has no constant here.
	 */
	public static final int JSON_CMD_DEV = 1200;
	public static final int JSON_CMD_DEV_GET_ADVANCED = 1210; // 获取高级设置
	public static final int JSON_CMD_DEV_SET_ADVANCED = 1211; // 设置高级设置

	public static final int JSON_CMD_REQ_DEV_ADD = 1202; // 添加设备
	public static final int JSON_CMD_REQ_DEV_DEL = 1203; // 删除设备
	public static final int JSON_CMD_REQ_DEV_EDIT = 1204; // 编辑设备
	/**
	 * Device search uses four consecutive codes, 1205 to 1208, with suffixes S, E, R and O. 1205
	 * starts the search and 1208 stops it.
	 */
	public static final int JSON_CMD_REQ_DEV_SEARCH_S = 1205; // 搜索设备
	public static final int JSON_CMD_REQ_DEV_SEARCH_E = 1206;
	public static final int JSON_CMD_REQ_DEV_SEARCH_R = 1207;
	public static final int JSON_CMD_REQ_DEV_SEARCH_O = 1208; // 停止搜索设备
	public static final int JSON_CMD_REQ_DEV_LIST = 1201; // 获取设备列表
	public static final int JSON_CMD_REQ_DEV_GET_INFO = 1209; // 获取设备详细报警信息

	/**
	 * Matches the 1801 to 1814 fence codes declared among the 70xx block above.
	 */
	public static final int JSON_CMD_FENCE = 1800;

	/**
	 * Device-side temperature and humidity get/set (1213/1214). The server-side pair uses
	 * 8517/8518.
	 */
	public static final int JSON_DEV_GET_TEMPERATURE_HUMIDITY = 1213; // 获取设备温湿度
	public static final int JSON_DEV_SET_TEMPERATURE_HUMIDITY = 1214; // 设置设备温湿度

	public static final int JSON_DEV_GET_ENV_STATUS = 1215; // 获取设备使用环境状态
	public static final int JSON_DEV_SET_ENV_STATUS = 1216; // 设置设备使用环境状态

	/**
	 * Video-channel codes run 1501 to 1516 under JSON_VIDEO = 1500.
	 */
	public static final int JSON_VIDEO_LIST = 1501; // 获取视频通道列表
	public static final int JSON_VIDEO_BIND = 1502; // 绑定视频通道子设备
	public static final int JSON_VIDEO_UNBIND = 1503; // 解绑视频通道子设备
	public static final int JSON_VIDEO_EDIT = 1504; // 编辑视频通道绑定子设备设置
	/**
	 * Camera search takes four consecutive codes, 1505 to 1508, with suffixes S, E, R and A.
	 */
	public static final int JSON_VIDEO_SEARCH_S = 1505; // 摄像机搜索操作
	public static final int JSON_VIDEO_SEARCH_E = 1506;
	public static final int JSON_VIDEO_SEARCH_R = 1507;
	public static final int JSON_VIDEO_SEARCH_A = 1508;

	/**
	 * Create (1509) follows a search and cancel (1510) abandons it. Both come right after the
	 * search codes.
	 */
	public static final int JSON_VIDEO_CREATE = 1509; // 搜索摄像机后，添加摄像机到视频通道
	public static final int JSON_VIDEO_CANCEL = 1510; // 取消添加摄像机

	public static final int JSON_VIDEO_GET_INSTALL = 1511; // 获取摄像机安装方式
	public static final int JSON_VIDEO_SET_INSTALL = 1512; // 设置摄像机安装方式

	public static final int JSON_VIDEO_ENABLE = 1513; // 设置视频通道开关

	/**
	 * Wi-Fi operations 1514 to 1516 close the video-channel run.
	 */
	public static final int JSON_VIDEO_SEARCH_WIFI = 1514; // 搜索周边WIFI
	public static final int JSON_VIDEO_CONFIG_WIFI = 1515; // 配置摄像机WIFI
	public static final int JSON_VIDEO_GET_WIFI_INFO = 1516; // 获取摄像机WIFI

	/**
	 * Three control codes, 1401 to 1403, carry the same comment. Each is a different number, so a
	 * receiver must accept each code it supports separately. The state query is 1409.
	 */
	public static final int JSON_SWITCH_CTRL = 1401; // 开关控制
	public static final int JSON_CMD_SWITCH_CTRL_EX = 1402; // 开关控制
	public static final int JSON_CMD_SWITCH_CTRL_OLD = 1403; // 开关控制
	public static final int JSON_CMD_SWITCH_GET = 1409; // 开关状态获取

	/**
	 * Base for the 1101 to 1108 area codes declared above.
	 */
	public static final int JSON_AREA = 1100;

	/**
	 * Host get/set pairs from 1901 to 1918 use odd get and even set (1901/1902 through 1917/1918).
	 * Codes 1919 and 1920 are single queries.
	 */
	public static final int JSON_HOST_GET_REMOTE = 1901; // 获取遥控器参数
	public static final int JSON_HOST_SET_REMOTE = 1902; // 设置遥控器参数
	public static final int JSON_HOST_GET_SENSOR = 1903; // 获取防区探头参数
	public static final int JSON_HOST_SET_SENSOR = 1904; // 设置防区探头参数
	public static final int JSON_HOST_GET_SWITCH = 1905; // 获取开关规则
	public static final int JSON_HOST_SET_SWITCH = 1906; // 设置开关规则
	public static final int JSON_HOST_GET_ZONE = 1907;
	public static final int JSON_HOST_SET_ZONE = 1908;
	public static final int JSON_HOST_GET_ZONE_INFO = 1909;
	public static final int JSON_HOST_SET_ZONE_INFO = 1910;
	public static final int JSON_HOST_GET_BYWAY = 1911;
	public static final int JSON_HOST_SET_BYWAY = 1912;

	public static final int JSON_HOST_GET_AREA_TIMER = 1913;
	public static final int JSON_HOST_SET_AREA_TIMER = 1914;

	public static final int JSON_HOST_GET_SWITCH_TIMER = 1915;
	public static final int JSON_HOST_SET_SWITCH_TIMER = 1916;

	public static final int JSON_HOST_GET_SWITCH_RELATE = 1917;
	public static final int JSON_HOST_SET_SWITCH_RELATE = 1918;

	public static final int JSON_HOST_GET_SWITCH_STATUS = 1919; // 获取开关当前状态
	public static final int JSON_HOST_GET_LOG = 1920; // 获取设备报警情况

	/**
	 * Set is declared before get here, but the numbering still follows the odd-get rule: get 1921,
	 * set 1922.
	 */
	public static final int JSON_HOST_SET_KEYBOARD_FAULT = 1922;
	public static final int JSON_HOST_GET_KEYBOARD_FAULT = 1921;

	/**
	 * Area telephone 1923/1924 and warning 1925/1926 continue the odd-get pairs. The zone-type
	 * query 1927 has no set partner.
	 */
	public static final int JSON_HOST_GET_AREA_TEL = 1923;
	public static final int JSON_HOST_SET_AREA_TEL = 1924;

	public static final int JSON_HOST_GET_WARNING = 1925;
	public static final int JSON_HOST_SET_WARNING = 1926;

	public static final int JSON_HOST_GET_ZONE_TYPE = 1927; // 获取防区类型

	/**
	 * List, add and delete for these devices are the last host codes, 1928 to 1930.
	 */
	public static final int JSON_HOST_GET_WL_DEV_LIST = 1928; // 无感设备列表
	public static final int JSON_HOST_ADD_WL_DEV = 1929; // 添加无感设备
	public static final int JSON_HOST_DEL_WL_DEV = 1930; // 删除无感设备

	/**
	 * User commands 1081 to 1084 list, add, delete and edit, under JSON_USER = 1080.
	 */
	public static final int JSON_USER_LIST = 1081; // 获取用户列表
	public static final int JSON_USER_ADD = 1082; // 增加用户
	public static final int JSON_USER_DEL = 1083; // 删除用户
	public static final int JSON_USER_EDIT = 1084; // 编辑用户

	/**
	 * Base for scene commands; 1301 to 1306 cover the list, control, delete and item
	 * list/add/edit.
	 */
	public static final int JSON_SCENE = 1300;
	public static final int JSON_SCENE_LIST = 1301; // 获取情景列表
	public static final int JSON_SCENE_CTRL = 1302; // 控制情景模式
	public static final int JSON_SCENE_DEL = 1303;
	public static final int JSON_SCENE_ITEM_LIST = 1304;
	public static final int JSON_SCENE_ITEM_ADD = 1305;
	public static final int JSON_SCENE_ITEM_EDIT = 1306;

	/**
	 * In the 13x0 to 13x2 codes, the tens digit picks the operation (1 list, 2 add, 3 edit) and
	 * the units digit picks the kind (0 timer, 1 relate, 2 manual). For example, 1321 is add
	 * relate and 1332 is edit manual.
	 */
	public static final int JSON_SCENE_ITEM_LIST_TIMER = 1310;
	public static final int JSON_SCENE_ITEM_ADD_TIMER = 1320;
	public static final int JSON_SCENE_ITEM_EDIT_TIMER = 1330;

	/**
	 * Relate kind: units digit 1 across list, add and edit.
	 */
	public static final int JSON_SCENE_ITEM_LIST_RELATE = 1311;
	public static final int JSON_SCENE_ITEM_ADD_RELATE = 1321;
	public static final int JSON_SCENE_ITEM_EDIT_RELATE = 1331;

	/**
	 * Manual kind: units digit 2 across list, add and edit.
	 */
	public static final int JSON_SCENE_ITEM_LIST_MANUAL = 1312;
	public static final int JSON_SCENE_ITEM_ADD_MANUAL = 1322;
	public static final int JSON_SCENE_ITEM_EDIT_MANUAL = 1332;
	
	/**
	 * One-key base 1600. Arm, stay, disarm and clear are 1601 to 1604, and the voltage and alarm
	 * codes are 1605 to 1607.
	 */
	public static final int JSON_CMD_ONE_KEY = 1600;
	public static final int JSON_CMD_ONE_KEY_ARM = 1601;
	public static final int JSON_CMD_ONE_KEY_STAY = 1602;
	public static final int JSON_CMD_ONE_KEY_DISARM = 1603;
	public static final int JSON_CMD_ONE_KEY_CLEAR = 1604;
	
	public static final int JSON_CMD_ONE_KEY_HIGH_VOLTAGE = 1605;
	public static final int JSON_CMD_ONE_KEY_LOW_VOLTAGE = 1606;
	public static final int JSON_CMD_ONE_KEY_ALARM = 1607;
	/**
	 * Value 1162, the same as the next constant. The two names compare equal and cannot both label
	 * cases in one switch.
	 */
	public static final int JSON_CMD_ONE_KEY_ALARM_CO=1162;
	public static final int JSON_CMD_ONE_KEY_ALARMC_CO=1162;
	
	/**
	 * Access base 1700. Index operations are 1701 to 1704 and user operations 1705 to 1708, each
	 * in add, delete, edit, search order.
	 */
	public static final int JSON_ACCESS = 1700;
	public static final int JSON_ACCESS_ADD_INDEX = 1701;
	public static final int JSON_ACCESS_DEL_INDEX = 1702;
	public static final int JSON_ACCESS_EDIT_INDEX = 1703;
	public static final int JSON_ACCESS_SEARCH_INDEX = 1704;
	
	public static final int JSON_ACCESS_ADD_USER = 1705;
	public static final int JSON_ACCESS_DEL_USER = 1706;
	public static final int JSON_ACCESS_EDIT_USER = 1707;
	public static final int JSON_ACCESS_SEARCH_USER = 1708;
	
	/**
	 * Group and time only have edit and search codes, 1709/1710 and 1711/1712.
	 */
	public static final int JSON_ACCESS_EDIT_GROUP = 1709;
	public static final int JSON_ACCESS_SEARCH_GROUP = 1710;
	
	public static final int JSON_ACCESS_EDIT_TIME = 1711;
	public static final int JSON_ACCESS_SEARCH_TIME = 1712;
	
	/**
	 * Remote open, user-list search and finger recording are single commands at 1713 to 1715.
	 */
	public static final int JSON_ACCESS_REMOTE_OPEN = 1713;
	public static final int JSON_ACCESS_SEARCH_USER_LIST = 1714;
	public static final int JSON_ACCESS_RECORD_FINGER = 1715;
	
	/**
	 * Attendance sits at 1720 inside the 17xx access range. User, department, position, passing
	 * right and shift mode each take five codes in the order list, info, add, delete, edit.
	 * Example: department delete = 1726 + 3 = 1729. Records have no info code, so they run 1746 to
	 * 1749 as list, add, delete, edit.
	 */
	public static final int JSON_ATTENDENCE = 1720;
	public static final int JSON_ATTENDENCE_USER_LIST = 1721;
	public static final int JSON_ATTENDENCE_USER_INFO = 1722;
	public static final int JSON_ATTENDENCE_USER_ADD = 1723;
	public static final int JSON_ATTENDENCE_USER_DEL = 1724;
	public static final int JSON_ATTENDENCE_USER_EDIT = 1725;
	public static final int JSON_ATTENDENCE_DEPARTMENT_LIST = 1726;
	public static final int JSON_ATTENDENCE_DEPARTMENT_INFO = 1727;
	public static final int JSON_ATTENDENCE_DEPARTMENT_ADD = 1728;
	public static final int JSON_ATTENDENCE_DEPARTMENT_DEL = 1729;
	public static final int JSON_ATTENDENCE_DEPARTMENT_EDIT = 1730;
	public static final int JSON_ATTENDENCE_POSITION_LIST = 1731;
	public static final int JSON_ATTENDENCE_POSITION_INFO = 1732;
	public static final int JSON_ATTENDENCE_POSITION_ADD = 1733;
	public static final int JSON_ATTENDENCE_POSITION_DEL = 1734;
	public static final int JSON_ATTENDENCE_POSITION_EDIT = 1735;
	public static final int JSON_ATTENDENCE_PASSING_RIGHT_LIST = 1736;
	public static final int JSON_ATTENDENCE_PASSING_RIGHT_INFO = 1737;
	public static final int JSON_ATTENDENCE_PASSING_RIGHT_ADD = 1738;
	public static final int JSON_ATTENDENCE_PASSING_RIGHT_DEL = 1739;
	public static final int JSON_ATTENDENCE_PASSING_RIGHT_EDIT = 1740;
	public static final int JSON_ATTENDENCE_SHIFT_MODE_LIST = 1741;
	public static final int JSON_ATTENDENCE_SHIFT_MODE_INFO = 1742;
	public static final int JSON_ATTENDENCE_SHIFT_MODE_ADD = 1743;
	public static final int JSON_ATTENDENCE_SHIFT_MODE_DEL = 1744;
	public static final int JSON_ATTENDENCE_SHIFT_MODE_EDIT = 1745;
	public static final int JSON_ATTENDENCE_RECORD_LIST = 1746;
	public static final int JSON_ATTENDENCE_RECORD_ADD = 1747;
	public static final int JSON_ATTENDENCE_RECORD_DEL = 1748;
	public static final int JSON_ATTENDENCE_RECORD_EDIT = 1749;

	/**
	 * Server area codes count down from 8499: add, delete, edit, query, count end at 8495. The
	 * device codes just below count up from 8500 in a different order.
	 */
	public static final int JSON_SERVER_ADD_AREA = 8499;
	
	public static final int JSON_SERVER_DEL_AREA = 8498;
	public static final int JSON_SERVER_EDIT_AREA = 8497;
	
	public static final int JSON_SERVER_QUERY_AREA = 8496;
	public static final int JSON_SERVER_COUNT_AREA=8495;

	
	/**
	 * Device query is declared first but has the highest value of its block. The order is add
	 * 8500, delete 8501, edit 8502, count 8503, query 8504.
	 */
	public static final int JSON_SERVER_QUERY_DEV = 8504;
	public static final int JSON_SERVER_ADD_DEV = 8500;
	public static final int JSON_SERVER_DEL_DEV = 8501;
	public static final int JSON_SERVER_EDIT_DEV = 8502;
	public static final int JSON_SERVER_COUNT_DEV = 8503;

	/**
	 * Account codes 8520 to 8524 use the same add, delete, edit, count, query order as the device
	 * codes.
	 */
	public static final int JSON_SERVER_ADD_ACCOUNT = 8520;
	public static final int JSON_SERVER_DEL_ACCOUNT = 8521;
	public static final int JSON_SERVER_EDIT_ACCOUNT = 8522;
	public static final int JSON_SERVER_COUNT_ACCOUNT = 8523;
	public static final int JSON_SERVER_QUERY_ACCOUNT = 8524;

	/**
	 * Alarm queries sit just below the area codes: query 8489, count 8488, day 8487, filtered
	 * query 8486, filtered count 8485.
	 */
	public static final int JSON_SERVER_QUERY_ALARM = 8489;

	/**
	 * Order codes put count first (8560) and query next (8561), then add, delete and edit at 8562
	 * to 8564. Confirm is 8565 and status query 8568.
	 */
	public static final int JSON_SERVER_ADD_ORDER = 8562;
	public static final int JSON_SERVER_DEL_ORDER = 8563;
	public static final int JSON_SERVER_EDIT_ORDER = 8564;
	public static final int JSON_SERVER_QUERY_ORDER = 8561;
	public static final int JSON_SERVER_COUNT_ORDER = 8560;
	public static final int JSON_SERVER_SURE_ORDER = 8565;
	public static final int JSON_SERVER_QUERY_STATUS_ORDER = 8568;

	/**
	 * Crypt and the two auth codes use 6000 to 6002, separate from the 85xx server range.
	 */
	public static final int JSON_SERVER_CRYPT = 6000;
	public static final int JSON_SERVER_DEV_AUTH = 6001;
	public static final int JSON_SERVER_CLIENT_AUTH = 6002;
	/**
	 * In these count/query pairs the query code is the count code plus one. SMS by device is
	 * 8554/8555, by user 8556/8557 and sent 8558/8559.
	 */
	public static final int JSON_SERVER_COUNT_SMS_BY_DEV = 8554;
	public static final int JSON_SERVER_COUNT_SMS_BY_USER = 8556;
	public static final int JSON_SERVER_COUNT_SMS_SEND = 8558;
	/**
	 * Telephone and SMS sending are 8547 and 8548, just below the SMS count/query block.
	 */
	public static final int JSON_SERVER_SEND_TEL = 8547;
	public static final int JSON_SERVER_SEND_SMS = 8548;
	public static final int JSON_SERVER_QUERY_SMS_BY_DEV = 8555;
	public static final int JSON_SERVER_QUERY_SMS_BY_USER = 8557;
	public static final int JSON_SERVER_QUERY_SMS_SEND = 8559;
	/**
	 * Consume events (8573/8574) and deductions by device (8575/8576) and by user (8577/8578)
	 * follow the same count-then-query pairing.
	 */
	public static final int JSON_SERVER_COUNT_CONSUME_EVENT = 8573;
	public static final int JSON_SERVER_COUNT_DEDUCT_BY_DEV = 8575;
	public static final int JSON_SERVER_COUNT_DEDUCT_BY_USER = 8577;
	public static final int JSON_SERVER_QUERY_CONSUME_EVENT = 8574;
	public static final int JSON_SERVER_QUERY_DEDUCT_BY_DEV = 8576;
	public static final int JSON_SERVER_QUERY_DEDUCT_BY_USER = 8578;
	
	/**
	 * Deduction settings take 8579, 8581 and 8582; 8580 has no constant in this class.
	 */
	public static final int JSON_SERVER_DEDUCT_SETTING = 8579;
	public static final int JSON_SERVER_DEDUCT_SETTING_BY_DEV = 8581;
	public static final int JSON_SERVER_DEDUCT_SETTING_BY_USER = 8582;
	
	/**
	 * Deduction and arrears queries run consecutively from 8583 to 8589.
	 */
	public static final int JSON_SERVER_QUERY_DEDUCT_BY_DEV_PRO = 8583;
	public static final int JSON_SERVER_QUERY_DEDUCT_BY_USER_PRO = 8584;
	public static final int JSON_SERVER_QUERY_ARREARS_ICCID = 8585;
	public static final int JSON_SERVER_QUERY_ARREARS_BY_IMEI = 8586;
	public static final int JSON_SERVER_QUERY_ARREARS_BY_ICCID = 8587;
	public static final int JSON_SERVER_QUERY_ARREARS_COUNT = 8588;
	public static final int JSON_SERVER_QUERY_ARREARS_INFO = 8589;
	/**
	 * Auth and storage codes use 8700 and 8704 to 8706. The 8701 to 8703 codes are declared
	 * further down.
	 */
	public static final int JSON_SERVER_QUERY_AUTH = 8700;
	public static final int JSON_SERVER_AUTH_STORAGE = 8704;
	public static final int JSON_SERVER_AUTH_UPDATE = 8705;
	public static final int JSON_SERVER_QUERY_STORAGE = 8706;
	public static final int JSON_SERVER_COUNT_ALARM = 8488;
	public static final int JSON_SERVER_COUNT_ALARM_FILTER = 8485;
	public static final int JSON_SERVER_DAY_ALARM = 8487;
	public static final int JSON_SERVER_QUERY_ALARM_FILTER = 8486;
	
	
	/**
	 * Payment confirmation at 8572 sits just below the consume-event counts at 8573.
	 */
	public static final int JSON_SERVER_SURE_PAY = 8572;
	
	/**
	 * Per-device settings run 8505 to 8514, continuing directly after the device count/query
	 * codes.
	 */
	public static final int JSON_SERVER_GET_ALARM_TIMER_DEV = 8505;
	public static final int JSON_SERVER_SET_ALARM_TIMER_DEV = 8506;
	public static final int JSON_SERVER_QUERY_DEV_SIMPLE = 8507;
	public static final int JSON_SERVER_GET_ALARM_TIMER_ONE = 8508;
	public static final int JSON_SERVER_SET_ALARM_TIMER_ONE = 8509;
	public static final int JSON_SERVER_GET_SMS_PHONE = 8510;
	public static final int JSON_SERVER_SET_SMS_PHONE = 8511;
	public static final int JSON_SERVER_GET_DEV_INFO_DETALI = 8512;
	public static final int JSON_SERVER_SET_DEV_INFO_DETALI = 8513;
	public static final int JSON_SERVER_DO_PRE_DISTRIBUTE = 8514;
	/**
	 * Server-side temperature and humidity pair, distinct from the device-side 1213/1214.
	 */
	public static final int JSON_SERVER_GET_TEMPERATURE_HUMIDITY = 8517;
	public static final int JSON_SERVER_SET_TEMPERATURE_HUMIDITY = 8518;
	public static final int JSON_SERVER_EDIT_ALARM_STATE = 8531;
	
	/**
	 * Function query 8530 precedes the alarm-state edit 8531. The club filter pair is 8528/8529.
	 */
	public static final int JSON_SERVER_GET_FUNCTION = 8530;
	public static final int JSON_SERVER_GET_CLUB_FILTER = 8528;
	public static final int JSON_SERVER_SET_CLUB_FILTER = 8529;
	/**
	 * SMS distribution and single-package query are 8550 and 8551.
	 */
	public static final int JSON_SERVER_DISTRIBUTE_SMS = 8550;
	public static final int JSON_SERVER_QUERY_SMS_ONE_PACKAGE = 8551;
	/**
	 * Arrears cost, pay, pay count and pay info run 8592 to 8595.
	 */
	public static final int JSON_SERVER_QUERY_ARREARS_COST = 8592;
	public static final int JSON_SERVER_QUERY_ARREARS_PAY = 8593;
	public static final int JSON_SERVER_ARREARS_PAY_COUNT = 8594;
	public static final int JSON_SERVER_ARREARS_PAY_INFO = 8595;
	
	
	/**
	 * The one-key timer (8599) is one below the one-key control (8600). Club send confirm and club
	 * device delete follow at 8601 and 8602.
	 */
	public static final int JSON_SERVER_ONE_KEY_CTRL = 8600;
	public static final int JSON_SERVER_ONE_KEY_TIMER = 8599;
	public static final int JSON_SERVER_CLUB_DEL_DEV = 8602;
	public static final int JSON_SERVER_CLUB_SURE_SEND = 8601;
	
	/**
	 * Feedback send and process are 8607/8608; the count and info queries are 8609/8610.
	 */
	public static final int JSON_SERVER_QUERY_FEEDBACK_COUNT = 8609;
	public static final int JSON_SERVER_QUERY_FEEDBACK_INFO = 8610;
	public static final int JSON_SERVER_SEND_FEEDBACK = 8607;
	public static final int JSON_SERVER_PROCESS_FEEDBACK = 8608;
	
	public static final int JSON_SERVER_MAP_KEY = 8614;
	
	/**
	 * Police-action orders use 8414 to 8420 in the order count, info, add, delete, edit, take,
	 * process.
	 */
	public static final int JSON_SERVER_POLICE_ACTION_ORDER_COUNT = 8414;
	public static final int JSON_SERVER_POLICE_ACTION_ORDER_INFO = 8415;
	public static final int JSON_SERVER_POLICE_ACTION_ORDER_ADD = 8416;
	public static final int JSON_SERVER_POLICE_ACTION_ORDER_DEL = 8417;
	public static final int JSON_SERVER_POLICE_ACTION_ORDER_EDIT = 8418;
	public static final int JSON_SERVER_POLICE_ACTION_ORDER_TAKE = 8419;
	public static final int JSON_SERVER_POLICE_ACTION_ORDER_PROCESS = 8420;
	
	/**
	 * Patrol codes are not contiguous: 8424/8425, then 8429/8430.
	 */
	public static final int JSON_SERVER_PATROL_CHECK_ORDER_COUNT= 8424;
	public static final int JSON_SERVER_PATROL_CHECK_ORDER_INFO= 8425;
	public static final int JSON_SERVER_PATROL_TOKEN_ORDER_PROCESS=8429;
	public static final int JSON_SERVER_PATROL_CHECK_ORDER_PROCESS=8430;
	
	/**
	 * Maintenance orders take 8432/8433, then 8437/8438.
	 */
	public static final int JSON_SERVER_MAINTENANCE_ORDER_COUNT=8432;
	public static final int JSON_SERVER_MAINTENANCE_ORDER_INFO=8433;
	public static final int JSON_SERVER_MAINTENANCE_ORDER_TOKEN =8437;
	public static final int JSON_SERVER_MAINTENANCE_ORDER_EDIT=8438;
	
	public static final int JSON_SERVER_POSITION_COUNT=8448;
	public static final int JSON_SERVER_POSITION_INFO=8449;
	
	/**
	 * Space codes run 8450 to 8455: count, info, add, delete, edit and info set.
	 */
	public static final int JSON_SERVER_SPACE_COUNT=8450;
	public static final int JSON_SERVER_SPACE_INFO=8451;
	public static final int JSON_SERVER_SPACE_ADD=8452;
	public static final int JSON_SERVER_SPACE_DEL=8453;
	public static final int JSON_SERVER_SPACE_EDIT=8454;
	public static final int JSON_SERVER_SPACE_INFO_SET=8455;
	
	/**
	 * Here get is the lower code (8458) and set the higher (8459), although set is declared first.
	 */
	public static final int JSON_SERVER_SET_DEV_NO_ALARM_NOTICE = 8459;
	public static final int JSON_SERVER_GET_DEV_NO_ALARM_NOTICE= 8458;
	
	
	/**
	 * Isolate codes 8800 to 8804 put count and query before add, delete and edit. This differs
	 * from the add-first order of the device block.
	 */
	public static final int JSON_SERVER_COUNT_ISOLATE=8800;
	public static final int JSON_SERVER_QUERY_ISOLATE=8801;
	public static final int JSON_SERVER_ADD_ISOLATE=8802;
	public static final int JSON_SERVER_DEL_ISOLATE=8803;
	public static final int JSON_SERVER_EDIT_ISOLATE=8804;
	
	/**
	 * Security code 8701, password reset 8702 and relay info 8703 fill the gap between 8700 and
	 * 8704.
	 */
	public static final int JSON_SERVER_GET_SECURITY_CODE = 8701;
	public static final int JSON_SERVER_GET_RELAY_INFO = 8703;
	public static final int JSON_SERVER_RESET_PWD = 8702;

	/**
	 * Shadow get/set are 8540/8541 and sensitivity get/set 8538/8539. In both pairs get is the
	 * lower code.
	 */
	public static final int JSON_SERVER_SET_DEV_SHADOW = 8541;
	public static final int JSON_SERVER_GET_DEV_SHADOW = 8540;
	public static final int JSON_SERVER_GET_SENSITIVITY_LEVEL = 8538;
	public static final int JSON_SERVER_SET_SENSITIVITY_LEVEL = 8539;
	
	/**
	 * Limit queries run 8543 to 8546. The setting-limit variants come first, then the plain limit
	 * queries.
	 */
	public static final int JSON_SERVER_QUERY_SETTING_LIMIT_BY_DEV_PRO=8543;
	public static final int JSON_SERVER_QUERY_SETTING_LIMIT_BY_USER_PRO=8544;
	public static final int JSON_SERVER_QUERY_LIMIT_BY_DEV_PRO = 8545;
	public static final int JSON_SERVER_QUERY_LIMIT_BY_USER_PRO = 8546;
	
	/**
	 * Coin codes run 8820 to 8826 consecutively.
	 */
	public static final int JSON_SERVER_COIN=8820;
	public static final int JSON_SERVER_COIN_PAY=8821;
	public static final int JSON_SERVER_COIN_PAY_COMMIT=8822;
	public static final int JSON_SERVER_COIN_QUERY_STATUS_ORDER=8823;
	public static final int JSON_SERVER_COIN_QUERY_INFO_ORDER=8824;
	
	public static final int JSON_SERVER_COIN_QUERY_PAY_COUNT=8825;
	public static final int JSON_SERVER_COIN_QUERY_PAY_INFO=8826;
	
	/**
	 * Android host codes are small ints in separate groups: areas 33 to 36, devices 49 to 55 (52
	 * has no constant), video 81 to 87 and one-click 112 to 114.
	 */
	public static final int ANDROID_HOST_CMD_REQ_AREA_LIST = 33;
	public static final int ANDROID_HOST_CMD_REQ_ADD_AREA = 34;
	public static final int ANDROID_HOST_CMD_REQ_REMORE_AREA = 35;
	public static final int ANDROID_HOST_CMD_REQ_EDIT_AREA = 36;
	public static final int ANDROID_HOST_CMD_REQ_AREA_DEV_LIST = 49;
	public static final int ANDROID_HOST_CMD_REQ_ADD_DEV = 50;
	public static final int ANDROID_HOST_CMD_REQ_REMORE_AREA_DEV = 51;
	public static final int ANDROID_HOST_CMD_REQ_START_SEARCH = 53;
	public static final int ANDROID_HOST_CMD_REQ_STOP_SEARCH = 54;
	public static final int ANDROID_HOST_CMD_SELECT_NEW_DEV = 55;
	
	/**
	 * Video-channel codes 81 to 87 follow the same list, bind, unbind, edit, search order as
	 * JSON_VIDEO 1501 to 1507.
	 */
	public static final int ANDROID_HOST_CMD_REQ_VIDEO_LIST = 81;
	public static final int ANDROID_HOST_CMD_REQ_BIND_VIDEO_CH = 82;
	public static final int ANDROID_HOST_CMD_REQ_UNBIND_VIDEO_CH = 83;
	public static final int ANDROID_HOST_CMD_REQ_EDIT_VIDEO_CH = 84;
	public static final int ANDROID_HOST_CMD_REQ_SEARCH_VIDEO_START = 85;
	public static final int ANDROID_HOST_CMD_REQ_SEARCH_VIDEO_END = 86;
	public static final int ANDROID_HOST_CMD_REQ_SEARCH_VIDEO_RESULT= 87;
	
	/**
	 * One-click arm, stay and disarm are 112 to 114, the same order as JSON one-key 1601 to 1603.
	 * ARM_STATUS numbers disarm, stay and arm as 1, 2 and 3, the reverse order, so converting a
	 * command into a status needs an explicit mapping, not an offset.
	 */
	public static final int ANDROID_HOST_CMD_REQ_ONE_CLICK_ARM = 112;
	public static final int ANDROID_HOST_CMD_REQ_ONE_CLICK_STAY = 113;
	public static final int ANDROID_HOST_CMD_REQ_ONE_CLICK_DISARM = 114;
	
	
	/**
	 * Arm states run 1 to 5. No constant is 0, so a zero status matches none of them.
	 */
	public static final int ARM_STATUS_DISARM =1;
	public static final int ARM_STATUS_STAY =2;
	public static final int ARM_STATUS_ARM =3;
	public static final int ARM_STATUS_CLEAR =4;
	public static final int ARM_STATUS_SOS =5;
	
	//错误码
	public static final int ACK_ERROR_SUCCESS = 0;
	/**
	 * Success is 0 and each failure code here is negative, from -1 down to -16, so a result below
	 * zero catches all of them. -1 is the general failure.
	 */
	public static final int ACK_ERROR_FAILURE = -1;
	
	/**
	 * String length checks: too long -2, too short -3, not the required exact length -4.
	 */
	public static final int ACK_ERROR_STR_OVER_LENGTH = -2;
	public static final int ACK_ERROR_STR_LOW_LENGTH = -3;
	public static final int ACK_ERROR_STR_EQUAL_LENGTH = -4;
	
	/**
	 * Integer range checks: above maximum -5, below minimum -6.
	 */
	public static final int ACK_ERROR_INT_OVER_MAX = -5;
	public static final int ACK_ERROR_INT_LOW_MIN = -6;
	
	/**
	 * Format and count checks take -7 to -9.
	 */
	public static final int ACK_ERROR_TIME_FORMAT = -7;
	public static final int ACK_ERROR_DOMAIN_FORMAT = -8;
	public static final int ACK_ERROR_ARRAY_COUNT = -9;
	
	/**
	 * Timeout, unsupported, communication and offline codes take -10 to -13.
	 */
	public static final int ACK_ERROR_CODE_TIMEOUT= -10;
	public static final int ACK_ERROR_SUPPORT= -11;
	public static final int ACK_ERROR_COMMUNICATION= -12;
	public static final int ACK_ERROR_OFFLINE= -13;
	
	/**
	 * Permission, unknown user and password codes are the last three, -14 to -16.
	 */
	public static final int ACK_ERROR_NO_PRIVAGE= -14;
	public static final int ACK_ERROR_NO_USER= -15;
	public static final int ACK_ERROR_PASSWORD= -16;

}
