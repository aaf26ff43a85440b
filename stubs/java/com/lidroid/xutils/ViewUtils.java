// A small stand-in for xUtils 2's ViewUtils (com.lidroid.xutils), written from the app's calls:
// fills @ViewInject fields with views found by id and binds @OnClick / @OnItemClick methods.
// A missing view or one of the wrong type is logged and skipped (the field stays as it was).
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {
	private static final String TAG = "ViewUtils";

	/** Injects the activity's own classes (up to the first android/java class) from its window. */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Injects the handler's classes (up to the first android/java class) from the views under root. */
	public static void inject(Object handler, View root) {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			chain.add(0, c); // superclasses first, so a subclass's binding of the same id wins
		}
		for (Class<?> c : chain) {
			injectFields(handler, root, c);
			injectEvents(handler, root, c);
		}
	}

	private static boolean isFramework(Class<?> c) {
		String n = c.getName();
		return n.startsWith("android.") || n.startsWith("androidx.") || n.startsWith("java.")
				|| n.startsWith("javax.");
	}

	private static void injectFields(Object handler, View root, Class<?> c) {
		for (Field f : c.getDeclaredFields()) {
			ViewInject vi = f.getAnnotation(ViewInject.class);
			if (vi == null) {
				continue;
			}
			View v = root.findViewById(vi.value());
			if (v == null || !f.getType().isInstance(v)) {
				Log.w(TAG, c.getName() + "." + f.getName() + ": no view of type "
						+ f.getType().getName() + " with id 0x" + Integer.toHexString(vi.value())
						+ (v == null ? "" : " (found " + v.getClass().getName() + ")"));
				continue;
			}
			try {
				f.setAccessible(true);
				f.set(handler, v);
			} catch (IllegalAccessException e) {
				Log.w(TAG, "cannot set " + f, e);
			}
		}
	}

	private static void injectEvents(final Object handler, View root, Class<?> c) {
		for (final Method m : c.getDeclaredMethods()) {
			OnClick oc = m.getAnnotation(OnClick.class);
			OnItemClick oi = m.getAnnotation(OnItemClick.class);
			if (oc == null && oi == null) {
				continue;
			}
			m.setAccessible(true);
			for (int id : oc == null ? new int[0] : oc.value()) {
				View v = find(root, id, m);
				if (v != null) {
					v.setOnClickListener(view -> call(handler, m, view));
				}
			}
			for (int id : oi == null ? new int[0] : oi.value()) {
				View v = find(root, id, m);
				AdapterView.OnItemClickListener l = (parent, view, position, rowId) ->
						call(handler, m, parent, view, position, rowId);
				if (v instanceof AdapterView) {
					((AdapterView<?>) v).setOnItemClickListener(l);
				} else if (v != null) {
					// a list wrapper that is no AdapterView (e.g. a pull-to-refresh list) offers the same setter
					try {
						v.getClass().getMethod("setOnItemClickListener", AdapterView.OnItemClickListener.class)
								.invoke(v, l);
					} catch (ReflectiveOperationException e) {
						Log.w(TAG, m + ": " + v.getClass().getName() + " takes no item click listener", e);
					}
				}
			}
		}
	}

	private static View find(View root, int id, Method m) {
		View v = root.findViewById(id);
		if (v == null) {
			Log.w(TAG, m + ": no view with id 0x" + Integer.toHexString(id));
		}
		return v;
	}

	private static void call(Object handler, Method m, Object... args) {
		try {
			m.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
