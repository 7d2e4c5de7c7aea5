/*
 * Keeps two static queues of int arrays: vIF holds pickup notices and vMF holds loot dropped on
 * the map. addMFData queues a drop, skipped while Event.isSkiping. Each drawMF call first picks a
 * landing point the map lets the player walk on and works out an arc, then moves the drop along
 * it, draws it, and removes it once its lifetime runs out. pickMF turns stopped drops that touch
 * the player sprite into bag items or money. Both methods index each array through the MF_
 * constants.
 */
package com.sg.garlarix;

import java.util.Vector;

public class GetItem {// 掉落物品提示
	public static final byte IF_T = 0;//消息类型
	public static final byte IF_VALUE = 1;//数量
	public static final byte IF_TT = 2;//过程阶段	
	public static final byte IF_ID = 3;
	public static final byte IF_UPSP = 4;//上升速度
	public static final byte IF_FLAG = 5;//关闭标志
	public static final byte IF_UPDIS = 6;//上升距离
	/**
	 * Each entry is laid out in IF_ order, matching the parameters of addIFData.
	 */
	public static Vector vIF = new Vector(); // 获取物品数据：0：类型1：数量2：状态3:ID 4:上升速度5:标志开/关 6:已上升距离

	//地图掉落物品时的数据
	//数据：0：X 1：Y 2:类型 3:状态 4:帧数 5:下落总帧数 6:下落计时 7:aimX 8:aimY 9:最大横向速度 10:数值 12:speedX 13:speedY
	public final static byte MF_X = 0;
	public final static byte MF_Y = 1;
	public final static byte MF_T = 2;
	public final static byte MF_ST = 3;
	public final static byte MF_ID = 4;
	public final static byte MF_F = 5;
	public final static byte MF_MAXID = 6;
	public final static byte MF_AIMX = 7;
	public final static byte MF_AIMY = 8;
	public final static byte MF_SPEEDX = 9;
	public final static byte MF_AREAY = 11;
	public final static byte MF_SX = 12;
	public final static byte MF_SY = 13;

	public final static byte MFST_DOWN = 0;
	public final static byte MFST_STOP = 1;
	
	public final static byte MF_TYPE_CON = 0;
	public final static byte MF_TYPE_EQU = 1;
	public final static byte MF_TYPE_RAW = 2;
	public final static byte MF_TYPE_GEM = 3;	
	public final static byte MF_TYPE_BOX = 4;
	public final static byte MF_TYPE_GOLD = 6;
	public final static byte MF_VAULE = 10;
	
	/**
	 * MFP_SIZE is the square pickup box tested in pickMF; MFP_SIZE2 is the drawn icon size and the
	 * step between icons in the sheets.
	 */
	public static final byte MFP_SIZE = 24 ;
	public static final byte MFP_SIZE2 = 40 ;
	public static final byte MFP_RANGEX = 120;
	public static final byte MFP_AREAY = 50;
	public static final byte MFP_RANGEY = 100 ;
	public static final short MFP_TIME = 500;//物品停留时间
	public static Vector vMF = new Vector(); // 地图掉落物：0：X1：Y,2:类型 3:状态 4:帧数 5：下落总帧数

	byte type;
	int x;
	int y;
	byte icon;
	int vaule;

	/**
	 * Builds a 14-slot array whose indices match the MF_ constants; state, counters, target and
	 * speeds start at 0 and are set by drawMF.
	 */
	public static void addMFData(int x, int y, int type, int vaule) {
		if(Event.isSkiping)
			return;
		vMF.addElement(new int[] {
				x,//0
				y,//1
				type,//2类型
				0,//3状态
				0,//4帧数
				0,//5下落总帧数
				0,//6
				0,//7
				0,//8
				0,//9
				vaule,//10
				0,//11
				0,//12
				0,//13
				});
	}

	/**
	 * Arguments are stored in order, so t lands at IF_T, value at IF_VALUE and so on through upDis
	 * at IF_UPDIS.
	 */
	public static void addIFData(int t, int value, int tt, int id,int upSp,int flag,int upDis) {
		vIF.addElement(new int[] { t, value, tt, id, upSp,flag ,upDis});
	}

