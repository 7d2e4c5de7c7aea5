package com.sg.garlarix;

/**
 * The one map: a plain rectangle larger than the screen, drawn as a floor of tiles. setOffX and
 * setOffY are the camera, the map coordinates of the screen's top-left.
 */
public class Map {
	static final int SCREEN_W = 480, SCREEN_H = 320;
	static final int TILE = 48;
	static int setOffX, setOffY;
	static int SCEEN_MOVE = 8; // 镜头每帧最大移动距离
	int width = 960, height = 640;

	boolean canRun(int x, int y) {
		return x >= 0 && x < width && y >= 0 && y < height;
	}

	// 镜头向主角居中移动,不超出地图
	void run(Sprite hero) {
		setOffX = moveTo(setOffX, hero.x - SCREEN_W / 2, width - SCREEN_W);
		setOffY = moveTo(setOffY, hero.y - SCREEN_H / 2, height - SCREEN_H);
	}

	private static int moveTo(int off, int aim, int max) {
		aim = Math.max(0, Math.min(aim, max));
		return off + Math.max(-SCEEN_MOVE, Math.min(aim - off, SCEEN_MOVE));
	}

	void draw() {
		for (int x = setOffX / TILE * TILE; x < setOffX + SCREEN_W; x += TILE)
			for (int y = setOffY / TILE * TILE; y < setOffY + SCREEN_H; y += TILE)
				Tools.addImage(13, 0, x, y, (byte) 0, (byte) 0, 0);
	}
}
