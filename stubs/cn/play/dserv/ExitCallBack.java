/* Stand-in for the carrier's exit service: the answer to the exit dialog. */
package cn.play.dserv;

public interface ExitCallBack {
	void exit();

	void cancel();
}
