/*
 * Checks that the welcome screen, after two seconds of main-looper time, starts HomeActivity and
 * finishes itself.
 */
package com.obberex.haocheedai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obberex.haocheedai.activity.HomeActivity;
import com.obberex.haocheedai.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

	@Test
	public void splashOpensHomeAndCloses() {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		// idleFor moves the paused looper's clock forward, so delayed posts run without a real
		// wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(HomeActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
