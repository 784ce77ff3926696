/*
 * Converts JSON text to objects with fastjson. Non-static member classes need an enclosing
 * instance, so stringToClass sends them to a reflective binder instead of fastjson's own parser.
 * bind constructs the object, matches each field to a JSON key case-insensitively through findKey,
 * and hands the value to convert. convert recurses into typed lists and nested member classes and
 * passes everything else to fastjson's TypeUtils.cast.
 */
package com.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.tech.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 与数据类互转(字段名由数据类的 @JSONField 决定, 没有时按字段名, 不分大小写).
 * 界面里常把回复解析成自己的非静态内部类(字段不是 public): 这种类在这里按字段逐个填,
 * 外部对象为 null, 嵌套的内部类和列表同样处理.
 */
public class JsonUtil {

	/**
	 * JSON 文本转成对象, 格式错误时返回 null
	 */
	public static <T> T stringToClass(String strJson, Class<T> cls) {
		try {
			// A top-level call has no enclosing object, so bind is given null as outer.
			if (isInner(cls)) {
				return cls.cast(bind(JSON.parseObject(strJson), cls, null));
			}
			return JSON.parseObject(strJson, cls, Feature.SupportNonPublicField);
		} catch (Exception e) {
			LogUtil.e("stringToClass " + cls.getSimpleName() + " failed: " + e.getMessage());
			return null;
		}
	}

	public static String objectToString(Object object) {
		return JSON.toJSONString(object);
	}

	private static boolean isInner(Class<?> cls) {
		// Static nested and top-level classes return false.
		return cls.isMemberClass() && !Modifier.isStatic(cls.getModifiers());
	}

	private static Object bind(JSONObject json, Class<?> cls, Object outer) throws Exception {
		Object obj;
		if (isInner(cls)) {
			// An inner class's constructor takes the enclosing instance as a hidden first
			// parameter. The outer is passed only when it is an instance of the enclosing class,
			// and null otherwise.
			Constructor<?> ctor = cls.getDeclaredConstructor(cls.getEnclosingClass());
			ctor.setAccessible(true);
			obj = ctor.newInstance(cls.getEnclosingClass().isInstance(outer) ? outer : null);
		} else {
			Constructor<?> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			obj = ctor.newInstance();
		}
		// Walks up the superclass chain so inherited fields are filled too, the subclass's own
		// fields first.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Synthetic fields include the hidden reference to the enclosing instance, which
				// must not be overwritten from JSON.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				String key = findKey(json, field.getName());
				// A missing key or a JSON null leaves the field at its constructor default.
				if (key == null || json.get(key) == null) {
					continue;
				}
				field.setAccessible(true);
				field.set(obj, convert(json.get(key), field.getGenericType(), obj));
			}
		}
		return obj;
	}

	private static String findKey(JSONObject json, String name) {
		// The first key in iteration order that matches ignoring case wins.
		for (String key : json.keySet()) {
			if (key.equalsIgnoreCase(name)) {
				return key;
			}
		}
		return null;
	}

	private static Object convert(Object value, Type type, Object outer) throws Exception {
		// Type variables and wildcards fall back to Object.
		Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
				: type instanceof Class ? (Class<?>) type : Object.class;
		// Only a parameterized List is rebuilt element by element, and null elements stay null; a
		// raw List falls through to TypeUtils.cast.
		if (value instanceof JSONArray && List.class.isAssignableFrom(raw) && type instanceof ParameterizedType) {
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			List<Object> list = new ArrayList<>();
			for (Object element : (JSONArray) value) {
				list.add(element == null ? null : convert(element, item, outer));
			}
			return list;
		}
		// Member classes outside java.* are built through bind, static nested ones with their
		// no-arg constructor; top-level classes go to TypeUtils.cast.
		if (value instanceof JSONObject && raw.isMemberClass() && !raw.getName().startsWith("java.")) {
			return bind((JSONObject) value, raw, outer);
		}
		return TypeUtils.cast(value, type, ParserConfig.getGlobalInstance());
	}
}
