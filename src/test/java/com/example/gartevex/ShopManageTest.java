/*
 * Tests the shop-management screen for a logged-in type-1 member. The screen is opened from
 * settings row 3, and its logo and banner are identified by the pixel width of the bitmap each one
 * shows. upload feeds a generated square PNG back through the image-picker result, so the width
 * tells which picture is on screen. A second instance built afterwards shows the uploaded pictures
 * were stored, not only displayed. A last test opens the screen for a login the server doesn't
 * know.
 */
package com.example.gartevex;

import static com.example.gartevex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.milatec.frame.ui.PopupSelectImage;

/** J36: shop management shows the shop, uploads a logo and a banner, and shows them again later. */
@RunWith(RobolectricTestRunner.class)
public class ShopManageTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/**
	 * Returns -1 when the view shows nothing or a non-bitmap drawable, so waits can tell an image
	 * that hasn't loaded yet from a loaded picture.
	 */
	static int width(Activity a, int id) {
		ImageView v = a.findViewById(id);
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : -1;
	}

	/** Taps the view, and hands back a picture this wide from the image picker. */
	static void upload(ShopingGlActivity shop, int id, int size) throws Exception {
		File png = File.createTempFile("pic", ".png");
		// Writes a square image of the given size; only its width matters, because width() reads
		// that size back.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png);
		shop.findViewById(id).performClick();
		Intent pick = shadowOf(shop).getNextStartedActivity();
		assertEquals(PopupSelectImage.class.getName(), pick.getComponent().getClassName());
		// The picker activity is never run: its result is delivered straight to the shop screen
		// with the file in the "file" extra.
		shadowOf(shop).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file", png));
	}

	@Test
	public void showsShopAndUploadsLogoAndBanner() throws Exception {
		JSONObject m = SettingsTest.member("1");
		ShopingGlActivity shop = Robolectric.buildActivity(ShopingGlActivity.class, SettingsTest.settingsRow(3)).setup().get();
		// 64 is the width of the member's existing head_pic as the screen shows it; the wait ends
		// once that logo and some banner have both loaded.
		waitFor(() -> width(shop, R.id.shangjia_logo) == 64 && width(shop, R.id.img_banner1) > 0);
		// The member row has level "2", and the layout here holds two children.
		assertEquals(2, ((LinearLayout) shop.findViewById(R.id.lin_shoping)).getChildCount());
		assertEquals(m.getString("site"), AppTestSupport.text(shop, R.id.shoping_tv_dizhi));
		assertEquals(64, width(shop, R.id.shangjia_logo));
		shop.findViewById(R.id.shoping_tv_dizhi).performClick();
		// Tapping the site text starts an intent whose data is the member's site URL.
		assertEquals(m.getString("site"), shadowOf(shop).getNextStartedActivity().getDataString());

		String placeholder = m.getString("head_pic");
		upload(shop, R.id.img_logo, 40);
		waitFor(() -> width(shop, R.id.shangjia_logo) == 40);
		// The logo upload must also change head_pic in the stored member row.
		assertNotEquals(placeholder, m.getString("head_pic"));
		upload(shop, R.id.img_banner, 30);
		waitFor(() -> width(shop, R.id.img_banner1) == 30);
		// The banner upload must leave the logo at 40, so the two uploads replace separate
		// pictures.
		assertEquals(40, width(shop, R.id.shangjia_logo));

		// Built with no intent, this second screen has only the login to go on, so the pictures it
		// shows must come from the server.
		ShopingGlActivity again = Robolectric.buildActivity(ShopingGlActivity.class).setup().get();
		waitFor(() -> width(again, R.id.shangjia_logo) > 0 && width(again, R.id.img_banner1) > 0);
		assertEquals(40, width(again, R.id.shangjia_logo));
		assertEquals(30, width(again, R.id.img_banner1));
	}

	/** A login the server doesn't know opens the screen with no stars or pictures. */
	@Test
	public void opensEmptyForUnknownMember() {
		AppTestSupport.loginAs("none", "", "1", "2");
		ShopingGlActivity shop = Robolectric.buildActivity(ShopingGlActivity.class).setup().get();
		ImageView logo = shop.findViewById(R.id.shangjia_logo);
		// Waits only for the logo to get any drawable, which marks the load as handled, before
		// checking that no children were added.
		waitFor(() -> logo.getDrawable() != null);
		assertEquals(0, ((LinearLayout) shop.findViewById(R.id.lin_shoping)).getChildCount());
	}
}
