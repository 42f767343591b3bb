/*
 * Shows and hides one indeterminate, cancelable progress dialog for the given Context.
 */
package com.welrolio.map.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {

        public Context context;

        public ProgressDialog progressDialog;

        public ProgressDialogUtil(Context context) {
            this.context = context;
        }

        public void showProgressDialog(String message) {
            // The empty title leaves only the message, and the new dialog replaces the stored
            // reference.
            progressDialog = ProgressDialog.show(context, "", message,
                    true);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
        }

        public void dismissProgressDialog() {
            // Does nothing if no dialog has been shown yet.
            if (progressDialog != null) {
            	progressDialog.dismiss();
            }
        }

    }
