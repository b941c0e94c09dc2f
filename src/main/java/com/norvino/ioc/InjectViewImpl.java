/*
 * Sets or inflates an object's layout, then fills its annotated view fields and binds its @OnClick
 * methods by reflection. Each injectView overload ends in injectView(Object, View). That method
 * walks from the runtime class up through its superclasses, so private members declared in app
 * base classes are reached too. The layout id comes from the nearest @ContentView on the same
 * walk. registerInstance creates one instance and passes it to SimonManager.Operation.
 */
package com.norvino.ioc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.NullUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注入实现：@ContentView 设置布局，@InjectView 给控件变量赋值，@OnClick 绑定点击事件。
 * 父类（如BaseActivity）中声明的变量和方法同样注入。
 */
public class InjectViewImpl implements Inject {

	private static InjectViewImpl instance;

	private InjectViewImpl() {}

	/**
	 * 注册到SimonManager
	 */
	public static void registerInstance() {
		if (instance == null) {
			instance = new InjectViewImpl();
		}
		SimonManager.Operation.setViewInjector(instance);
	}

	@Override
	public View injectView(Object owner, LayoutInflater inflater, ViewGroup container) {
		// Returns null without inflating when no class in the walk carries @ContentView, so the
		// caller gets no view.
		ContentView contentView = findContentView(owner.getClass());
		if (contentView == null) {
			return null;
		}
		// attachToRoot is false: the caller attaches the view, and container only supplies layout
		// parameters.
		View view = inflater.inflate(contentView.value(), container, false);
		injectView(owner, view);
		return view;
	}

	@Override
	public void injectView(Activity activity) {
		ContentView contentView = findContentView(activity.getClass());
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		// Injection runs against the decor view even when no @ContentView is found, so an activity
		// that set its own layout earlier still gets its fields filled.
		injectView(activity, activity.getWindow().getDecorView());
	}

	@Override
	public void injectView(View view) {
		injectView(view, view);
	}

	@Override
	public void injectView(Object handler, View view) {
		// Subclass first, then each superclass, because getDeclaredFields and getDeclaredMethods
		// list only a class's own members. For MeetingDetailActivity the walk covers it and
		// BaseActivity, then stops at AppCompatActivity, whose name starts with "android.".
		for (Class<?> clazz = handler.getClass(); isOwnClass(clazz); clazz = clazz.getSuperclass()) {
			injectFields(handler, clazz, view);
			injectEvents(handler, clazz, view);
		}
	}

	private static ContentView findContentView(Class<?> clazz) {
		// The nearest annotation wins, so a subclass's @ContentView overrides one on its parent.
		for (; isOwnClass(clazz); clazz = clazz.getSuperclass()) {
			ContentView contentView = clazz.getAnnotation(ContentView.class);
			if (contentView != null) {
				return contentView;
			}
		}
		return null;
	}

	/** 框架及系统的类不再向上查找 */
	private static boolean isOwnClass(Class<?> clazz) {
		if (clazz == null) {
			return false;
		}
		String name = clazz.getName();
		return !name.startsWith("android.") && !name.startsWith("java.");
	}

	private void injectFields(Object handler, Class<?> clazz, View root) {
		for (Field field : clazz.getDeclaredFields()) {
			InjectView inject = field.getAnnotation(InjectView.class);
			if (inject == null) {
				continue;
			}
			// parentId 0 searches the whole root; otherwise the view is looked up inside that
			// parent, and a missing parent leaves the field null.
			View parent = inject.parentId() == 0 ? root : root.findViewById(inject.parentId());
			View view = parent == null ? null : parent.findViewById(inject.value());
			// A missing view throws only when NullUtils.isNotNull accepts the field; otherwise
			// null is assigned, overwriting any earlier value.
			if (view == null && NullUtils.isNotNull(field)) {
				throw new IllegalStateException("@NotNull view not found: " + clazz.getName() + "." + field.getName());
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private void injectEvents(final Object handler, Class<?> clazz, View root) {
		for (final Method method : clazz.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			method.setAccessible(true);
			// Ids not found under root are skipped silently; each found view gets its own
			// listener, replacing any it had.
			for (int id : onClick.value()) {
				View view = root.findViewById(id);
				if (view == null) {
					continue;
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The method receives the clicked view as its only argument, so it
							// must take one View parameter. A RuntimeException from it is rethrown
							// as is; any other cause is wrapped in IllegalStateException.
							method.invoke(handler, v);
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						} catch (InvocationTargetException e) {
							Throwable cause = e.getCause();
							throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
						}
					}
				});
			}
		}
	}
}
