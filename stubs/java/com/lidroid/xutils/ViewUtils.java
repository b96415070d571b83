// Stand-in of xUtils view injection for local runs and tests, working by reflection: every field
// marked @ViewInject(id) is set to the view with that id, and every method marked @OnClick(ids)
// becomes the click listener of the views with those ids. The handler's class and its superclasses
// are walked, up to but not including the framework's own (android.*, java.*) classes; a subclass's
// click methods win over its superclasses' for the same id. Ids with no view are skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {
	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/** Injects the activity's own fields and methods from its content view. */
	public static void inject(final Activity activity) {
		inject(activity, new Finder() {
			@Override
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	/** Injects the handler's (e.g. a fragment's) fields and methods from the given view. */
	public static void inject(Object handler, final View view) {
		inject(handler, new Finder() {
			@Override
			public View find(int id) {
				return view.findViewById(id);
			}
		});
	}

	private interface Finder {
		View find(int id);
	}

	private static void inject(Object handler, Finder finder) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			classes.add(0, c);
		}
		for (Class<?> c : classes) {
			injectFields(handler, c, finder);
			injectClicks(handler, c, finder);
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}

	private static void injectFields(Object handler, Class<?> c, Finder finder) {
		for (Field field : c.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = finder.find(inject.value());
			if (view == null) {
				Log.w(TAG, "no view for " + c.getName() + "." + field.getName());
				continue;
			}
			if (!field.getType().isInstance(view)) {
				throw new IllegalStateException("view " + view.getClass().getName() + " does not fit "
						+ c.getName() + "." + field.getName() + " (" + field.getType().getName() + ")");
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("cannot set " + c.getName() + "." + field.getName(), e);
			}
		}
	}

	private static void injectClicks(final Object handler, Class<?> c, Finder finder) {
		for (final Method method : c.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			Class<?>[] params = method.getParameterTypes();
			final boolean takesView = params.length == 1 && params[0].isAssignableFrom(View.class);
			if (!takesView && params.length != 0) {
				throw new IllegalStateException("@OnClick method " + c.getName() + "." + method.getName()
						+ " must take a View or nothing");
			}
			method.setAccessible(true);
			for (int id : onClick.value()) {
				View view = finder.find(id);
				if (view == null) {
					Log.w(TAG, "no view for @OnClick " + c.getName() + "." + method.getName());
					continue;
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invoke(handler, method, takesView ? new Object[] { v } : new Object[0]);
					}
				});
			}
		}
	}

	private static void invoke(Object handler, Method method, Object[] args) {
		try {
			method.invoke(handler, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("cannot call " + method, e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
	}
}
