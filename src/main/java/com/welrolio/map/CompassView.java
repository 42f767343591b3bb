package com.welrolio.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * A small compass drawn over the map: a dial with a needle whose red end points north, turned by
 * the azimuth that the orientation sensor gives.
 */
public class CompassView extends View {

	private static final int SIZE_DIP = 56;

	private final Paint mDial = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mNorth = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mSouth = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mNeedle = new Path();
	private final int mSize;
	private float mAzimuth;

	/**
	 * The flag that MapActivity passes changes nothing in this view.
	 */
	public CompassView(Context context, boolean flag) {
		super(context);
		mSize = (int) (SIZE_DIP * context.getResources().getDisplayMetrics().density);
		mDial.setColor(0xCCFFFFFF);
		mNorth.setColor(0xFFD32F2F);
		mSouth.setColor(0xFF616161);
	}

	public void setAzimuth(float azimuth) {
		mAzimuth = azimuth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mSize, mSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float c = mSize / 2f;
		canvas.drawCircle(c, c, c, mDial);
		canvas.save();
		canvas.rotate(-mAzimuth, c, c);
		needle(canvas, c, c * 0.2f, mNorth);
		needle(canvas, c, c * 1.8f, mSouth);
		canvas.restore();
	}

	/** Half the needle: a triangle from the centre's crossbar to the tip at tipY. */
	private void needle(Canvas canvas, float c, float tipY, Paint paint) {
		float w = mSize / 10f;
		mNeedle.reset();
		mNeedle.moveTo(c, tipY);
		mNeedle.lineTo(c + w, c);
		mNeedle.lineTo(c - w, c);
		mNeedle.close();
		canvas.drawPath(mNeedle, paint);
	}
}
