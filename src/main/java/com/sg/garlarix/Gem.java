/*
 * Item holding one gem's stat bonuses as bytes, with repeatMax set to 99 on creation; getVaule
 * returns one bonus picked by a GV_ selector.
 */
package com.sg.garlarix;

public final class Gem extends Item{
	public static final byte GT_ATTACK = 0;
	public static final byte GT_DEFENSE = 1;
	public static final byte GT_CRITICAL = 2;
	public static final byte GT_LUCK = 3;
	public static final byte ET_BOX = 4;
	
	public static final byte GV_ATTACK = 0;
	public static final byte GV_DEFENSE = 1;
	public static final byte GV_CRITICAL = 2;
	public static final byte GV_LUCK = 3;
	public static final byte GV_LEVEL = 4;
	public Gem(){
		repeatMax = 99;
	}
	byte type ;
//攻击加成百分比
	byte attackPer ;
	byte defense ;
	byte critical ;
	byte luck ;
	byte level ;
	
	/**
	 * Any selector outside GV_ATTACK..GV_LEVEL returns 0.
	 */
	byte getVaule(int vauleType){
		switch(vauleType){
		case GV_ATTACK :
			return attackPer;
		case GV_DEFENSE :
			return defense ;
		case GV_CRITICAL :
			return critical ;
		case GV_LUCK :
			return luck ;
		case GV_LEVEL :
			return level ;
			default :
				return 0 ;
		}
	}
}
