package com.example.gartevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.ApiServer;
import standin.Store;

/** Shared by the tests: the stand-in server, waiting for answers and toasts, members and their login, texts. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the stand-in server once per JVM. */
	public static void startServer() {
		ApiServer.start();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The app's preferences file, where the login is kept. */
	public static SharedPreferences prefs() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getSharedPreferences("test", Activity.MODE_PRIVATE);
	}

	/** Saves a login as MainActivity does after a successful answer. */
	public static void loginAs(String id, String phone, String role, String type) {
		prefs().edit().putString("id", id).putString("phone", phone).putString("role", role)
				.putString("type", type).putString("login", "chenggong").commit();
	}

	/** A fresh member of this role, its type paired with it, password 123456; returns its row. */
	public static JSONObject member(String role) {
		String id = Store.nextId("members");
		return Store.insert("members", Store.obj("id", id, "account", "member" + id, "password", "123456",
				"phone", String.format("137%08d", Long.parseLong(id)), "role", role, "type", role.equals("1") ? "2" : "1",
				"people_name", "会员" + id, "level", "2", "head_pic", Store.FILES + "placeholder.png"));
	}

	/** Saves the member's login. */
	public static void login(JSONObject member) {
		loginAs(Store.str(member.opt("id")), Store.str(member.opt("phone")), Store.str(member.opt("role")),
				Store.str(member.opt("type")));
	}

	/** Clicks the screen's view with this id and waits for a toast; returns its text. */
	public static String toastOf(Activity screen, int id) {
		int shown = ShadowToast.shownToastCount();
		screen.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast says this. */
	public static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types into the screen's EditText with this id. */
	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text of the TextView with this id below the view. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the screen's TextView with this id. */
	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The visible texts below a view, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collectTexts(view, out);
		return out.toString();
	}

	private static void collectTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}
}
