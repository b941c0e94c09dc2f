package com.norvino.ioc.core.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入点击事件
 * 
 * 使用说明：
 *   @OnClick({R.id.btn_ok, R.id.btn_cancel})
 *   public void click(View view) {}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    /**
     * 绑定点击事件的控件ID
     */
    int[] value();
}
