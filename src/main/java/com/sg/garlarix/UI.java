package com.sg.garlarix;

/** The in-game interface: the on-screen rocker and the pickup notices above the hero. */
public class UI {
	static int RockerCircleX = 80, RockerCircleY = 240; // 摇杆中心(屏幕坐标)
	static final int ROCKER_R = 40, KNOB_R = 15;
	static final int IF_RISE = 40; // 提示上升的高度
	static int heroIndex; // 选择的主角

	// 摇杆底盘, 按下时摇杆头偏向按点
	static void drawRocker(boolean pressed, int x, int y) {
		Tools.addImage(15, 0, Map.setOffX + RockerCircleX - ROCKER_R, Map.setOffY + RockerCircleY
				- ROCKER_R, (byte) 0, (byte) 0, 14000);
		int dx = pressed ? x - RockerCircleX : 0, dy = pressed ? y - RockerCircleY : 0;
		double d = Math.sqrt(dx * dx + dy * dy);
		if (d > ROCKER_R) {
			dx = (int) (dx * ROCKER_R / d);
			dy = (int) (dy * ROCKER_R / d);
		}
		Tools.addImage(15, pressed ? 2 : 1, Map.setOffX + RockerCircleX + dx - KNOB_R, Map.setOffY
				+ RockerCircleY + dy - KNOB_R, (byte) 0, (byte) 0, 14001);
	}

	/**
	 * Each notice shows the icon of what was picked up above the hero. It rises by IF_UPSP a
	 * frame, which grows to 2, until it is IF_RISE high; then IF_TT counts down the frames it
	 * stays, and IF_FLAG 0 removes it.
	 */
	static void runIF() {
		Sprite hero = Engine.sprite[Engine.spriteIndex];
		for (int i = 0; i < GetItem.vIF.size(); i++) {
			int[] f = (int[]) GetItem.vIF.elementAt(i);
			if (f[GetItem.IF_UPDIS] < IF_RISE) {
				if (f[GetItem.IF_UPSP] < 2)
					f[GetItem.IF_UPSP]++;
				f[GetItem.IF_UPDIS] += f[GetItem.IF_UPSP];
			} else if (--f[GetItem.IF_TT] <= 0) {
				f[GetItem.IF_FLAG] = 0;
			}
			if (f[GetItem.IF_FLAG] == 0) {
				GetItem.vIF.removeElementAt(i);
				i--;
				continue;
			}
			int t = f[GetItem.IF_T];
			int pic = t == GetItem.MF_TYPE_CON ? 47 : t == GetItem.MF_TYPE_EQU ? 48
					: t == GetItem.MF_TYPE_RAW ? 49 : t == GetItem.MF_TYPE_GEM ? 46 : 45;
			int cell = t == GetItem.MF_TYPE_BOX ? 1 : t == GetItem.MF_TYPE_GOLD ? 0
					: Engine.getItem(t, f[GetItem.IF_ID]).icon;
			Tools.addImage(11, pic, hero.x - GetItem.MFP_SIZE2 / 2, hero.y - hero.h / 2
					- f[GetItem.IF_UPDIS], cell * GetItem.MFP_SIZE2, 0, GetItem.MFP_SIZE2,
					GetItem.MFP_SIZE2, (byte) 2, (byte) 0, 12000 + i);
		}
	}
}
