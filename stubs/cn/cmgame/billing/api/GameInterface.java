// Stand-in for the billing service's SDK, which cannot be had here. It bills nothing: every
// purchase answers unpaid and no pay point is activated.
package cn.cmgame.billing.api;

import java.util.Hashtable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GameInterface {
	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	// 1 paid, 2 failed, 3 cancelled. Only code among the tests changes these two.
	static int payResult = 2;
	static Hashtable activated = new Hashtable();

	public static void initializeApp(Activity activity) {
	}

	public static void exit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity).setMessage("退出游戏?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).setCancelable(false).show();
	}

	public static void viewMoreGames(Activity activity) {
	}

	public static boolean getActivateFlag(String billingIndex) {
		return activated.containsKey(billingIndex);
	}

	public static void doBilling(Activity activity, boolean useSms, boolean isRepeated,
			String billingIndex, String cpParam, IPayCallback callback) {
		callback.onResult(payResult, billingIndex, null);
	}

	public static boolean isMusicEnabled() {
		return true;
	}
}
