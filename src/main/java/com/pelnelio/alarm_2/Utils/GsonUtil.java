package com.pelnelio.alarm_2.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson工具
 */
public class GsonUtil {

	/** JSON数组转成对象列表 */
	public static <T> List<T> jsonToBeanList(String json, Class<T> clazz) {
		// A generic T is erased at run time, so TypeToken.getParameterized builds the
		// List-of-clazz type explicitly. For example, AllOperators.class gives a List of
		// AllOperators.
		return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}
}
