/*
 * Launch activity that loads the cocos2dcpp native library when the class loads, then passes
 * itself to BusinessOperation.init.
 */
package com.yq.dstzb;

import android.app.Activity;
import android.os.Bundle;

public class shjs extends Activity {
	static {
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusinessOperation.init(this);
	}
}
