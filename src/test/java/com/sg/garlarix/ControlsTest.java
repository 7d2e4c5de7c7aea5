/*
 * Drives the game's input paths as the platform would: touches on the view, gamepad key states
 * through the pad callback, hardware keys on the activity, dialog buttons, and pause and resume.
 * Each test checks the resulting GCanvas statics, the hero and camera positions, the stream
 * volume, or the number of dialogs shown.
 */
package com.sg.garlarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import cn.cmgame.gamepad.api.Gamepad;
import cn.cmgame.gamepad.api.KeyState;

public class ControlsTest extends GameTestBase {
	/**
	 * Sends one key state through the registered gamepad callback, as a connected pad would. These
	 * tests use state 0 for a press and 1 for a release.
	 */
	static void pad(int code, int state, float x, float y) {
		Gamepad.callback.onReceiveData(new KeyState[] { new KeyState(code, state, x, y) });
	}

	static void press(int code) {
		// 128 is the stick's centre in the 0 to 255 range used below, so a button press carries no
		// stick offset.
		pad(code, 0, 128, 128);
	}

	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles the looper so work posted by the button's listener runs before the next assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int dialogs() {
		return ShadowAlertDialog.getShownDialogs().size();
	}

	@Test
	public void touchIsScaledToGameSpaceAndConfirmKeyLastsOneFrame() {
		GCanvas view = GCanvas.me;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				view.getWidth() / 2f, view.getHeight() / 4f, 0));
		// Whatever the view's size, half its width and a quarter of its height scale to 240 and
		// 80.
		assertEquals(240, GCanvas.mouseX);
		assertEquals(80, GCanvas.mouseY);
		assertTrue(GCanvas.confirmKey);
		frames(1);
		assertFalse(GCanvas.confirmKey);
	}

	@Test
	public void rockerMovesTheHeroAndTheCameraFollowsInsideTheMap() {
		enterGame();
		int x = hero().x, y = hero().y, offX = Map.setOffX;
		GCanvas.me.down(UI.RockerCircleX + 20, UI.RockerCircleY);
		// The offset (20, 0) normalises to (1, 0), so each of the three frames moves the hero
		// HERO_SPEED px straight right.
		frames(3);
		assertEquals(x + 3 * Engine.HERO_SPEED, hero().x);
		assertEquals(y, hero().y);
		// The camera eases toward the hero by at most SCEEN_MOVE px a frame, so in three frames it
		// moves between 1 and 24 px.
		assertTrue(Map.setOffX > offX && Map.setOffX - offX <= 3 * Map.SCEEN_MOVE);
		GCanvas.me.up(UI.RockerCircleX + 20, UI.RockerCircleY);
		frames(2);
		// After the release, two more frames leave the hero where it stopped.
		assertEquals(x + 3 * Engine.HERO_SPEED, hero().x);
		// at the map's right edge the hero stops and the camera stays inside the map
		hero().x = Engine.map.width - 1;
		GCanvas.me.down(UI.RockerCircleX + 20, UI.RockerCircleY);
		frames(100);
		assertEquals(Engine.map.width - 1, hero().x);
		// 100 frames of at most 8 px are plenty for the camera to reach its clamp at 960 - 480 =
		// 480.
		assertEquals(Engine.map.width - Map.SCREEN_W, Map.setOffX);
		// a press away from the rocker does not move the hero
		GCanvas.me.up(0, 0);
		// (300, 100) is far outside the rocker circle around (80, 240), so rockerPress stays
		// false.
		GCanvas.me.down(300, 100);
		frames(2);
		assertEquals(Engine.map.width - 1, hero().x);
	}

	@Test
	public void gamepadButtonsPressGMIDletsPointsInGame() {
		// The connection listener is called first, before any key state is sent.
		Gamepad.connectionListener.onConnectionState(10000);
		enterGame();
		// Each row holds a key code and the game-space point that its press must set as mouseX and
		// mouseY.
		int[][] keys = { { 96, 400, 300 }, { 97, 405, 203 }, { 99, 371, 289 }, { 100, 370, 238 },
				{ 103, 456, 210 }, { 104, 450, 20 }, { 105, 420, 50 }, { 108, 35, 25 }, { 109, 234, 288 } };
		for (int[] k : keys) {
			press(k[0]);
			assertEquals(k[1], GCanvas.mouseX);
			assertEquals(k[2], GCanvas.mouseY);
			// Releases each key before the next one is pressed.
			pad(k[0], 1, 128, 128);
		}
	}

	@Test
	public void gamepadStickDrivesTheRockerInGameAndTheCursorElsewhere() {
		Gamepad.connectionListener.onConnectionState(10000);
		GCanvas.mouseX = 2;
		GCanvas.mouseY = 319;
		// From (2, 319), this deflection clamps the cursor at (0, 320).
		pad(106, 0, 0, 255);
		assertEquals(0, GCanvas.mouseX);
		assertEquals(320, GCanvas.mouseY);
		// A full deflection the other way moves the cursor 3 px on each axis, from (0, 320) to (3,
		// 317).
		pad(106, 0, 255, 0);
		assertEquals(3, GCanvas.mouseX);
		assertEquals(317, GCanvas.mouseY);
		// A outside the game presses at the cursor, which starts it
		press(96);
		// Outside the game, the press lands at the cursor, and on the start screen that starts the
		// game (status 7).
		assertEquals(7, GCanvas.gameStatus);
		assertEquals(3, GCanvas.mouseX);
		pad(96, 1, 128, 128);
		int x = hero().x;
		// In the game the stick drives the rocker instead: 192 is right of centre, so the hero
		// takes one HERO_SPEED step per frame.
		pad(106, 0, 192, 128);
		frames(2);
		assertEquals(x + 2 * Engine.HERO_SPEED, hero().x);
		KeyState release = new KeyState(106, 1, 192, 128);
		Gamepad.callback.onReceiveData(new KeyState[] { release });
		// Releasing the stick puts the key state's x offset back to 128, so the rocker lets go and
		// the hero stops.
		assertEquals(128f, release.getXOffset(), 0);
		frames(2);
		assertEquals(x + 2 * Engine.HERO_SPEED, hero().x);
	}

	@Test
	public void gamepadL1OpensOneExitPromptUntilAnsweredAndModeShowsTheKeyMap() {
		Gamepad.connectionListener.onConnectionState(10000);
		press(102);
		press(102);
		// A second press while the prompt is unanswered adds no second dialog.
		assertEquals(1, dialogs());
		click(AlertDialog.BUTTON_NEGATIVE);
		// Once the prompt is answered with the negative button, the same key opens a new prompt.
		press(102);
		assertEquals(2, dialogs());

		enterGame();
		// Queues the key-map picture at the camera's origin, which is the screen's top-left. The
		// next frame's drawImages empties the queue, so the picture is gone.
		press(110);
		int[] q = (int[]) Tools.vImage.lastElement();
		assertArrayEquals(new int[] { 15, 38, Map.setOffX, Map.setOffY }, new int[] { q[0], q[1], q[2], q[3] });
		frames(1);
		assertFalse(Tools.vImage.contains(q));
	}

	@Test
	public void backOpensTheExitPromptWhoseConfirmQuits() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, dialogs());
		click(AlertDialog.BUTTON_NEGATIVE);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, dialogs());
		// This security manager turns System.exit into an exception, so the test can read the exit
		// status without the JVM stopping. Its empty checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			public void checkPermission(Permission perm) {
			}
		});
		try {
			click(AlertDialog.BUTTON_POSITIVE);
			fail("confirm did not quit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Always removed, so later tests run without it.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void dialogConfirmOpensTheExitPromptAndCancelPauses() {
		activity.dialog();
		// Confirming this dialog opens the exit prompt, which is the second dialog shown.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, dialogs());
		activity.dialog();
		click(AlertDialog.BUTTON_NEGATIVE);
		// Cancelling it pauses the game.
		assertTrue(GMIDlet.pauseGameFlag);
	}

	@Test
	public void volumeKeysStepTheMusicStreamFromItsVolume() {
		AudioManager am = GMIDlet.audiomanage;
		assertEquals(am.getStreamVolume(AudioManager.STREAM_MUSIC), GCanvas.currentVol);
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), GCanvas.MaxVol);
		int v = GCanvas.currentVol;
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// One volume-up press raises the music stream by 2 and sets Sound.volume to that level as
		// a percent of 15. Example: from 5 the stream goes to 7, and 7 * 100 / 15 = 46.
		assertEquals(v + 2, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals((v + 2) * 100 / 15, Sound.volume);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// Volume down steps back by the same amount, so currentVol returns to where it was.
		assertEquals(v, GCanvas.currentVol);
		assertEquals(v * 100 / 15, Sound.volume);
	}

	@Test
	public void pauseStopsTheGameAndResumeClearsSystemEvent() {
		// Pausing the activity sets systemEvent to 1 and stops the frames, so gameTime does not
		// advance.
		controller.pause();
		assertEquals(1, GCanvas.systemEvent);
		int t = GCanvas.gameTime;
		frames(3);
		assertEquals(t, GCanvas.gameTime);
		// Resuming clears systemEvent. The loop kept rescheduling while paused, so it counts
		// frames again at once.
		controller.resume();
		assertEquals(0, GCanvas.systemEvent);
		frames(3);
		assertEquals(t + 3, GCanvas.gameTime);
	}
}
