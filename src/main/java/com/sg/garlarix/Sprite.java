package com.sg.garlarix;

/** A character on the map; x and y are its centre. */
public class Sprite {
	int x, y, w, h;
	int getMoneyPer = 100; // 金币获得百分比
	int critical, def, atk, hp_max, mp_max, level, hp;
}
