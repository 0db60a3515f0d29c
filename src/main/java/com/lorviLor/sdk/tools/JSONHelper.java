package com.lorviLor.sdk.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns beans into JSON and back through their public fields, the field names being the JSON keys.
 * A field that a subclass declares again hides the superclass one when writing; reading fills both.
 */
public class JSONHelper {

	public static String toJSON(Object obj) {
		if (obj instanceof JSONObject) {
			return obj.toString();
		}
		try {
			return toJSONObject(obj).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "{}";
		}
	}

	private static JSONObject toJSONObject(Object obj) throws JSONException, IllegalAccessException {
		JSONObject jo = new JSONObject();
		Set<String> names = new HashSet<String>();
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				// listener fields are left out
				if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || !names.add(field.getName())
						|| (field.getType().isInterface() && !Map.class.isAssignableFrom(field.getType()))) {
					continue;
				}
				Object value = toJSONValue(field.get(obj));
				if (value != null) {
					jo.put(field.getName(), value);
				}
			}
		}
		return jo;
	}

	private static Object toJSONValue(Object value) throws JSONException, IllegalAccessException {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject) {
			return value;
		}
		if (value instanceof Map) {
			return new JSONObject((Map<?, ?>) value);
		}
		return toJSONObject(value);
	}

	public static <T> T parseObject(String json, Class<T> clazz) throws JSONException {
		return parseObjectWithJo(new JSONObject(json), clazz);
	}

	public static <T> T parseObject(JSONObject jo, Class<T> clazz) throws JSONException {
		return parseObjectWithJo(jo, clazz);
	}

	public static <T> T parseObjectWithJo(JSONObject jo, Class<T> clazz) throws JSONException {
		T obj;
		try {
			obj = clazz.newInstance();
		} catch (Exception e) {
			throw new JSONException("can not create " + clazz.getName());
		}
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || Modifier.isFinal(mod) || !jo.has(field.getName())) {
					continue;
				}
				try {
					field.set(obj, fromJSONValue(jo, field.getName(), field.getType()));
				} catch (IllegalAccessException e) {
					throw new JSONException(e.getMessage());
				}
			}
		}
		return obj;
	}

	private static Object fromJSONValue(JSONObject jo, String name, Class<?> type) throws JSONException {
		if (jo.isNull(name) && !type.isPrimitive()) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			return jo.getInt(name);
		} else if (type == long.class || type == Long.class) {
			return jo.getLong(name);
		} else if (type == double.class || type == Double.class) {
			return jo.getDouble(name);
		} else if (type == float.class || type == Float.class) {
			return (float) jo.getDouble(name);
		} else if (type == boolean.class || type == Boolean.class) {
			return jo.getBoolean(name);
		} else if (type == String.class) {
			return jo.getString(name);
		} else if (Map.class.isAssignableFrom(type)) {
			JSONObject map = jo.getJSONObject(name);
			HashMap<String, String> values = new HashMap<String, String>();
			for (Iterator<String> keys = map.keys(); keys.hasNext();) {
				String key = keys.next();
				values.put(key, map.getString(key));
			}
			return values;
		} else if (type == Object.class) {
			return jo.get(name);
		}
		return parseObjectWithJo(jo.getJSONObject(name), type);
	}
}
