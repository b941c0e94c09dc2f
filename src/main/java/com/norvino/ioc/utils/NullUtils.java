/*
 * Reports whether a reflected field carries the runtime-retained @NotNull marker; a null Field
 * argument throws NullPointerException.
 */
package com.norvino.ioc.utils;

import com.norvino.ioc.core.annotation.event.NotNull;

import java.lang.reflect.Field;

/**
 * 空值注解@NotNull工具
 */
public class NullUtils {
	
	/**
	 * 字段是否有@NotNull注解
	 * @param field
	 * @return 是否有@NotNull注解
	 */
	public static boolean isNotNull(Field field) {
		return field.getAnnotation(NotNull.class) != null;
	}
	
}