	public static void pickMF() {

		int m ;

		if(vMF.size() == 0)
			return ;
		// i is stepped back after each removal so the element that shifts into slot i is not
		// skipped.
		for (int i = 0; i < vMF.size(); i ++) {
			int[] pos = (int[]) vMF.elementAt(i);
			// 仍在下落中的物品不可拾取
			if(pos[MF_ST] == MFST_DOWN)
				continue ;
			// The player's rectangle is tested against a MFP_SIZE square around the drop's
			// position.
			if (Tools.hit(Engine.sprite[Engine.spriteIndex].x
					- Engine.sprite[Engine.spriteIndex].w / 2,
					Engine.sprite[Engine.spriteIndex].y
							+ Engine.sprite[Engine.spriteIndex].h / 2,
					Engine.sprite[Engine.spriteIndex].w,
					Engine.sprite[Engine.spriteIndex].h,
					pos[MF_X] - MFP_SIZE / 2,
					pos[MF_Y] + MFP_SIZE / 2,
					MFP_SIZE , MFP_SIZE )) 
			{
				// Bag categories 0..4 use the same numbers as the MF_TYPE_ constants, so each case
				// passes its own type value.
				try {
				 switch (pos[MF_T]) {
				case MF_TYPE_CON:
					Engine.addToBag(0,
							pos[MF_VAULE], 1, true, false);
					GCanvas.sound.playMusicFromSoundPool(5) ;
					break;
				case MF_TYPE_EQU:
					Engine.addToBag(1,
							pos[MF_VAULE], 1, true, false);
					GCanvas.sound.playMusicFromSoundPool(5) ;
					break;
				case MF_TYPE_RAW:
					Engine.addToBag(2,
							pos[MF_VAULE], 1, true, false);
					GCanvas.sound.playMusicFromSoundPool(5) ;
					break;
				case MF_TYPE_GEM:
					Engine.addToBag(3,
							pos[MF_VAULE], 1, true, false);
					GCanvas.sound.playMusicFromSoundPool(5) ;
					break;
				case MF_TYPE_BOX:
					Engine.addToBag(4,
							pos[MF_VAULE], 1, true, false);
					GCanvas.sound.playMusicFromSoundPool(5) ;
					break;
				case MF_TYPE_GOLD :
					// Gold is scaled by the player's getMoneyPer percentage, e.g. 50 * 120 / 100 =
					// 60 added to money.
					m = pos[MF_VAULE] * (Engine.sprite[Engine.spriteIndex].getMoneyPer)  / 100 ;
					Engine.money += m ;
					addIFData(6, m  , 5, 5,0,1,0);
					GCanvas.sound.playMusicFromSoundPool(6) ;
					break ;
				}
				}catch(Exception e) {
					e.printStackTrace() ;
				}
				// The effect and removal run even if adding to the bag threw, so a failed pickup
				// still consumes the drop.
				Effect.addEffect(pos[MF_X], pos[MF_Y], 23, 0, 0, 10000);
				vMF.removeElementAt(i);
				i--;
			}
		}
	}

