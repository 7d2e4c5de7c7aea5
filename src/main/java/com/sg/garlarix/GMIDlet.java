/*
 * Starts the game: it makes the window fullscreen, shows a GCanvas, and keeps the activity, its
 * context and the audio, telephony and vibrator services in static fields so other classes can
 * reach them. It starts the GameInterface billing SDK and the Gamepad library, then turns gamepad
 * key batches into synthetic down, move and up touch calls on GCanvas.me at fixed screen points.
 * onKeyDown handles Back and volume keys, and exits go through the SDK prompt in exitGame. Billing
 * requests from doBilling travel as Handler messages, and their results come back through
 * GCanvas.sendSucess or sendfail.
 */
package com.sg.garlarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.gamepad.api.Gamepad;
import cn.cmgame.gamepad.api.KeyState;

public class GMIDlet extends Activity {
	/**
	 * Floor for sleepTime: each runSleepTime call lowers sleepTime by sleepTimeDelay but never
	 * below this value.
	 */
	static final short BASESLEEP = 40;
	/**
	 * Worked case: after setSleepTime(100, 25), successive runSleepTime calls give 75, 50, then 50
	 * - 25 = 25, which is clamped back to 40.
	 */
	static short sleepTime = BASESLEEP, sleepTimeDelay = 10;
	public static AudioManager audiomanage;
	GCanvas displayable;
	static boolean isQuiting = false;
	/**
	 * Set to this activity in onCreate, like instance and context below, so static methods such as
	 * exitGame and doBilling can reach it.
	 */
	public static GMIDlet me;
	static GMIDlet instance;
	public static TelephonyManager mTelephonyManager;
	public static int screenWidth, screenHeight;
	Thread thread;
	static Runtime runtime = Runtime.getRuntime();
	public static Vibrator vibrator;
	public static Context context;
	public static int userPreVol;

