package com.sg.garlarix;

import static org.junit.Assert.*;

import org.junit.Test;

import android.graphics.Bitmap;

public class ToolsTest extends GameTestBase {
	@Test
	public void aFrameDrawsItsQueueByZLessTheCameraThenEmptiesIt() {
		Map.setOffX = 100;
		Map.setOffY = 50;
		// the tile (40 x 40) by its bottom-left: on screen from (50, 40) to (90, 80)
		Tools.addImage(13, 0, 150, 130, (byte) 2, (byte) 0, 5);
		// the hero (solid from x 4 to 36, 60 high) by its top-left, under the tile: (34, 40) to (66, 100)
		Tools.addImage(0, 0, 130, 90, (byte) 0, (byte) 0, 1);
		frames(1);
		Bitmap screen = GCanvas.me.buffer;
		assertEquals(0xFF2E6B2E, screen.getPixel(55, 45));
		assertEquals(0xFF2060E0, screen.getPixel(40, 45));
		assertEquals(0xFF2060E0, screen.getPixel(55, 90));
		assertEquals(0xFF402060, screen.getPixel(55, 101));
		assertTrue(Tools.vImage.isEmpty());
	}
}
