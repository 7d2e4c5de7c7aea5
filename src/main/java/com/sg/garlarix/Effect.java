package com.sg.garlarix;

import java.util.Vector;

/** Effects playing on the map: int arrays of x, y, type, frame and z. Picture (12, type) is a strip of frames. */
public class Effect {
	static final int FRAMES = 4, SIZE = 40;
	public static Vector vEffect = new Vector();

	static void addEffect(int x, int y, int type, int a, int b, int z) {
		vEffect.addElement(new int[] { x, y, type, 0, z });
	}

	// 画出当前帧,播完最后一帧后移除
	static void run() {
		for (int i = 0; i < vEffect.size(); i++) {
			int[] e = (int[]) vEffect.elementAt(i);
			Tools.addImage(12, e[2], e[0] - SIZE / 2, e[1] + SIZE / 2, e[3] * SIZE, 0, SIZE, SIZE,
					(byte) 2, (byte) 0, e[4]);
			if (++e[3] >= FRAMES) {
				vEffect.removeElementAt(i);
				i--;
			}
		}
	}
}
