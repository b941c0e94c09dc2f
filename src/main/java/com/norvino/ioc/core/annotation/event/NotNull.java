package com.norvino.ioc.core.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注释该变量不能为空
 * 
 * 使用说明：
 *   @InjectView(R.id.acet_account)
 *    @NotNull
 *   private AutoCompleteTextView acet_account;
 * 
 * 该表达式：
 *   targetClass.getDeclaredField(field.getName()).getAnnotation(NotNull.class);
 *  可以获取到注解的NotNull实例
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotNull {}
