// Stand-in for the gamepad SDK, a device that cannot be had here. It keeps the listener and the
// callback that it is given, so that whatever plays the device can call them.
package cn.cmgame.gamepad.api;

import android.app.Activity;

public class Gamepad {
	public interface GamepadConnectionListener {
		void onConnectionState(int code);
	}

	public interface GamepadCallback {
		void onReceiveData(KeyState[] keys);
	}

	public static GamepadConnectionListener connectionListener;
	public static GamepadCallback callback;

	public static void initGamepad(Activity activity) {
	}

	public static void setConnectionListener(GamepadConnectionListener listener) {
		connectionListener = listener;
	}

	public static void setGamepadCallback(GamepadCallback gamepadCallback) {
		callback = gamepadCallback;
	}
}
