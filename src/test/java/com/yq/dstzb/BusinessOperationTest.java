/*
 * Robolectric tests that start shjs with a chosen SIM operator code and feed command strings to
 * BusinessOperation.CommandBusinessFromCocos. They then check replies logged under tag cocos2dcpp,
 * errors under tag Coocos2dx, toasts, started intents, dialogs and finishing. Payment outcome is
 * steered by the static paid flags on GameInterface, Utils and EgamePay, and unpay clears them
 * after every test.
 */
package com.yq.dstzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessOperationTest {
	/**
	 * SIM operator codes; the tests expect 46000 to report operator 1 and 46003 to report 3.
	 */
	private static final String MOBILE = "46000", UNICOM = "46001", TELECOM = "46003";
	/**
	 * Purchase command whose success reply is expected as "1041;", the first PayCode field
	 * followed by a semicolon.
	 */
	private static final String ORDER = "CommandID=100;PayCode=1041,1,140813001,TOOL41,1,001";

	/**
	 * Runs after every test so a paid flag left set cannot make the next test's purchase succeed.
	 */
	@After
	public void unpay() {
		setPaid(false);
	}

	@Test
	public void startsFromLauncherWithMobileSim() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.yq.dstzb.muzhiwan");
		assertEquals(shjs.class.getName(), launch.getComponent().getClassName());
		shjs app = start(MOBILE);
		assertSame(app, BusinessOperation.app);
		assertEquals(1, BusinessOperation.GetOperator(""));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void musicQueryAnswersOn() {
		start(MOBILE);
		send("CommandID=101");
		send("CommandID=101;Music");
		assertEquals(List.of("101;1", "101;1"), gameMessages());
	}

	@Test
	public void platformQueryAnswersCarrier() {
		start(TELECOM);
		send("CommandID=102");
		assertEquals(List.of("102;3"), gameMessages());
	}

	@Test
	public void unknownCommandIsLogged() {
		start(MOBILE);
		send("CommandID=7");
		assertTrue(errorLogged("没有找到对应指令：7"));
	}

	@Test
	public void itemAndLevelStatisticsReachUMeng() {
		start(MOBILE);
		send("CommandID=250;Helmet=helmet,2,300");
		for (int state = 0; state <= 2; state++) {
			send("CommandID=300;Level=3," + state);
		}
		// contains("") holds for every message, so this asserts that no error at all was logged.
		assertFalse(errorLogged(""));
	}

	@Test
	public void callOpensDiallerUnlessNumberIsEmpty() {
		shjs app = start(MOBILE);
		// An empty number must start nothing; CallPhnoe is the key as the command spells it.
		send("CommandID=400;CallPhnoe=");
		assertNull(shadowOf(app).getNextStartedActivity());
		send("CommandID=400;CallPhnoe=10086");
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://10086", dial.getDataString());
	}

	@Test
	public void buyThroughEachCarrierGivesOrderOnlyWhenPaid() {
		for (String carrier : new String[] { MOBILE, UNICOM, TELECOM }) {
			start(carrier);
			setPaid(false);
			send(ORDER);
			// A failure is checked only by its prefix, while success must match the toast text
			// exactly.
			assertTrue(carrier, ShadowToast.getTextOfLatestToast().startsWith("购买失败"));
			assertEquals(carrier, List.of(), gameMessages());
			setPaid(true);
			send(ORDER);
			assertEquals(carrier, "购买成功", ShadowToast.getTextOfLatestToast());
			assertEquals(carrier, List.of("1041;"), gameMessages());
			// Clearing the log makes the next carrier's gameMessages start empty; start builds a
			// fresh activity on each pass.
			ShadowLog.clear();
		}
	}

	@Test
	public void buyWithUnknownCarrierFails() {
		start("46099");
		send(ORDER);
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void successForCodeOutsideOrderGivesNothing() {
		start(MOBILE);
		send(ORDER);
		// 999 is not a PayCode in ORDER, so this success report must produce no reply.
		BusinessOperation.SucceedCallBack("999");
		assertEquals(List.of(), gameMessages());
	}

	@Test
	public void exitAsksOnEachCarrier() {
		for (String carrier : new String[] { MOBILE, UNICOM, TELECOM }) {
			shjs app = start(carrier);
			send("CommandID=99");
			// Cancel must leave the activity running; only confirming the second dialog finishes
			// it.
			click(AlertDialog.BUTTON_NEGATIVE);
			assertFalse(carrier, app.isFinishing());
			send("CommandID=99");
			click(AlertDialog.BUTTON_POSITIVE);
			assertTrue(carrier, app.isFinishing());
		}
	}

	@Test
	public void moreGamesAsksService() {
		start(MOBILE);
		send("CommandID=500");
		assertEquals("更多游戏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void crashAfterUnicomStartIsLoggedAndHandedOn() throws InterruptedException {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		// Set before start so CrashHandler.init keeps this recorder as the handler to hand on to;
		// it also displaces a CrashHandler left by an earlier test, which would make init skip.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		try {
			start(UNICOM);
			RuntimeException crash = new RuntimeException("crash");
			Thread thread = new Thread(() -> {
				throw crash;
			});
			thread.start();
			// Joining waits for the thread to die, so the uncaught-exception handler has already
			// run.
			thread.join();
			assertEquals(List.of(crash), handedOn);
			assertTrue(errorLogged("java.lang.RuntimeException: crash"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	private static shjs start(String operator) {
		Context context = RuntimeEnvironment.getApplication();
		// The operator is set before setup, which runs onCreate and so BusinessOperation.init.
		shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator(operator);
		return Robolectric.buildActivity(shjs.class).setup().get();
	}

	private static void send(String content) {
		BusinessOperation.CommandBusinessFromCocos(content);
		// Runs main-looper tasks due within 500 ms, so posted or delayed work finishes before
		// assertions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setPaid(boolean paid) {
		// GameInterface.doBilling, Utils.pay and EgamePay.pay read these: paid gives result 1,
		// flag 1 or paySuccess; unpaid gives 2, 2 or payFailed.
		GameInterface.paid = paid;
		Utils.paid = paid;
		EgamePay.paid = paid;
	}

	private static List<String> gameMessages() {
		List<String> messages = new ArrayList<>();
		// Messages under tag cocos2dcpp, in the order logged, are taken as the replies to the
		// game.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static boolean errorLogged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Coocos2dx")) {
			if (item.type == Log.ERROR && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
