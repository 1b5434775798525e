/* Stand-in for the carrier's exit and more-games service: it asks before exit and shows that more games was asked for. */
package cn.play.dserv;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

public class CheckTool {
	public static void exit(Activity activity, ExitCallBack callBack) {
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton("确定", (dialog, which) -> callBack.exit())
				.setNegativeButton("取消", (dialog, which) -> callBack.cancel()).show();
	}

	public static void more(Activity activity) {
		Toast.makeText(activity, "更多游戏", Toast.LENGTH_SHORT).show();
	}
}
