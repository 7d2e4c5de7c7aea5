/*
 * Exercises Variable, the game's script-value layer: its right-grouping arithmetic and condition
 * parser, named reads and writes of live game state, and decoding of packed short parameters.
 * Arithmetic goes in through Variable.set into the temp slot and is read back from there, so tests
 * depending on temp run their set first.
 */
package com.sg.garlarix;

import static org.junit.Assert.*;

import org.junit.Test;

public class VariableTest extends GameTestBase {
	/**
	 * Evaluates by storing into temp, then returning that field; any other temp value is
	 * overwritten.
	 */
	static int arith(String expression) {
		Variable.set("temp", expression);
		return Variable.temp;
	}

	@Test
	public void arithmeticGroupsToTheRightWithoutPrecedenceAndCaretIsMinus() {
		// With no precedence, 2*3+4 is 2*(3+4)=14 and 10-2-3 is 10-(2-3)=11; caret negates only
		// its next operand, so ^2+3 is -2+3=1.
		assertEquals(14, arith("2*3+4"));
		assertEquals(11, arith("10-2-3"));
		assertEquals(10, arith("(2+3)*2"));
		assertEquals(3, arith("7%4+0"));
		assertEquals(4, arith("9/2"));
		assertEquals(-5, arith("^(2+3)"));
		assertEquals(-10, arith("^(2+3)*2"));
		assertEquals(1, arith("^2+3"));
		assertEquals(-2, arith("^2"));
	}

	@Test
	public void conditionsGroupLogicToTheRightAndNegateWithBang() {
		// Right grouping reads 1=1@(1=0&1=0) and yields true, while bracketing the left pair
		// yields false; ~ is asserted as not-equal.
		assertTrue(Variable.conditionIsTrue("1=1@1=0&1=0"));
		assertFalse(Variable.conditionIsTrue("(1=1@1=0)&1=0"));
		assertTrue(Variable.conditionIsTrue("3>2&2<3&2~3"));
		assertFalse(Variable.conditionIsTrue("2~2"));
		assertFalse(Variable.conditionIsTrue("!(1=1&2=2)"));
		assertTrue(Variable.conditionIsTrue("!!(1=1)"));
		assertTrue(Variable.conditionIsTrue("!(1=0)&(2+2=4)"));
		assertTrue(Variable.conditionIsTrue("true&!false"));
		assertTrue(Variable.conditionIsTrue("(2+3)*2=10"));
		assertTrue(Variable.conditionIsTrue("2*(3+1)=8"));
		assertTrue(Variable.conditionIsTrue("^(2+3)*2=^10"));
	}

