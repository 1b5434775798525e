/*
 * Catches exceptions no thread handles: logs the stack trace through BusinessOperation.MyLog, then
 * hands the exception to the default handler that was set before init, if there was one.
 */
package com.yq.dstzb;

import android.content.Context;
import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/* 设为默认的未捕获异常处理器，之前的处理器留作转交 */
	public void init(Context context) {
		// Checking first keeps defaultHandler from becoming this handler, which would recurse on a
		// crash.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		BusinessOperation.MyLog(3, "未捕获异常：" + Log.getStackTraceString(ex));
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
