package com.welrolio.map.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Map screenshots: taken from a view, saved as PNG files under filePath, and shared.
 */
public class Tools {

	public static String filePath = Environment.getExternalStorageDirectory()
			+ "/welrolio_offline_map/screenshot";

	public static String fileName = "screenshot.png";

	public static Bitmap takeScreenShot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1),
				Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes the bitmap as a PNG to path/name.
	 * 
	 * @return the file written, or null when it could not be written
	 */
	public static File savePic(Bitmap bitmap, String path, String name) {
		File dir = new File(path);
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Saves a screenshot of view and offers to send it with the text body.
	 */
	public static void takeScreenShotToEmail(Context context, String body, View view) {
		File file = savePic(takeScreenShot(view), filePath, fileName);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (file != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.setType("image/png");
		} else {
			intent.setType("text/plain");
		}
		context.startActivity(Intent.createChooser(intent, "分享截图"));
	}
}
