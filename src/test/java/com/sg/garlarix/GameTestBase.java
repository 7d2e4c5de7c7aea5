/*
 * Before each test, empties the static queues and resets the flags and timings that an earlier
 * test may have changed, then builds and starts a fresh GMIDlet. This is needed because statics
 * outlive each activity. frames advances the main looper's clock one sleepTime at a time, so each
 * step runs one posted frame.
 */
package com.sg.garlarix;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;

/** Starts GMIDlet as Android does, on the start screen, with the game's static state fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	ActivityController<GMIDlet> controller;
	GMIDlet activity;

	@Before
	public void startActivity() {
		GetItem.vMF.removeAllElements();
		GetItem.vIF.removeAllElements();
		Tools.vImage.removeAllElements();
		Effect.vEffect.removeAllElements();
		Event.isSkiping = false;
		// Replaced with zeros so that every pay point starts unbought.
		Message.PPData = new int[Message.PPData.length];
		GMIDlet.sleepTime = GMIDlet.BASESLEEP;
		GMIDlet.isQuiting = false;
		GCanvas.rockerPress = false;
		// SCEEN_MOVE is a mutable static; it is restored here so the camera assertions keep their
		// 8 px step.
		Map.SCEEN_MOVE = 8;
		controller = Robolectric.buildActivity(GMIDlet.class).setup();
		activity = controller.get();
	}

	/** Runs n frames of the game's own loop. */
	static void frames(int n) {
		for (int i = 0; i < n; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMIDlet.sleepTime));
	}

	static void enterGame() {
		// A touch at the screen's centre, outside the rocker, starts the game without holding the
		// rocker; one frame then runs the game.
		GCanvas.me.down(240, 160);
		GCanvas.me.up(240, 160);
		frames(1);
	}

	static Sprite hero() {
		return Engine.sprite[Engine.spriteIndex];
	}
}
