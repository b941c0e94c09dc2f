package com.norvino.ioc.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入控件
 * 
 * @InjectView(parentId = R.layout.activity_appintro, value = R.id.tv_name)
 *  TextView text;
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    /**
     * 注入的控件ID
     */
	int value();
    
    /**
     * 注入控件父级布局
     */
	int parentId() default 0;

}
