/*
 * Runs the app as a user would see it at start. The clock is advanced two seconds so the welcome
 * screen starts home, and home is then built from that intent. Real time then passes for two
 * seconds while the main looper is drained every 50 ms, so replies that arrive late still reach
 * the screen. NATIVE graphics mode lets the final draw produce real pixels.
 */
package com.obberex.haocheedai;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obberex.haocheedai.activity.HomeActivity;
import com.obberex.haocheedai.activity.WelcomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): Robolectric is Android's host here. Boots the launcher screen with
 * the dealer-server stand-in running, waits out the splash, prints the home screen's texts and
 * writes its picture to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {

	@Test
	public void start() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted(welcome)).setup().get();
		// This is a wall-clock loop rather than a single idle, because work posted from other
		// threads reaches the main looper only when it arrives.
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = home.getWindow().getDecorView();
		printTexts(root);
		// The decor view must already be laid out. A zero width or height would make createBitmap
		// throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/home.png");
	}

	private static void printTexts(View view) {
		// An invisible or gone view skips its whole subtree, so hidden badges and their children
		// are never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
