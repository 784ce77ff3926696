package com.util;

import com.alibaba.fastjson.JSON;
import com.tech.util.LogUtil;

/**
 * JSON 与数据类互转(字段名由数据类的 @JSONField 决定)
 */
public class JsonUtil {

	/**
	 * JSON 文本转成对象, 格式错误时返回 null
	 */
	public static <T> T stringToClass(String strJson, Class<T> cls) {
		try {
			return JSON.parseObject(strJson, cls);
		} catch (Exception e) {
			LogUtil.e("stringToClass " + cls.getSimpleName() + " failed: " + e.getMessage());
			return null;
		}
	}

	public static String objectToString(Object object) {
		return JSON.toJSONString(object);
	}
}