	public static void drawMF() {
		int i;
		int aimX, aimY;
		if(vMF.size() == 0)
			return ;
		for (i = 0; i < vMF.size(); i++) {
			int[] pos = (int[]) vMF.elementAt(i);

			if (pos[MF_ID] == 0) { // 第一帧，确定随机aimX、aimY,并确定时间和speedX
				
				// Targets are drawn again until canRun accepts one, which keeps drops off ground
				// the map rejects.
				do {
					aimX = (short) Tools.nextInt(pos[MF_X] - MFP_RANGEX
							/ 2, pos[MF_X] + MFP_RANGEX / 2);
					aimY = (short) Tools.nextInt(pos[MF_Y] - MFP_RANGEY
							/ 2, pos[MF_Y] + MFP_RANGEY / 2);
				} while (!Engine.map.canRun(aimX, aimY));
				pos[MF_AIMX] = aimX;
				pos[MF_AIMY] = aimY;
				// A random top horizontal speed, used to limit both the fall time and the
				// horizontal step.
				pos[MF_SPEEDX] = Tools.nextInt(20, 32);

				// Fall time, horizontal step and initial vertical speed are all worked out from
				// the same target, so the arc heads from the drop point toward aimX, aimY.
				pos[MF_F] = initTime(pos[MF_X], pos[MF_AIMX],
						pos[MF_SPEEDX], 20);
				pos[MF_MAXID] = 0;
				pos[MF_SX] = initSpeedX(pos[MF_X], pos[MF_AIMX],
						pos[MF_F], pos[MF_SPEEDX]);
				pos[MF_SY] = initSpeedY(pos[MF_Y], pos[MF_AIMY],
						pos[MF_F]);
			} else {
				switch (pos[MF_ST]) {
				case MFST_DOWN:// 下落中
					pos[MF_X] += pos[MF_SX];
					pos[MF_Y] += pos[MF_SY];
					// Adding 1 to the vertical speed each frame acts as gravity, bending the path
					// into an arc.
					pos[MF_SY] += 1;
					
					pos[MF_MAXID] ++ ;
					// MF_MAXID counts fall frames; once it reaches MF_F the drop stops, and MF_ID
					// is reset to 1 so the lifetime counts from landing.
					if (pos[MF_MAXID] >= pos[MF_F]) {
						pos[MF_ST] = MFST_STOP;
						pos[MF_MAXID] = 0;
						pos[MF_ID] = 1 ;
					}
					break;
				}
				// 即将消失时闪烁
				boolean visible = true ;
				// Past frame 450 of its lifetime the drop is hidden on odd gameTime ticks, so it
				// flickers before removal at MFP_TIME.
				if(pos[MF_ID] > 450 && GCanvas.gameTime % 2 == 1)
					visible = false ;
				if(visible) {
				switch (pos[MF_T]) {
				case MF_TYPE_CON:
					Tools.addImage(11, 47, pos[MF_X] - MFP_SIZE2/2, pos[MF_Y] + MFP_SIZE2/2, Engine.consum[pos[MF_VAULE]].icon * MFP_SIZE2,
							0, MFP_SIZE2, MFP_SIZE2 , (byte) 2, (byte) 0, pos[MF_Y] + 1000);
					break;
				case MF_TYPE_EQU:
					Tools.addImage(11, 48, pos[MF_X]- MFP_SIZE2/2, pos[MF_Y] + MFP_SIZE2/2, Engine.equip[pos[MF_VAULE]].icon
							* MFP_SIZE2, 0, MFP_SIZE2, MFP_SIZE2 , (byte) 2, (byte) 0, pos[MF_Y] + 1000);
					break;
				case MF_TYPE_RAW:
					Tools.addImage(11, 49, pos[MF_X]- MFP_SIZE2/2, pos[MF_Y] + MFP_SIZE2/2, Engine.raw[pos[MF_VAULE]].icon * MFP_SIZE2,
							0, MFP_SIZE2, MFP_SIZE2 , (byte) 2, (byte) 0, pos[MF_Y] + 1000);
					break ;
				case MF_TYPE_GEM:
					Tools.addImage(11, 46, pos[MF_X]- MFP_SIZE2/2, pos[MF_Y] + MFP_SIZE2/2, Engine.gem[pos[MF_VAULE]].icon * MFP_SIZE2,
							0, MFP_SIZE2, MFP_SIZE2 , (byte) 2, (byte) 0, pos[MF_Y] + 1000);
					break ;
				case MF_TYPE_BOX :
					Tools.addImage(11, 45, pos[MF_X]- MFP_SIZE2/2, pos[MF_Y] + MFP_SIZE2/2,  MFP_SIZE2 , 0, MFP_SIZE2 , MFP_SIZE2 , (byte) 2, (byte) 0, pos[MF_Y] + 1000) ;
					break ;
				case MF_TYPE_GOLD :
					Tools.addImage(11, 45, pos[MF_X]- MFP_SIZE2/2, pos[MF_Y] + MFP_SIZE2/2, 0, 0, MFP_SIZE2 ,  MFP_SIZE2 , (byte) 2, (byte) 0, pos[MF_Y] + 1000);
					break ;
				}
				}
				// Drawn whether or not the item is visible, taking source x from a 6-frame strip
				// of 27 px wide cells.
				Tools.addImage(11, 35, pos[MF_X]-  13, pos[MF_Y] + 12,
						(GCanvas.gameTime % 6) * 27, 0, 27, 23, (byte) 2, (byte) 0, pos[MF_Y] + 1000);
			}

			// Lifetime only advances while gameStatus is 7; a drop is removed once MF_ID passes
			// MFP_TIME, about 500 frames after landing.
			if (GCanvas.gameStatus == 7) {
				if(++pos[MF_ID] > MFP_TIME) {
					vMF.removeElementAt(i);
					i -- ;
				}
			}
		}

	}

	public static int initSpeedX(int x1, int x2, int time, int maxSpeedX) {

		// Integer division truncates toward zero and the result is clamped to ±maxSpeedX, e.g.
		// (160 - 100) / 21 = 2.
		int speedx = (x2 - x1) / time;
		if (speedx > maxSpeedX) {
			speedx = maxSpeedX;
		}
		if (speedx < -maxSpeedX) {
			speedx = -maxSpeedX;
		}
		return speedx;

	}

	public static int initSpeedY(int y1, int y2, int time) {

		// Gives dy/t - t/2 in integers, the start speed that +1 per frame gravity needs to cover
		// dy in t frames. E.g. t = 21, dy = 30: (441 - 60) / 42 = 9, returned as -9; rounding
		// leaves the landing near aimY rather than exactly on it.
		int speedy = (time * time - (y2 - y1) * 2) / (time * 2);
		return -speedy;

	}

	public static int initTime(int x1, int x2, int maxSpeedX, int minFrame) {
		int time;
		// A short distance takes minFrame + 1 frames, e.g. 60 / 20 = 3 < 25 gives 21. A long one
		// is limited by speed, e.g. 600 / 20 = 30 gives 600 / 25 + 1 = 25.
		if (Math.abs((x2 - x1) / minFrame) < maxSpeedX) {
			time = minFrame + 1;
		} else {
			time = Math.abs(x2 - x1) / maxSpeedX + 1;
		}

		return time;
	}
}
