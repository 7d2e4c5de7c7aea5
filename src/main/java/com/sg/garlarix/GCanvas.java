/*
 * Runs the game from one Runnable posted to the main thread's Handler, which reposts itself after
 * every run. Each run counts a frame, clears the buffer, draws either the start picture or one
 * game frame, draws and empties the Tools picture queue, and asks the view to redraw. A game frame
 * moves the hero, moves the camera, handles drops, effects and notices, and then queues the hero
 * and rocker. Touches are scaled into buffer coordinates. The first touch on the start screen
 * starts the Engine, and later touches inside the rocker circle hold the rocker.
 */
package com.sg.garlarix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * The game's screen. A frame runs every GMIDlet.sleepTime ms on the main thread: its logic, then
 * its drawing into the 480 x 320 buffer, which the view shows scaled to its size.
 */
public class GCanvas extends View implements Runnable {
	/**
	 * run handles only these two statuses; with any other status the frame is just black.
	 */
	static final byte ST_START = 0, ST_GAME = 7;
	static GCanvas me;
	static int gameStatus;
	static int gameTime; // 帧数
	static int mouseX, mouseY;
	static boolean confirmKey; // 本帧有按下
	static int choice;
	static int systemEvent;
	static int currentVol, MaxVol;
	static Sound sound;
	static boolean rockerPress; // 摇杆按住中
	static int rockerX, rockerY;

	Handler handler = new Handler();
	/**
	 * Everything is drawn in game coordinates into this fixed buffer, and onDraw stretches it to
	 * the view, so no other code depends on the screen's size.
	 */
	Bitmap buffer = Bitmap.createBitmap(Map.SCREEN_W, Map.SCREEN_H, Bitmap.Config.ARGB_8888);
	Canvas g = new Canvas(buffer);
	Bitmap startImage;
	Rect screen = new Rect(0, 0, Map.SCREEN_W, Map.SCREEN_H), view = new Rect();

	public GCanvas(Context context) {
		super(context);
		me = this;
		gameStatus = ST_START;
		sound = new Sound(context);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		currentVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		MaxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		startImage = BitmapFactory.decodeResource(getResources(), R.drawable.sp);
		// Posts the first frame; after that, each run schedules the next.
		handler.post(this);
	}

	// 暂停时不运行也不重画,屏幕停在最后一帧
	public void run() {
		if (!GMIDlet.pauseGameFlag) {
			gameTime++;
			g.drawColor(Color.BLACK);
			if (gameStatus == ST_START)
				g.drawBitmap(startImage, null, screen, null);
			else if (gameStatus == ST_GAME)
				runGame();
			// A touch sets confirmKey between frames, and it is cleared here after the logic has
			// read it, so each touch is seen by one frame only.
			confirmKey = false;
			// This comes after the logic so that every picture queued this frame is drawn in z
			// order; the queue is then emptied for the next frame.
			Tools.drawImages(g);
			invalidate();
		}
		// Reached even while paused, so sleepTime keeps being updated before the next post reads
		// it.
		GMIDlet.runSleepTime();
		handler.postDelayed(this, GMIDlet.sleepTime);
	}

	void runGame() {
		// The rocker's offset from its centre gives only a direction, because moveHero scales any
		// offset to HERO_SPEED.
		if (rockerPress)
			Engine.moveHero(rockerX - UI.RockerCircleX, rockerY - UI.RockerCircleY);
		// The camera moves after the hero. The rocker is queued later with this frame's camera
		// added, which drawImages then subtracts, so it stays fixed on screen.
		Engine.map.run(Engine.sprite[Engine.spriteIndex]);
		Engine.map.draw();
		GetItem.pickMF();
		GetItem.drawMF();
		Effect.run();
		UI.runIF();
		Engine.drawHero();
		UI.drawRocker(rockerPress, rockerX, rockerY);
	}

	protected void onDraw(Canvas canvas) {
		view.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(buffer, null, view, null);
	}

	public boolean onTouchEvent(MotionEvent e) {
		// A float multiply, then a truncation. Example: on a 960 x 640 view, a touch at (480, 160)
		// becomes (240, 80).
		int x = (int) (e.getX() * Map.SCREEN_W / getWidth());
		int y = (int) (e.getY() * Map.SCREEN_H / getHeight());
		// Other actions are ignored. Returning true claims the gesture, so its MOVE and UP events
		// keep arriving.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			move(x, y);
			break;
		case MotionEvent.ACTION_UP:
			up(x, y);
			break;
		}
		return true;
	}

	void down(int x, int y) {
		mouseX = x;
		mouseY = y;
		confirmKey = true;
		// On the start screen, any touch starts a new game, which resets the map, hero, money and
		// bag.
		if (gameStatus == ST_START) {
			Engine.start();
			gameStatus = ST_GAME;
		} else if (gameStatus == ST_GAME) {
			int dx = x - UI.RockerCircleX, dy = y - UI.RockerCircleY;
			// Squared distances avoid a square root. Example: a touch 20 px right of the centre
			// gives 400 <= 1600, so it holds the rocker.
			if (dx * dx + dy * dy <= UI.ROCKER_R * UI.ROCKER_R) {
				rockerPress = true;
				// Records the press point now, so the next frame already has a direction.
				move(x, y);
			}
		}
	}

	void move(int x, int y) {
		// Moves are recorded even when the rocker is not held; they matter only while rockerPress
		// is true.
		rockerX = x;
		rockerY = y;
	}

	void up(int x, int y) {
		// Any release lets go of the rocker, wherever it happens.
		rockerPress = false;
	}

	void showNotify() {
		GMIDlet.pauseGameFlag = false;
	}

	void hideNotify() {
		// Pausing stops run's logic and drawing but not its rescheduling, so the screen keeps its
		// last frame.
		GMIDlet.pauseGameFlag = true;
		systemEvent = 1;
	}

	static void sendSucess(int i) {
		// From now on, Message.canSendAgian(i) is false for this pay point.
		Message.PPData[i] = 1;
	}

	static void sendfail(int i) {
		// Shows the failure notice and leaves PPData as it was.
		Toast.makeText(GMIDlet.context, "购买失败", Toast.LENGTH_SHORT).show();
	}
}
