/*
 * Checks the activity's own services: entering the game from the first touch, the loop's
 * adjustable delay, the vibrator, and a toast shown from another thread.
 */
package com.sg.garlarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.os.Vibrator;
import android.view.MotionEvent;

public class GMIDletTest extends GameTestBase {
	@Test
	public void firstTouchEntersTheGameWithTheHeroOnTheMap() {
		assertEquals(0, GCanvas.gameStatus);
		// Any touch on the start screen starts the game. The hero begins at the map's centre,
		// which canRun accepts.
		GCanvas.me.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		frames(1);
		assertEquals(7, GCanvas.gameStatus);
		assertTrue(Engine.map.canRun(hero().x, hero().y));
	}

	@Test
	public void setSleepTimeSlowsTheLoopAndRunSleepTimeEasesItBack() {
		// The frame already posted still fires 40 ms later, and its runSleepTime lowers the raised
		// 120 to 80 for the next post.
		GMIDlet.setSleepTime(120, 40);
		int t = GCanvas.gameTime;
		ShadowLooper.idleMainLooper(40, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(t + 1, GCanvas.gameTime);
		assertEquals(80, GMIDlet.sleepTime);
		// Nothing runs at 79 ms. The frame comes at exactly 80, after which sleepTime is back at
		// BASESLEEP.
		ShadowLooper.idleMainLooper(79, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(t + 1, GCanvas.gameTime);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(t + 2, GCanvas.gameTime);
		assertEquals(GMIDlet.BASESLEEP, GMIDlet.sleepTime);
	}

	@Test
	public void vibrateAndCancelReachTheVibrator() {
		GMIDlet.vibrate();
		assertTrue(shadowOf(GMIDlet.vibrator).isVibrating());
		GMIDlet.cancel();
		assertFalse(shadowOf(GMIDlet.vibrator).isVibrating());
		// After cancel, vibrate starts the vibrator again.
		GMIDlet.vibrate();
		assertTrue(shadowOf(GMIDlet.vibrator).isVibrating());
	}

	@Test
	public void showToastFromAWorkerThreadShowsIt() throws Exception {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				// Called off the main thread. The toast appears only after the main looper is
				// idled, so it is posted to that looper.
				activity.showToast();
			}
		});
		worker.start();
		worker.join(5000);
		assertFalse(worker.isAlive());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}
}
