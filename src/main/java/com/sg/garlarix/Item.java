package com.sg.garlarix;

public class Item {
	byte icon; // 在图标条中的格子
	short repeatMax; // 一格最多叠放数量
}
