/*
 * Bridges the Cocos2d-x game and Android: text commands from the native layer are parsed into
 * key/value maps, posted to a handler after a half-second delay, and dispatched by command number
 * to billing, exit, more-games, analytics or dialer actions. Billing picks one of three billing
 * SDKs from the SIM operator code, and each SDK reads a different comma-separated field of the pay
 * code. The latest order's pay code is kept in tempPayCode, and a success callback from any SDK is
 * checked against it before the purchase is reported to native code and to the analytics agent.
 * init must run first, since most paths use the stored activity.
 */
package com.yq.dstzb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.umeng.analytics.game.UMGameAgent;
import com.unicom.dcLoader.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BusinessOperation {
	private static final String TAG = "Coocos2dx";
	/**
	 * Activity stored by init and used for toasts, system services and UI-thread posting; it is
	 * null until init runs.
	 */
	static shjs app;
	/**
	 * Platform codes passed to the analytics agent by getPlatformCode; these are separate from the
	 * 1 to 3 values that GetOperator returns.
	 */
	public static final int CHINAMOBILE = 5;
	public static final int CHINAUNICOM = 6;
	public static final int CHINATELECOM = 7;
	public static int FLAG = 0;
	/**
	 * Full comma-separated pay code of the latest order_n call; SucceedCallBack matches SDK codes
	 * against it, so a newer order replaces the pending one.
	 */
	private static String tempPayCode;

	@SuppressLint("HandlerLeak")
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			final Map<String, String> map = (Map<String, String>) msg.obj;
			// msg.what is the CommandID number and msg.obj the parsed map, e.g.
			// "CommandID=250;Helmet=sword,3,50" reaches BUY_HELMET with items sword, 3 and 50.
			switch (msg.what) {
			case CommandID.GAME_MORE:
				moreGame();
				break;
			case CommandID.EXITGAME:
				exitGame();
				break;
			case CommandID.BUY:
				order_n(map.get("PayCode"), "");
				break;
			case CommandID.ISMUSICENABLED:// 游戏的音乐是否开启
				// Replies to native code as "101;1" while isMusicEnabled returns true.
				CommandBusinessFromAndroid("101;"
						+ (isMusicEnabled() ? 1 : 0));
				break;
			case CommandID.PLATFORM:
				// Replies with the operator index, e.g. "102;2" for operator 2, or "102;0" when
				// the operator is unknown.
				CommandBusinessFromAndroid("102;" + GetOperator(""));
				break;
			case CommandID.BUY_HELMET:
				String[] items = map.get("Helmet").split(",");
				UMGameAgent.buy(items[0], Integer.parseInt(items[1]), Integer.parseInt(items[2]));
				break;
			case CommandID.LEVEL_COUNT:
				String[] level = map.get("Level").split(",");
				// The second field picks the level event: 0 start, 1 fail, 2 finish; any other
				// value sends nothing.
				switch (Integer.parseInt(level[1])) {
				case 0:
					UMGameAgent.startLevel(level[0]);
					break;
				case 1:
					UMGameAgent.failLevel(level[0]);
					break;
				case 2:
					UMGameAgent.finishLevel(level[0]);
					break;
				}
				break;
			case CommandID.CALL_PHONE:
				// Reads the key "CallPhnoe" exactly as written, so native code must send that key.
				CallPhone(map.get("CallPhnoe"));
				break;
			default:
				MyLog(3, "没有找到对应指令：" + msg.what);
				break;
			}

		}

	};
	private static Boolean isExit = false;

	/**
	 * Result callback for the GameInterface path: code 1 is success unless obj reads "10", code 2
	 * is failure, and anything else is a cancel; only success calls SucceedCallBack with the
	 * billing index.
	 */
	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result = "";
			switch (resultCode) {
			case 1:
				if ("10".equals(obj.toString())) {
					result = "短信计费超时";
				} else {
					result = "购买成功";
					SucceedCallBack(billingIndex);
				}
				break;
			case 2:
				result = "购买失败";
				break;
			default:
				result = "购买取消";
				break;
			}
			Toast.makeText(app, result, Toast.LENGTH_SHORT).show();
		}
	};

	// ////////////////////////////////////////////////////////外部函数部分
	/* 初始化SDK */
	public static void init(Context context, String... params) {
		// The context must be the shjs activity; any other type fails this cast with
		// ClassCastException.
		app = (shjs) context;
		// The billing SDK is chosen once here from the SIM, so app must already be set.
		initSDK();
		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(app);
	}

	/* 初始化计费点 */
	private static void initSDK() {
		// With state 0 no billing SDK is initialised, and later orders stop at the same check.
		if (getSimState() == 0) {
			System.out.println("三网检测：主卡异常");
			Toast.makeText(app, "卡类型未知！", Toast.LENGTH_SHORT).show();
		} else {
			switch (GetOperator("")) {
			case 0:
				System.out.println("三网检测：主卡类型未知");
				break;
			case 1:
				// 初始化计费SDK
				GameInterface.initializeApp(app);
				break;
			case 2: // 初始化联通sdk
				initSDK_LT();
				break;
			case 3:
				// 初始化C电信计费
				initSDK_DX();
				break;
			default:
				break;
			}
		}
	}

	/* 初始化 电信 SDK */
	private static void initSDK_DX() {
		EgamePay.init(app);
	}

	/* 初始化 联通 SDK */
	private static void initSDK_LT() {
		CrashHandler.getInstance().init(app);
		Utils.UnipayPayResultListener payResultListener = new Utils.UnipayPayResultListener() {
			public void PayResult(String orderId, int flag,
					int errorCode, String desc) {
			}
		};
		Utils.getInstances().initSDK(app, payResultListener);
	}

	/* 购买计费点 */
	public static void order_n(String payCode, String callBack) {
		// The pay code is split by commas: field 0 is the item number for SucceedCallBack, field 5
		// the GameInterface code, field 2 the Utils code, and field 3 the EgamePay alias, so it
		// needs at least six fields for operator 1.
		final String[] code = payCode.split(",");
		tempPayCode = payCode;

		app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getSimState() == 0) {
					MyLog(3, "三网检测：主卡异常");
					Toast.makeText(app, "购买失败", Toast.LENGTH_SHORT).show();
				} else {
					switch (GetOperator("")) {
					case 0:
						Toast.makeText(app, "购买失败", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						GameInterface.doBilling(app, true, true, code[5], null,
								payCallback);
						break;
					case 2:
						// 联通跳转处理
						Utils.getInstances().pay(app, code[2],
									new Utils.UnipayPayResultListener() {
										@Override
									public void PayResult(String orderId,
											int flag, int errorCode,
											String desc) {
										// The last three characters of the order id are taken as
										// the code to match; an id shorter than three characters
										// throws StringIndexOutOfBoundsException.
										String paycode = orderId.substring(
												orderId.length() - 3, orderId
														.length());
										switch (flag) {
										case 1: // 购买成功
											Toast.makeText(app, "购买成功",
													Toast.LENGTH_SHORT).show();
											BusinessOperation
													.SucceedCallBack(paycode);
											break;
										case 2: // 购买失败
											Toast.makeText(app, "购买失败",
													Toast.LENGTH_SHORT).show();
											break;
										case 3: // 购买取消
											Toast.makeText(app, "购买取消",
													Toast.LENGTH_SHORT).show();
											break;
										}
									}
								});
						break;
					case 3:
						final HashMap<String, String> payParams = new HashMap<String, String>();
						payParams.put("toolsAlias", code[3]);
						Pay(payParams);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/* 拨打电话 */
	public static void CallPhone(String phone) {

		if (phone == null || phone.equals("")) {
			return;
		}
		// DIAL only opens the dialer with the number filled in; the user still places the call.
		Intent phoneintent = new Intent("android.intent.action.DIAL",
				Uri.parse("tel://" + phone));
		app.startActivity(phoneintent);
	}

	/* 接收Cocos2d 发过来指令 */
	public static void CommandBusinessFromCocos(final String content) {
		// Runs on the UI thread; a map without CommandID is dropped, and a non-numeric CommandID
		// throws NumberFormatException.
		app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = GetDataByString(content);
				if (map != null && !map.isEmpty() && map.get("CommandID") != null) {
					Message msg = handler.obtainMessage(
							Integer.parseInt(map.get("CommandID")), map);
					// Each command runs 500 ms later on the handler, not at once.
					handler.sendMessageDelayed(msg, 500);
				}
			}
		});
	}

	/**
	 * Parses "k1=v1;k2=v2" into a map and returns null for null or empty input. Entries without
	 * '=' are skipped, a later duplicate key overwrites an earlier one, and "k=" stores an empty
	 * value. For "a=b=c" the value is b.
	 */
	private static Map<String, String> GetDataByString(String content) {
		Map<String, String> map = null;
		if (content != null && !"".equals(content)) {
			map = new HashMap<String, String>();
			String[] parameters = content.split(";");
			for (int i = 0; i < parameters.length; i++) {
				String[] values = parameters[i].split("=", -1);
				if (values.length > 1) {
					map.put(values[0], values[1]);
				}
			}
		}

		return map;
	}

	/**
	 * MyLog ，lever:1为Info。2为警告。3为错误
	 * 
	 * @param level
	 * @param logstr
	 */
	public static void MyLog(int level, String logstr) {
		switch (level) {
		case 1:
			Log.i(TAG, logstr);
			break;
		case 2:
			Log.w(TAG, logstr);
			break;
		case 3:
			Log.e(TAG, logstr);
			break;
		default:
			// Levels other than 1, 2 and 3 fall back to info.
			Log.i(TAG, logstr);
			break;
		}
	}

	/**
	 * 2次退出
	 */
	private static void exitBy2Click() {
		Timer tExit = null;
		// The first call arms isExit, and a timer clears it after 2000 ms; a second call within
		// that window finishes the activity and ends the process.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(app, "再按一次退出", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			app.finish();
			System.exit(0);
		}
	}

	/**
	 * 成功回调
	 * 
	 * @param paycode
	 */
	public static void SucceedCallBack(String paycode) {
		// Codes not found in the pending tempPayCode are ignored; contains is a substring test, so
		// any fragment of the pending code passes.
		if(paycode == null || "".equals(paycode) || !tempPayCode.contains(paycode)){
			return;
		}
		// Field 0 of the pending pay code selects the item, e.g. tempPayCode "1043,..." replies
		// "1043;" and reports 19.0 and 28500.0 to the analytics agent; unlisted numbers do
		// nothing.
		int code = Integer.parseInt(tempPayCode.split(",")[0]);
		String[] items = tempPayCode.split(",");
		switch (code) {
		case CommandID.BUY_101:
			CommandBusinessFromAndroid("1041;");
			UMGameAgent.pay(4.0, items[0], 1, 4000.0, getPlatformCode());
			break;
		case CommandID.BUY_102:
			CommandBusinessFromAndroid("1042;");
			UMGameAgent.pay(9.0, items[0], 1, 9900.0, getPlatformCode());
			break;
		case CommandID.BUY_103:
			CommandBusinessFromAndroid("1043;");
			UMGameAgent.pay(19.0, items[0], 1, 28500.0, getPlatformCode());
			break;
		case CommandID.BUY_104:
			CommandBusinessFromAndroid("1044;");
			UMGameAgent.pay(29.0, items[0], 1, 58000.0, getPlatformCode());
			break;
		case CommandID.BUY_105:
			CommandBusinessFromAndroid("1045;");
			UMGameAgent.pay(4.0, items[0], 1, 400.0, getPlatformCode());
			break;
		case CommandID.BUY_106:
			CommandBusinessFromAndroid("1046;");
			UMGameAgent.pay(9.0, items[0], 1, 990.0, getPlatformCode());
			break;
		case CommandID.BUY_107:
			CommandBusinessFromAndroid("1047;");
			UMGameAgent.pay(19.0, items[0], 1, 2850.0, getPlatformCode());
			break;
		case CommandID.BUY_108:
			CommandBusinessFromAndroid("1048;");
			UMGameAgent.pay(29.0, items[0], 1, 5800.0, getPlatformCode());
			break;
		case CommandID.BUY_109:
			CommandBusinessFromAndroid("1049;");
			UMGameAgent.pay(19.0, items[0], 1, 1, getPlatformCode());
			break;
		case CommandID.BUY_110:
			CommandBusinessFromAndroid("1050;");
			UMGameAgent.pay(1.0, items[0], 1, 1, getPlatformCode());
			break;
		default:
			break;
		}
	}

	/**
	 * Maps GetOperator's 1 to 3 onto the constants 5 to 7; an unknown operator 0 falls back to
	 * CHINAMOBILE.
	 */
	private static int getPlatformCode() {
		int code = CHINAMOBILE;
		switch (GetOperator("")) {
		case 1:
			code = CHINAMOBILE;
			break;
		case 2:
			code = CHINAUNICOM;
			break;
		case 3:
			code = CHINATELECOM;
			break;
		default:
			break;
		}
		return code;
	}

	/**
	 * @return 返回运营商类型 1:中国移动；2：中国联通；3：中国电信
	 */
	public static int GetOperator(String params) {
		// Result stays 0 unless the SIM operator string equals one of the listed codes; the params
		// argument is not read.
		int result = 0;
		TelephonyManager telManager = (TelephonyManager) app
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
				result = 1;
			} else if (operator.equals("46001")) {
				result = 2;
			} else if (operator.equals("46003")) {
				result = 3;
			}
		}
		return result;

	}

	/**
	 * 检测卡的状态
	 * 
	 * @return 返回结果： 1：有卡，0：无卡
	 */
	public static int getSimState() {
		// 通过反射获取双卡的状态
		int m_mSim1State = 0;
		int m_mSim2State = 0;
		try {
			// Reflective lookup of a dual-SIM class; if the class or any call fails, the exception
			// is swallowed and the method reports 1.
			Class<?> mClass = Class
					.forName("android.telephony.MSimTelephonyManager");
			Method mGetSimState = mClass.getMethod("getSimState", int.class);
			Method mGetDefault = mClass.getMethod("getDefault");
			Object mPo = mGetDefault.invoke(mClass);
			m_mSim1State = ((Integer) mGetSimState.invoke(mPo, 0)).intValue();
			m_mSim2State = ((Integer) mGetSimState.invoke(mPo, 1)).intValue();
			System.out.println("mSim1State = " + m_mSim1State
					+ " , mSim2State = " + m_mSim2State);
			// Only the first slot decides, and it must be SIM_STATE_READY; the second slot's state
			// is only printed.
			if (m_mSim1State != TelephonyManager.SIM_STATE_READY) {
				return 0;
			}
		} catch (Exception e) {

		}
		return 1;
	}

	/**
	 * 电信计费使用
	 * 
	 * @param payParams
	 */
	static void Pay(HashMap<String, String> payParams) {
		// 支付代码
		EgamePay.pay(app, payParams, new EgamePayListener() {

			String message = "";

			// On success the toolsAlias from the SDK's params map goes to SucceedCallBack, which
			// must find it inside the pending pay code.
			@Override
			public void paySuccess(Map<String, String> params) {
				Toast.makeText(app, "购买成功", Toast.LENGTH_SHORT).show();
				SucceedCallBack(params.get("toolsAlias"));
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				Toast.makeText(
						app,
						"购买失败＝>道具" + params.get("toolsAlias") + "支付失败：错误代码："
								+ errorInt, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void payCancel(Map<String, String> params) {
				Toast.makeText(app, "购买取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 退出游戏
	 */
	private static void exitGame() {
		// Exit goes through an SDK confirmation dialog: confirming finishes the activity,
		// cancelling does nothing, and an unknown operator leaves the game running.
		switch (GetOperator("")) {
		case 0:
			System.out.println("三网检测：主卡类型未知");
			break;
		case 1:
			// 退出游戏
			GameInterface.exit(app, new GameInterface.GameExitCallback() {

				@Override
				public void onConfirmExit() {
					app.finish();
				}

				@Override
				public void onCancelExit() {
				}
			});
			break;
		case 2:
		case 3:
			// Operators 2 and 3 share the CheckTool exit dialog, posted to the UI thread.
			app.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					CheckTool.exit(app, new ExitCallBack() {

						@Override
						public void exit() {
							app.finish();
						}

						@Override
						public void cancel() {
						}
					});
				}
			});
		default:
			break;
		}
	}

	/**
	 * 更多游戏
	 */
	private static void moreGame() {
		// The more-games screen is opened from the UI thread.
		app.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CheckTool.more(app);
			}
		});
	}

	/**
	 * 是否开音乐,游戏控制的开关，如果有音乐的开关这里加载
	 * 
	 */
	private static boolean isMusicEnabled() {
		return true;
	}

	/**
	 * Implemented in native code; replies use "id;value" strings such as "102;1" or "1041;".
	 */
	public native static void CommandBusinessFromAndroid(final String content);
}
