/*
 * Follows ground drops through their life. A drop is added at a point, picks a runnable aim near
 * it, falls and stops. It then either expires or is picked up when the hero overlaps it. A pickup
 * pays gold or adds an item to the bag, plays a sound, starts an effect and queues a rising
 * notice. landedDrop and pickUp carry each drop through these stages and check every step.
 */
package com.sg.garlarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

public class GetItemTest extends GameTestBase {
	/** Makes a drop at (x, y), lets it land and returns it. */
	static int[] landedDrop(int x, int y, int type, int value) {
		GetItem.addMFData(x, y, type, value);
		int[] drop = (int[]) GetItem.vMF.lastElement();
		frames(1);
		// The aim stays within 60 px on x and 50 px on y of the drop point, and canRun must accept
		// it.
		assertTrue(Math.abs(drop[GetItem.MF_AIMX] - x) <= 60 && Math.abs(drop[GetItem.MF_AIMY] - y) <= 50);
		assertTrue(Engine.map.canRun(drop[GetItem.MF_AIMX], drop[GetItem.MF_AIMY]));
		// Running MF_F more frames, read after the first frame, ends the fall with the drop in
		// MFST_STOP.
		frames(drop[GetItem.MF_F]);
		assertEquals(GetItem.MFST_STOP, drop[GetItem.MF_ST]);
		return drop;
	}

	/** Puts the hero on a landed drop and lets the next frame pick it up. */
	static void pickUp(int[] drop) {
		// Putting the hero's centre on the drop is enough for the next frame to take it.
		hero().x = drop[GetItem.MF_X];
		hero().y = drop[GetItem.MF_Y];
		frames(1);
		assertFalse(GetItem.vMF.contains(drop));
	}

	static ShadowSoundPool soundPool() {
		return shadowOf(GCanvas.sound.soundPool);
	}

	@Test
	public void aDropLandsNearItsRunnableAimAndIsGoneAfterItsTime() {
		enterGame();
		int[] drop = landedDrop(40, 40, GetItem.MF_TYPE_CON, 1);
		// The fall's speeds truncate, so it lands up to 20 px across and 10 px down from its aim.
		assertTrue(Math.abs(drop[GetItem.MF_X] - drop[GetItem.MF_AIMX]) <= 20
				&& Math.abs(drop[GetItem.MF_Y] - drop[GetItem.MF_AIMY]) <= 10);
		// A landed drop still lies there MFP_TIME - 3 frames later and is gone 3 frames after
		// that.
		frames(GetItem.MFP_TIME - 3);
		assertTrue(GetItem.vMF.contains(drop));
		frames(3);
		assertFalse(GetItem.vMF.contains(drop));
	}

	@Test
	public void aDropNearTheMapsCornerStillLandsOnTheMap() {
		enterGame();
		for (int i = 0; i < 20; i++) {
			// Repeated because the aim is random: twenty drops at the corner must all get aims
			// with non-negative coordinates.
			int[] drop = landedDrop(0, 0, GetItem.MF_TYPE_GOLD, 1);
			assertTrue(drop[GetItem.MF_AIMX] >= 0 && drop[GetItem.MF_AIMY] >= 0);
		}
	}

	@Test
	public void goldPickedUpAddsItsScaledAmountWithSoundEffectAndNotice() {
		enterGame();
		// With getMoneyPer 120, a gold drop of 50 pays 60, which is 120 percent of 50.
		hero().getMoneyPer = 120;
		pickUp(landedDrop(100, 100, GetItem.MF_TYPE_GOLD, 50));
		assertEquals(60, Engine.money);
		assertTrue(soundPool().wasResourcePlayed(R.raw.gotmoney));
		// The pickup starts one effect, which draws its 4 frames and is removed before 5 frames
		// have passed.
		assertEquals(1, Effect.vEffect.size());
		int[] notice = (int[]) GetItem.vIF.elementAt(0);
		// The notice records type 6 and the scaled 60, not the drop's 50.
		assertArrayEquals(new int[] { 6, 60 }, new int[] { notice[GetItem.IF_T], notice[GetItem.IF_VALUE] });
		frames(5);
		assertTrue(notice[GetItem.IF_UPDIS] > 0);
		assertTrue(Effect.vEffect.isEmpty());
		// Thirty more frames let the notice finish rising and run out its stay.
		frames(30);
		assertTrue(GetItem.vIF.isEmpty());
	}

	@Test
	public void itemsPickedUpGoIntoTheBagAndStackToTheirLimit() {
		enterGame();
		Sound.volume = 40;
		// With repeatMax 2, three pickups fill one stack of 2 and start a second stack of 1. The
		// limit is restored in finally because the table is static and outlives the test.
		Engine.consum[1].repeatMax = 2;
		try {
			for (int i = 0; i < 3; i++)
				pickUp(landedDrop(300, 300, GetItem.MF_TYPE_CON, 1));
		} finally {
			Engine.consum[1].repeatMax = 99;
		}
		assertEquals(2, Engine.bag.size());
		assertEquals(2, ((int[]) Engine.bag.elementAt(0))[Engine.BAG_NUM]);
		assertEquals(1, ((int[]) Engine.bag.elementAt(1))[Engine.BAG_NUM]);
		assertTrue(Engine.checkItem(0, 1));
		assertFalse(Engine.checkItem(0, 0));
		int[] notice = (int[]) GetItem.vIF.lastElement();
		// For item drops the value is the item id: value 1 filled consum id 1, and the last notice
		// is for kind 0, count 1, id 1.
		assertArrayEquals(new int[] { 0, 1, 1 }, new int[] { notice[GetItem.IF_T], notice[GetItem.IF_VALUE], notice[GetItem.IF_ID] });
		assertTrue(soundPool().wasResourcePlayed(R.raw.gotequip));
		// Sound.volume 40 plays the sound at 0.4 left volume.
		assertEquals(0.4f, soundPool().getResourcePlaybacks(R.raw.gotequip).get(0).leftVolume, 0.001f);
	}

	@Test
	public void nothingDropsWhileSkipping() {
		Event.isSkiping = true;
		// With the flag set, the drop is not even queued, so the game need not be entered.
		GetItem.addMFData(100, 100, GetItem.MF_TYPE_GOLD, 10);
		assertTrue(GetItem.vMF.isEmpty());
	}

	@Test
	public void onlyAHeroOverlappingALandedDropPicksItUp() {
		enterGame();
		int[] drop = landedDrop(200, 200, GetItem.MF_TYPE_RAW, 0);
		// The hero's centre sits (w + MFP_SIZE) / 2 px to the right, so the edges just meet and no
		// pickup happens; one pixel closer, they overlap and the drop is taken.
		hero().x = drop[GetItem.MF_X] + (hero().w + GetItem.MFP_SIZE) / 2;
		hero().y = drop[GetItem.MF_Y];
		frames(1);
		assertTrue(GetItem.vMF.contains(drop));
		hero().x--;
		frames(1);
		assertFalse(GetItem.vMF.contains(drop));
		// A raw drop with value 0 adds raw item 0, kind 2, to the bag.
		assertTrue(Engine.checkItem(2, 0));
	}
}
