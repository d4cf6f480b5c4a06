/*
 * Wraps android.util.Log so that each level writes only while the static isDebug flag is true. The
 * flag starts false, so every call is silent until something sets it.
 */
package com.tencent.qcloud.suixinbo.utils;

import android.util.Log;

/*log日志工具
* */
public class LTool
{
	public static boolean isDebug = false;

	// 信息
	public static void i(String tag, String info){
		if (isDebug) {
			Log.i(tag, info);
		}	
	}

	// debug输出
	public static void d (String tag, String debug){
		if (isDebug) {
			Log.d(tag, debug);
		}
	}
	
	//error输出
	public static void e (String tag, String error){
		if (isDebug ) {
			Log.e(tag, error);
		}
	}

	// verbose输出
	public static void v (String tag, String verbose){
		if (isDebug) {
			Log.v(tag, verbose);
		}
	}
	
	//warn输出
	public static void w (String tag, String warn){
		if (isDebug) {
			Log.w(tag, warn);
		}
	}



	
}
