/*
 * One static flag; while it is set, addMFData adds no drops.
 */
package com.sg.garlarix;

public class Event {
	static boolean isSkiping; // 正在跳过剧情
}