	static int gameIndex;
	public static boolean pauseGameFlag = false;
	/**
	 * Vibrator on/off pattern in milliseconds: wait 0, vibrate 300, pause 300, vibrate 0, so one
	 * 300 ms buzz.
	 */
	public static long[] pattern = new long[] { 0, 300, 300, 0 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 全屏设置，隐藏窗口所有装饰
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android only accepts window features before content is added, so this call has to stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// Display size in pixels, kept statically for other classes to read.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		context = GMIDlet.this;
		me = GMIDlet.this;
		instance = this;

		try {
			// If GCanvas construction throws, the stack trace is printed and onCreate goes on to
			// set up the services and SDKs below.
			setContentView(new GCanvas(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// The billing SDK is initialised here, before exitGame, moreGame or the billing Handler
		// can call into it.
		GameInterface.initializeApp(this);

		// 手柄的初始化
		Gamepad.initGamepad(this);
		Log.i("info", "GamepadConnectionListenerGamepadConnectionListenerGamepadConnectionListenerGamepadConnectionListener");
		// Only the connected code installs the key callback; the connection-failed and
		// connection-lost codes just log.
		Gamepad.setConnectionListener(new Gamepad.GamepadConnectionListener() {
			public void onConnectionState(int code) {

				switch (code) {

				case 10000: // 已连接

					Log.i("info", "connected");

					Gamepad.setGamepadCallback(new Gamepad.GamepadCallback() {

						public void onReceiveData(KeyState[] keys) {

							// A batch can hold several keys, and each is handled in turn by its
							// press or release state.
							for (int i = 0; i < keys.length; i++) {
								Log.i("info", "" + keys[0]);

								if (keys[i].getKeyState() == 0) { // 按下
									switch (keys[i].getKeyCode()) {

									case KeyEvent.KEYCODE_BUTTON_A:
										// In the game, each button presses a fixed
										// screen point as a touch. Elsewhere only A acts, pressing
										// at the cursor.
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											// Each press point here must match the up call for the
											// same button in the release branch, or the canvas
											// sees a press with no release.
											GCanvas.me.down(400, 300);
										} else {
											GCanvas.me.down(GCanvas.mouseX, GCanvas.mouseY);
										}
										break;
									// B, X, Y, R1, L2, Start and Select act only while gameStatus
									// is ST_GAME, each standing in for a touch at its own fixed
									// point.
									case KeyEvent.KEYCODE_BUTTON_B:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.down(405, 203);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_X:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.down(371, 289);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_Y:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.down(370, 238);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_L1:
										// isQuiting stops repeated L1 presses from opening a
										// second exit prompt; both exitGame callbacks clear it
										// again.
										if (!isQuiting) {
											isQuiting = true;
											GCanvas.me.showNotify();
											exitGame();
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_R1:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.down(456, 210);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_L2:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.down(450, 20);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_R2:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											// R2 sends up to three presses in order; the middle
											// one is sent only while systemEvent is nonzero, but
											// the release branch sends all three ups.
											GCanvas.me.down(240, 160);
											if (GCanvas.systemEvent != 0) {
												GCanvas.me.down(60, 285);
											}
											GCanvas.me.down(420, 50);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_THUMBL: // 左摇杆
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											// While in the game, the cursor is parked at 240,160
											// and the stick drives the on-screen rocker instead.
											GCanvas.mouseX = 240;
											GCanvas.mouseY = 160;
											float x = keys[i].getXOffset();
											float y = keys[i].getYOffset();
											// Stick offsets centre on 128. Dividing the distance
											// from centre by 12.8 keeps the touch within about 10
											// px of the rocker centre, e.g. x = 255 gives 127 /
											// 12.8 = 9.9, truncated to +9.
											if (x == 128.0F && y == 128.0F) {
												// 摇杆回到中心
												GCanvas.me.up(UI.RockerCircleX, UI.RockerCircleY);
											} else {
												GCanvas.me.down((int) (UI.RockerCircleX + (x - 128.0F) / 12.8),
														(int) (UI.RockerCircleY + (y - 128.0F) / 12.8));
												GCanvas.me.move((int) (UI.RockerCircleX + (x - 128.0F) / 12.8),
														(int) (UI.RockerCircleY + (y - 128.0F) / 12.8));
											}
										} else {
											// 非游戏中时摇杆移动光标
											if (GCanvas.mouseX > 0 && keys[i].getXOffset() < 128) {
												// Outside the game the stick moves the cursor 3 px
												// per event, clamped to 0..480 and 0..320; e.g.
												// mouseX 2 moving left becomes max(-1, 0) = 0.
												GCanvas.mouseX = Math.max(GCanvas.mouseX - 3, 0);
											} else if (GCanvas.mouseX < 480 && keys[i].getXOffset() > 128) {
												GCanvas.mouseX = Math.min(GCanvas.mouseX + 3, 480);
											}
											if (GCanvas.mouseY > 0 && keys[i].getYOffset() < 128) {
												GCanvas.mouseY = Math.max(GCanvas.mouseY - 3, 0);
											} else if (GCanvas.mouseY < 320 && keys[i].getYOffset() > 128) {
												GCanvas.mouseY = Math.min(GCanvas.mouseY + 3, 320);
											}
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_START:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.down(35, 25);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_SELECT:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.down(234, 288);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_MODE:

										GCanvas.me.showNotify();
										Tools.addImage(15, 38, Map.setOffX,
												Map.setOffY, (byte) 0, (byte) 0,
												15000);
										break;
									default:
										break;
									}
								} else if (keys[i].getKeyState() == 1) { // 抬起
									switch (keys[i].getKeyCode()) {

									case KeyEvent.KEYCODE_BUTTON_A:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.up(400, 300);
										} else {
											GCanvas.me.up(GCanvas.mouseX, GCanvas.mouseY);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_B:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.up(405, 203);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_X:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.up(371, 289);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_Y:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.up(370, 238);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_R1:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
										    GCanvas.me.up(456,210);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_L2:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.up(450, 20);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_R2:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.up(240, 160);
											GCanvas.me.up(60, 285);
											GCanvas.me.up(420, 50);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_THUMBL:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											// The stored offsets are reset to centre before the
											// rocker is released.
											keys[i].setXOffset(128);
											keys[i].setYOffset(128);
											GCanvas.me.up(UI.RockerCircleX, UI.RockerCircleY);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_START:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.up(35, 25);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_SELECT:
										if (GCanvas.gameStatus == GCanvas.ST_GAME) {
											GCanvas.me.up(234, 288);
										}
										break;
									case KeyEvent.KEYCODE_BUTTON_MODE:
										Tools.addImage(15, 38, Map.setOffX,
												Map.setOffY, (byte) 0, (byte) 0,
												15000);
										break;
									default:
										break;
									}
								}
							}
						}
					});

					break;

				case 10003: // 连接失败

					Log.i("info", "connect_fall");

					break;
				case 10001: // 连接断开

					Log.i("info", "connect_lost");

					break;
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The canvas is paused through hideNotify after the framework pause.
		GCanvas.me.hideNotify();
	}

	@Override
	protected void onResume() {
		GCanvas.me.showNotify();
		// Clearing systemEvent on resume means R2 skips the (60, 285) press until something sets
		// it again.
		GCanvas.systemEvent = 0;
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Does nothing; index is ignored.
	 */
	public void download(int index) {

		return;
	}

	public void run() {

	}

	public void startApp() {
		return;
	}

	public void pauseApp() {
		return;
	}

	public void destroyApp(boolean unconditional) {
		return;
	}

	/**
	 * Ends the process at once, without the SDK exit prompt that exitGame shows.
	 */
	public static void quitApp() {
		System.exit(0);
	}

	/**
	 * Both values are narrowed to short, so arguments outside the short range wrap around.
	 */
	static void setSleepTime(int st, int std) {
		sleepTime = (short) st;
		sleepTimeDelay = (short) std;
	}

	static void runSleepTime() {
		if (sleepTime > BASESLEEP)
			sleepTime -= sleepTimeDelay;
		sleepTime = (short) Math.max(sleepTime, BASESLEEP);
	}

	/**
	 * Uses the vibrator from onCreate; -1 plays the pattern once with no repeat. Unlike cancel,
	 * this does not check for null.
	 */
	static void vibrate() {
		vibrator.vibrate(pattern, -1);
	}

	public static void cancel() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back acts only on its first event (repeat count 0), so holding the key does not queue
		// more exit prompts. Unlike L1, it is not guarded by isQuiting.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			GCanvas.me.showNotify();
			exitGame();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Volume steps by 2, clamped at 0. This branch divides by MaxVol as last stored; only
			// the volume-up branch refreshes it.
			GCanvas.currentVol = GCanvas.currentVol - 2;
			if (GCanvas.currentVol <= 0) {
				GCanvas.currentVol = 0;
			}
			// Sound.volume is the 0..MaxVol step scaled to a percentage, e.g. 8 of 15 gives 53.
			Sound.volume = GCanvas.currentVol * 100 / GCanvas.MaxVol;
			audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					GCanvas.currentVol, AudioManager.FLAG_PLAY_SOUND);
			// Reading the stream volume back keeps currentVol equal to what the stream actually
			// holds, not the value requested.
			GCanvas.currentVol = audiomanage
					.getStreamVolume(AudioManager.STREAM_MUSIC);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// The maximum is read from the music stream before clamping, so currentVol can never
			// pass it here.
			GCanvas.MaxVol = audiomanage
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			GCanvas.currentVol = GCanvas.currentVol + 2;
			if (GCanvas.currentVol > GCanvas.MaxVol) {
				GCanvas.currentVol = GCanvas.MaxVol;
			}
			Sound.volume = GCanvas.currentVol * 100 / GCanvas.MaxVol;
			audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					GCanvas.currentVol, AudioManager.FLAG_PLAY_SOUND);
			GCanvas.currentVol = audiomanage
					.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		// Returning true for every key marks all keys as handled, including ones not matched
		// above, so none reach the default handling.
		return true;

	}

	/**
	 * Confirm closes the dialog and goes on to the SDK exit prompt in exitGame; cancel closes it
	 * and calls hideNotify on the canvas.
	 */
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				exitGame();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GCanvas.me.hideNotify();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showToast() {
		// A toast needs a thread with a looper, so it is shown on the UI thread.
		runOnUiThread(new Runnable() {

			public void run() {
				Toast.makeText(GMIDlet.context, "保存成功", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * Both outcomes clear isQuiting so a later L1 press can prompt again; only confirm ends the
	 * process.
	 */
	public static void exitGame() {
		GameInterface.exit(me, new GameInterface.GameExitCallback() {
			public void onConfirmExit() {
				isQuiting = false;
				System.exit(0);
			}

			public void onCancelExit() {
				isQuiting = false;
			}
		});
	}

	public static void moreGame() {
		GameInterface.viewMoreGames(GMIDlet.me);
	}

	/**
	 * The Handler is built with the activity, so billing messages are handled on that thread's
	 * looper whatever thread calls doBilling.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				String index = (String) msg.obj;
				boolean isRepeated = msg.arg1 == 0;
				// An item already activated is reported as a success straight away, with no
				// billing call.
				if (GameInterface.getActivateFlag(index)) {
					GCanvas.sendSucess(Message.PPIndex);
				} else {
					GameInterface.doBilling(GMIDlet.me, true, isRepeated, index,
							null, new GameInterface.IPayCallback() {

								public void onResult(int resultCode,
										String identifier, Object obj) {
									System.out.println(resultCode + "  , "
											+ identifier + "  ,  " + obj);
									// Code 1 counts as success; codes 2 and 3 both report failure;
									// any other code is only printed. Results go out under
									// Message.PPIndex, not the index string.
									switch (resultCode) {
									case 1: // 成功
										GCanvas.sendSucess(Message.PPIndex);
										break;
									case 2: // 失败
										GCanvas.sendfail(Message.PPIndex);
										break;
									case 3: // 取消
										GCanvas.sendfail(Message.PPIndex);
										break;
									}
								}
							});
				}
			}
		}
	};

	public static boolean isMusicEnabled() {
		return GameInterface.isMusicEnabled();
	}

	/**
	 * repeat maps to arg1 as true to 0 and false to 1, and handleMessage reads arg1 == 0 back as
	 * isRepeated.
	 */
	public static void doBilling(String index, boolean repeat) {
		me.handler.sendMessage(me.handler.obtainMessage(0, repeat ? 0 : 1, 0,
				index));
	}
}
