package com.sg.garlarix;

import static org.junit.Assert.*;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * The README's start: plays the game as a person would, through touches on the view, and saves
 * what the screen shows under target/.
 */
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class PlayTest extends GameTestBase {
	@Test
	public void playAndSaveScreens() throws Exception {
		GCanvas view = GCanvas.me;
		Bitmap start = save(view, "target/screen-start.png");
		assertEquals(0xFF402060, start.getPixel(5, 5));

		touch(view, MotionEvent.ACTION_DOWN, 240, 160);
		touch(view, MotionEvent.ACTION_UP, 240, 160);
		// hold the rocker to the right
		touch(view, MotionEvent.ACTION_DOWN, UI.RockerCircleX + 30, UI.RockerCircleY);
		frames(30);
		save(view, "target/screen-walk.png");
		touch(view, MotionEvent.ACTION_UP, UI.RockerCircleX + 30, UI.RockerCircleY);

		GetItem.addMFData(hero().x + 120, hero().y, GetItem.MF_TYPE_GOLD, 50);
		frames(25);
		Bitmap game = save(view, "target/screen-game.png");
		assertEquals(0xFF2060E0, game.getPixel(hero().x - Map.setOffX, hero().y - Map.setOffY));

		// walk over the drop with the rocker: it goes into the bag and its notice rises
		int[] drop = (int[]) GetItem.vMF.elementAt(0);
		double d = Math.hypot(drop[0] - hero().x, drop[1] - hero().y);
		touch(view, MotionEvent.ACTION_DOWN, UI.RockerCircleX + (int) (30 * (drop[0] - hero().x) / d),
				UI.RockerCircleY + (int) (30 * (drop[1] - hero().y) / d));
		for (int i = 0; i < 40 && GetItem.vMF.size() > 0; i++)
			frames(1);
		frames(3);
		save(view, "target/screen-pickup.png");
		assertEquals(50, Engine.money);
	}

	static void touch(GCanvas view, int action, int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * view.getWidth() / 480f,
				y * view.getHeight() / 320f, 0));
	}

	static Bitmap save(GCanvas view, String path) throws Exception {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream(path);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return b;
	}
}