	@Test
	public void namedValuesReadTheLiveGame() {
		enterGame();
		hero().getMoneyPer = 100;
		// With getMoneyPer at 100 a 50-gold drop adds exactly 50, and the unknown {str name}
		// placeholder renders as the error string.
		GetItemTest.pickUp(GetItemTest.landedDrop(300, 300, GetItem.MF_TYPE_GOLD, 50));
		assertEquals(50, Variable.getIntValue("money"));
		assertEquals("gold:50 !!!error string!!!", Variable.getString((short) 0, new String[] { "gold:{int money} {str name}" }));

		// KEY_OK reads true right after the touch and false after one frame.
		GCanvas.me.down(300, 100);
		assertTrue(Variable.getBoolValue("KEY_OK"));
		frames(1);
		assertTrue(Variable.conditionIsTrue("!KEY_OK"));

		// haveSuperSword reads 1 before the sword enters the bag and 0 after.
		assertEquals(1, Variable.getIntValue("haveSuperSword"));
		assertFalse(Variable.getBoolValue("getEquip0"));
		Engine.addToBag(1, Engine.EQUIP_SUPER_SWORD, 1, false, false);
		Engine.addToBag(1, 0, 1, false, false);
		assertEquals(0, Variable.getIntValue("haveSuperSword"));
		assertTrue(Variable.getBoolValue("getEquip0"));
		assertFalse(Variable.getBoolValue("getGem0"));

		Sprite s = hero();
		s.critical = 1; s.def = 2; s.atk = 3; s.hp_max = 4; s.mp_max = 5; s.level = 6; s.hp = 7;
		Engine.liveNum = 8; Engine.totalFinishTime = 9; Engine.maxHitCount = 10; Engine.rankFinishTime = 11;
		Engine.rankDamage = 12; Engine.totalKillCount = 13; UI.heroIndex = 1; GCanvas.choice = 14;
		Engine.difficultySelect[1] = 15; Engine.bigRankOpen[3] = true;
		// Several names read differently named fields: gameTime is totalFinishTime, damage is
		// rankDamage, sex is UI.heroIndex, and openFlag reads 0 even with bigRankOpen[3] set.
		String[] names = { "critical", "def", "atk", "hp_max", "mp_max", "level[0]", "hp[0]", "liveNum", "gameTime",
				"hitCount", "rankFinishTime", "damage", "killCount", "sex", "CHOICE", "difficulty[1]", "openFlag" };
		int[] values = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 1, 14, 15, 0 };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], values[i], Variable.getIntValue(names[i]));
	}

	@Test
	public void setStoresEventsAsBytesTempAndTheCameraSpeed() {
		// Events are kept as bytes, so 300 comes back as 300-256=44, and an index may itself be a
		// name, event[temp] reading event[5].
		Variable.set("event[5]", "300");
		Variable.set("temp", "5");
		assertEquals(44, Variable.getIntValue("event[temp]"));
		// Writes to unknown names change nothing; temp still reads 5.
		Variable.set("nosuch[1]", "3");
		Variable.set("nosuch", "3");
		assertEquals(5, Variable.getIntValue("temp"));

		enterGame();
		// The speed is evaluated as an expression, so the camera follows the hero by 3 in one
		// frame.
		Variable.set("screenSpeed", "1+2");
		int offX = Map.setOffX;
		hero().x += 100;
		frames(1);
		assertEquals(offX + 3, Map.setOffX);
	}

	@Test
	public void unknownNamesGiveTheErrorValues() {
		assertEquals(Integer.MAX_VALUE, Variable.getIntValue("nosuch"));
		assertEquals(Integer.MAX_VALUE, Variable.getIntValue("nosuch[0]"));
		assertFalse(Variable.getBoolValue("nosuch"));
		assertEquals("!!!error string!!!", Variable.getStrValue("nosuch"));
	}

	@Test
	public void packedParamsCarryTheirTypeInTheTopBitsAnd8191AsNoValue() {
		String[] ss = { "1=1", "temp" };
		Variable.temp = 5;
		// Per these assertions, 0xA005 is literal 5, 0xC00A is -10, low bits 1 select ss[1] or,
		// with the 0x8000 bit, the int array's index 1.
		assertEquals(5, Variable.getInt((short) 0xA005, ss, null));
		assertEquals(-10, Variable.getInt((short) 0xC00A, ss, null));
		assertEquals(5, Variable.getInt((short) 0x0001, ss, null));
		assertEquals(9, Variable.getInt((short) 0x8001, ss, new int[] { 8, 9 }));
		assertEquals(Integer.MAX_VALUE, Variable.getInt((short) 0x2000, ss, null));
		assertEquals(-10, Variable.getInt((short) 0xC00A));
		assertEquals(Integer.MAX_VALUE, Variable.getInt((short) 0x0001));
		assertTrue(Variable.getBool((short) 0xE000, ss));
		assertFalse(Variable.getBool((short) 0xE001, ss));
		assertTrue(Variable.getBool((short) 0x2000, ss));
		assertEquals("null", Variable.getString((short) 0x1FFF, ss));
		short[][] arrays = { { 1 }, { 2 } };
		assertSame(arrays[1], Variable.getArray((short) 1, arrays));
		assertNull(Variable.getArray((short) 0x1FFF, arrays));
		// Carriage returns and empty pieces are dropped.
		assertArrayEquals(new String[] { "a", "b" }, Variable.splitString("a\r\n\nb", "\n"));
	}

	@Test
	public void gemSelectorsPickTheirField() {
		Gem gem = Engine.gem[0];
		gem.attackPer = 1; gem.defense = 2; gem.critical = 3; gem.luck = 4; gem.level = 5;
		assertEquals(1, gem.getVaule(Gem.GV_ATTACK));
		assertEquals(2, gem.getVaule(Gem.GV_DEFENSE));
		assertEquals(3, gem.getVaule(Gem.GV_CRITICAL));
		assertEquals(4, gem.getVaule(Gem.GV_LUCK));
		assertEquals(5, gem.getVaule(Gem.GV_LEVEL));
		// An unknown selector yields 0.
		assertEquals(0, gem.getVaule(9));
	}
}
