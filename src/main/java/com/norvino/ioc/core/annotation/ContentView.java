/*
 * Marks a class with one int, a layout resource id per its example; RUNTIME retention keeps it
 * readable through reflection while the app runs.
 */
package com.norvino.ioc.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入布局
 * 
 * 例如：
 *    @ContentView(R.layout.activity_appintro)
 *     class Activity extends Activity {}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
    int value();
}
