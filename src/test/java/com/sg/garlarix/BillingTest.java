/*
 * Runs GMIDlet.doBilling in three cases: unpaid, paid, and an index already activated. Each test
 * reads the pay points through Variable and the latest toast.
 */
package com.sg.garlarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import cn.cmgame.billing.api.PaidBilling;

public class BillingTest extends GameTestBase {
	@After
	public void unpaid() {
		// Resets billing after each test so that a paid or activated state does not carry into the
		// next test.
		PaidBilling.reset();
	}

	static void buy(int point, String index) {
		Message.PPIndex = point;
		GMIDlet.doBilling(index, false);
		// Runs what doBilling posted to the main looper, so its results are in place before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unpaidPurchaseFailsAndTellsThePlayer() {
		buy(0, "001");
		// When unpaid, the point stays unbought and the player sees the failure toast.
		assertEquals(1, Variable.getIntValue("point[0]"));
		assertEquals(0, Variable.getIntValue("pp"));
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidPurchaseRecordsThePayPoint() {
		PaidBilling.pay();
		buy(0, "001");
		assertEquals(0, Variable.getIntValue("point[0]"));
		assertEquals(1, Variable.getIntValue("pp"));
		assertEquals(1, Variable.getIntValue("point[1]"));
	}

	@Test
	public void anActivatedIndexSucceedsWithoutBilling() {
		PaidBilling.activate("003");
		buy(2, "003");
		assertEquals(0, Variable.getIntValue("point[2]"));
		assertNull(ShadowToast.getLatestToast());
	}
}
