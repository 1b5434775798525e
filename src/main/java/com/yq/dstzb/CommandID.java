/*
 * Command numbers shared with the native layer: the handler dispatches on the general ones, and
 * SucceedCallBack matches BUY_101 to BUY_110 against the first field of a pay code.
 */
package com.yq.dstzb;

public class CommandID {

	public final static int BUY = 100;
	
	/*专门为cocos开发的计费点*/
	public final static int BUY_101 = 1041;
	/**
	 * Each of these values is also the reply id on success, e.g. 1042 replies "1042;".
	 */
	public final static int BUY_102 = 1042;
	public final static int BUY_103 = 1043;
	public final static int BUY_104 = 1044;
	public final static int BUY_105 = 1045;
	public final static int BUY_106 = 1046;
	public final static int BUY_107 = 1047;
	public final static int BUY_108 = 1048;
	public final static int BUY_109 = 1049;
	public final static int BUY_110 = 1050;
	
	public final static int BUY_HELMET = 250;//盔甲，为了统计玩家消费
	public final static int ISMUSICENABLED = 101;
	public final static int PLATFORM = 102;
	public final static int EXITGAME = 99;
	public final static int LEVEL_COUNT = 300;
	public final static int CALL_PHONE = 400;
	public final static int GAME_MORE = 500;

}
