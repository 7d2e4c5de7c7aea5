package cn.cmgame.billing.api;

/** Test-only access to the billing stand-in: sets it to paid or activates a pay point. */
public class PaidBilling {
	public static void pay() {
		GameInterface.payResult = 1;
	}

	public static void activate(String billingIndex) {
		GameInterface.activated.put(billingIndex, Boolean.TRUE);
	}

	public static void reset() {
		GameInterface.payResult = 2;
		GameInterface.activated.clear();
	}
}
