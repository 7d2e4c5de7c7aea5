package com.sg.garlarix;

/** The pay points: PPIndex is the point being bought, PPData[i] is 1 once point i is bought. */
public class Message {
	static int PPIndex;
	static int[] PPData = new int[8];

	static boolean canSendAgian(int i) {
		return PPData[i] == 0;
	}
}
