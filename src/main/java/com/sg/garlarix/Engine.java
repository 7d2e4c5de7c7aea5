package com.sg.garlarix;

import java.util.Vector;

/** The game's state: the map, the hero, the item tables and the bag. */
public class Engine {
	static final byte HERO_SPEED = 6;
	static final byte EQUIP_SUPER_SWORD = 2;
	static final byte BAG_T = 0, BAG_ID = 1, BAG_NUM = 2;

	static Map map;
	static Sprite[] sprite;
	static int spriteIndex;
	static int money;
	static Vector bag = new Vector(); // 背包: 0:类型 1:ID 2:数量

	static int liveNum, totalFinishTime, maxHitCount, rankFinishTime, rankDamage, totalKillCount;
	static boolean[] bigRankOpen = new boolean[4];
	static int[] difficultySelect = new int[4];

	static Item[] consum = { newItem(0, 99), newItem(1, 99), newItem(2, 99) };
	static Item[] equip = { newItem(0, 1), newItem(1, 1), newItem(2, 1) }; // 2:超级剑
	static Item[] raw = { newItem(0, 99), newItem(1, 99), newItem(2, 99) };
	// Boxes (kind 4) are gems of type Gem.ET_BOX.
	static Gem[] gem = { newGem(0, Gem.GT_ATTACK), newGem(1, Gem.GT_DEFENSE), newGem(2, Gem.ET_BOX) };

	static Item newItem(int icon, int repeatMax) {
		Item item = new Item();
		item.icon = (byte) icon;
		item.repeatMax = (short) repeatMax;
		return item;
	}

	static Gem newGem(int icon, byte type) {
		Gem g = new Gem();
		g.icon = (byte) icon;
		g.type = type;
		return g;
	}

	// 开始游戏: 主角站在地图中央
	static void start() {
		map = new Map();
		Sprite hero = new Sprite();
		hero.x = map.width / 2;
		hero.y = map.height / 2;
		hero.w = 40;
		hero.h = 60;
		sprite = new Sprite[] { hero };
		spriteIndex = 0;
		money = 0;
		bag.removeAllElements();
		Map.setOffX = hero.x - Map.SCREEN_W / 2;
		Map.setOffY = hero.y - Map.SCREEN_H / 2;
	}

	static Item getItem(int type, int id) {
		switch (type) {
		case 0:
			return consum[id];
		case 1:
			return equip[id];
		case 2:
			return raw[id];
		default:
			return gem[id];
		}
	}

	/**
	 * Puts num of item id of kind type in the bag, filling its stacks up to repeatMax before
	 * starting new ones. showTip queues a pickup notice; flag is false on every call and does
	 * nothing here.
	 */
	static void addToBag(int type, int id, int num, boolean showTip, boolean flag) {
		int max = getItem(type, id).repeatMax;
		int left = num;
		for (int i = 0; i < bag.size() && left > 0; i++) {
			int[] b = (int[]) bag.elementAt(i);
			if (b[BAG_T] == type && b[BAG_ID] == id) {
				int n = Math.min(left, max - b[BAG_NUM]);
				b[BAG_NUM] += n;
				left -= n;
			}
		}
		for (; left > 0; left -= max)
			bag.addElement(new int[] { type, id, Math.min(left, max) });
		if (showTip)
			GetItem.addIFData(type, num, 5, id, 0, 1, 0);
	}

	static boolean checkItem(int type, int id) {
		for (int i = 0; i < bag.size(); i++) {
			int[] b = (int[]) bag.elementAt(i);
			if (b[BAG_T] == type && b[BAG_ID] == id)
				return true;
		}
		return false;
	}

	static boolean checkHaveSuperSword() {
		return checkItem(1, EQUIP_SUPER_SWORD);
	}

	// 主角朝摇杆方向以固定速度移动,只走到地图可行走的点
	static void moveHero(int dx, int dy) {
		Sprite hero = sprite[spriteIndex];
		double d = Math.sqrt(dx * dx + dy * dy);
		if (d == 0)
			return;
		int x = hero.x + (int) Math.round(HERO_SPEED * dx / d);
		int y = hero.y + (int) Math.round(HERO_SPEED * dy / d);
		if (map.canRun(x, y)) {
			hero.x = x;
			hero.y = y;
		}
	}

	static void drawHero() {
		Sprite hero = sprite[spriteIndex];
		Tools.addImage(0, 0, hero.x - hero.w / 2, hero.y + hero.h / 2, (byte) 2,
				(byte) 0, hero.y + 1000);
	}
}
