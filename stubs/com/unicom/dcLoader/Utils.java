/* Stand-in for China Unicom's billing SDK: it answers unpaid unless a test has set paid. */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
	private static final Utils INSTANCE = new Utils();
	public static boolean paid;

	public interface UnipayPayResultListener {
		void PayResult(String orderId, int flag, int errorCode, String desc);
	}

	public static Utils getInstances() {
		return INSTANCE;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
	}

	/* 订单号以计费点代码的末三位结尾 */
	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		String orderId = System.currentTimeMillis() + payCode.substring(payCode.length() - 3);
		listener.PayResult(orderId, paid ? 1 : 2, paid ? 0 : 1, paid ? "success" : "failed");
	}
}
