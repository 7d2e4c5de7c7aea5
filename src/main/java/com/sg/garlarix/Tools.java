package com.sg.garlarix;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The frame's picture queue and small helpers. Queued pictures are int arrays indexed by the Q_
 * constants, at map coordinates.
 */
public class Tools {
	static final byte Q_A = 0, Q_B = 1, Q_X = 2, Q_Y = 3, Q_SX = 4, Q_SY = 5, Q_W = 6, Q_H = 7,
			Q_ANCHOR = 8, Q_Z = 9;
	static final byte ANCHOR_BOTTOM_LEFT = 2;
	public static Vector vImage = new Vector();
	static Hashtable images = new Hashtable();
	static Random random = new Random();
	static Rect src = new Rect(), dst = new Rect(); // 每帧重用

	// 整张图片
	public static void addImage(int a, int b, int x, int y, byte anchor, byte trans, int z) {
		Bitmap img = getImage(a, b);
		addImage(a, b, x, y, 0, 0, img.getWidth(), img.getHeight(), anchor, trans, z);
	}

	// 图片中w x h的一格; trans is always 0 and draws the picture as it is
	public static void addImage(int a, int b, int x, int y, int srcX, int srcY, int w, int h,
			byte anchor, byte trans, int z) {
		int[] q = new int[] { a, b, x, y, srcX, srcY, w, h, anchor, z };
		// 按z排序插入,z相同的按加入顺序
		int i = vImage.size();
		while (i > 0 && ((int[]) vImage.elementAt(i - 1))[Q_Z] > z)
			i--;
		vImage.insertElementAt(q, i);
	}

	static Bitmap getImage(int a, int b) {
		String name = a + "_" + b + ".png";
		Bitmap img = (Bitmap) images.get(name);
		if (img == null) {
			try {
				InputStream in = GMIDlet.context.getAssets().open(name);
				img = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				throw new RuntimeException(name, e);
			}
			images.put(name, img);
		}
		return img;
	}

	/** Draws the queue, camera subtracted, then empties it. */
	static void drawImages(Canvas g) {
		for (int i = 0; i < vImage.size(); i++) {
			int[] q = (int[]) vImage.elementAt(i);
			int x = q[Q_X] - Map.setOffX;
			int y = q[Q_Y] - Map.setOffY;
			if (q[Q_ANCHOR] == ANCHOR_BOTTOM_LEFT)
				y -= q[Q_H];
			src.set(q[Q_SX], q[Q_SY], q[Q_SX] + q[Q_W], q[Q_SY] + q[Q_H]);
			dst.set(x, y, x + q[Q_W], y + q[Q_H]);
			g.drawBitmap(getImage(q[Q_A], q[Q_B]), src, dst, null);
		}
		vImage.removeAllElements();
	}

	/** (x, y) is each rectangle's bottom-left, as with anchor 2. */
	static boolean hit(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 - h1 < y2 && y2 - h2 < y1;
	}

	// min到max之间(含)的随机数
	static int nextInt(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}
}
