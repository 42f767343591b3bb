/*
 * Shows a short Toast describing why a request failed, with the text chosen by the exception's
 * type.
 */
package com.welrolio.map.utils;

import android.content.Context;
import android.widget.Toast;

import com.welrolio.map.error.WelroLioMapCredentialsException;
import com.welrolio.map.error.WelroLioMapException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class NotificationsUtil {
	private static final String TAG = "NotificationsUtil";

	private static final boolean DEBUG = false;

	public static void ToastReasonForFailure(Context context, Exception e) {
		// A null exception gets the generic retry message.
		if(e==null){
			Toast.makeText(context, "出现了意外问题。 再试一次！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Order matters here: both socket exceptions are IOExceptions, so they must be tested
		// before the plain IOException branch.
		if (e instanceof SocketTimeoutException) {
			Toast.makeText(context, "服务器请求超时，请检查网络!", Toast.LENGTH_SHORT).show();
		} else if (e instanceof SocketException) {
			Toast.makeText(context, "服务器未响应，请检查网络!", Toast.LENGTH_SHORT).show();
		} else if( e instanceof IOException){
			Toast.makeText(context, "网络暂时无法连接.", Toast.LENGTH_SHORT).show();

		}else if( e instanceof WelroLioMapCredentialsException){
			Toast.makeText(context, "授权失败.", Toast.LENGTH_SHORT).show();
		}else if( e instanceof WelroLioMapException){
			// A non-null message is shown as it is with LENGTH_LONG; a null one shows "Invalid
			// Request" with LENGTH_SHORT.
			Toast.makeText(context, e.getMessage() == null ? "Invalid Request" : e.getMessage(), e.getMessage() == null ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();

		}  else {
			Toast.makeText(context, "出现了意外问题。 再试一次！", Toast.LENGTH_SHORT).show();
		}
	}
}
