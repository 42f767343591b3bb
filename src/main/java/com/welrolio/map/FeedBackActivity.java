/*
 * Collects a feedback comment and an optional phone number and submits them with the app's version
 * name through the application object's `getWelroLioMap().addFeedBack(...)`. A button click copies
 * both fields into `str_comments` and `str_phone` and, if the comment is non-empty, starts
 * `FeedBackTask`. That task shows a progress dialog, sends the three values off the UI thread,
 * then dismisses the dialog and reports the outcome. The task reads `version`, `str_comments` and
 * `str_phone` from the activity's fields, so `ensureUi` must set `version` before any submission.
 * `onResume` and `onPause` report page start and end to `Statistic`.
 */
package com.welrolio.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welrolio.map.types.FeedBack;
import com.welrolio.map.utils.NotificationsUtil;
import com.welrolio.map.utils.ProgressDialogUtil;
import com.welrolio.statistic.Statistic;

/**
 * 意见反馈
 */
public class FeedBackActivity extends Activity
{
	private EditText et_comments,et_phone;
	private String str_comments,str_phone;
	/**
	 * Set once in `ensureUi` and sent unchanged with every submission.
	 */
	String version;
	private ProgressDialogUtil prog_dlg_;
	private Button bt_submitted;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		// Must run before the listener is attached, because `bt_submitted` is null until
		// `ensureUi` looks it up.
		ensureUi();
		bt_submitted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Stored in fields rather than passed to `execute()`, because `doInBackground`
				// reads these fields directly.
				str_comments = et_comments.getText().toString();
				
				str_phone = et_phone.getText().toString();
				
				// Only the exact empty string is rejected, so whitespace-only input such as "  "
				// is still submitted.
				if(!str_comments.equals(""))
				{									
					FeedBackTask feedBackTask = new FeedBackTask();
					feedBackTask.execute();
					
				}else
				{
					Toast.makeText(getApplicationContext(), "请输入您的意见或建议", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	public void ensureUi() 
	{
				
		et_comments = (EditText) findViewById(R.id.et_comments);
		
		et_phone = (EditText) findViewById(R.id.et_phone);
		
		bt_submitted = (Button) findViewById(R.id.bt_submitted);
		
		version = getVersionString();

	}
	
	/**
	 * Uses `String.valueOf`, so a null `versionName` becomes the text "null". A missing package is
	 * rethrown unchecked, which aborts `onCreate` via `ensureUi`.
	 */
	public String getVersionString() 
	{
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			return String.valueOf(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	
	private class FeedBackTask extends AsyncTask<Void, Void, FeedBack> 
	{
	    /**
	     * Holds the exception from `doInBackground` for `onPostExecute`. It stays null when the
	     * call returns null without throwing.
	     */
	    private Exception mReason = null;
		@Override
	    public void onPreExecute() 
		{			
			// Created on each run and kept in the outer field so that `onPostExecute` can dismiss
			// the same dialog.
			prog_dlg_ = new ProgressDialogUtil(FeedBackActivity.this);			
			prog_dlg_.showProgressDialog(getResources().getString(R.string.download));			
		}
		
		@Override
		public FeedBack doInBackground(Void ... unused) 
		{
			FeedBack feedBack = null;					
			try 
			{			
				MapApplication application = (MapApplication) getApplication();
				// Runs on the background thread. Any exception is caught here, leaving the result
				// null so that `onPostExecute` takes the failure branch.
				feedBack = application.getWelroLioMap().addFeedBack(version, str_comments, str_phone);
			} 
			catch (Exception e) 
			{
				mReason = e;
			}			
			return feedBack ;
		}
	
		@Override
	    public void onPostExecute(FeedBack feedBack) 
		{			
			// Dismissed first, so the dialog closes in all three outcomes.
			prog_dlg_.dismissProgressDialog();
			
			if(feedBack != null) 
			{
				// A code of 5 is treated as success. Any other code shows the server's message
				// instead.
				if(feedBack.getCode() == 5)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
					builder.setTitle("意见反馈").setMessage("提交成功！谢谢您对我们的支持，我们将继续改进我们的软件").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							// The screen closes only after the user confirms the success dialog.
							finish();	
						}
					});
					builder.show();
				}
				else
				{					
					Toast.makeText(FeedBackActivity.this, feedBack.getMessage(), Toast.LENGTH_LONG).show();					
				}
			} 
			else 
			{
			    NotificationsUtil.ToastReasonForFailure(FeedBackActivity.this, mReason);				
			}
		}
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		Statistic.pageEnd();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Statistic.callPage(this.getClass().getName());
	}
}
