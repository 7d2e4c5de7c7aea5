// Stand-in for the gamepad SDK's key report: a key code, 0 pressed or 1 released, and the stick's
// offsets, centred at 128.
package cn.cmgame.gamepad.api;

public class KeyState {
	private int keyCode, keyState;
	private float xOffset, yOffset;

	public KeyState(int keyCode, int keyState, float xOffset, float yOffset) {
		this.keyCode = keyCode;
		this.keyState = keyState;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getKeyState() {
		return keyState;
	}

	public float getXOffset() {
		return xOffset;
	}

	public float getYOffset() {
		return yOffset;
	}

	public void setXOffset(float x) {
		xOffset = x;
	}

	public void setYOffset(float y) {
		yOffset = y;
	}
}
