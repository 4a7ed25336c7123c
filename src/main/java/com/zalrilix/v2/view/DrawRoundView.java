/*
 * Draws circleNum concentric stroked circles around the view's center, with radii growing in equal
 * steps. setCircleColor also sets the count to the array length, so each circle takes its own
 * color; with no colors set, every circle uses WAVE_COLOR.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 说明：通话中的波纹，画若干同心圆；给出颜色时每种颜色一个圆
 */
public class DrawRoundView extends View {

	private static final int MAX_CIRCLES = 5;
	private static final int WAVE_COLOR = 0xFF4FC3F7;
	private int circleNum;
	private int[] circleColor;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawRoundView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
	}

	public void setCircleNum(int circleNum) {
		this.circleNum = circleNum;
	}

	public void setCircleColor(int[] circleColor) {
		this.circleColor = circleColor;
		circleNum = circleColor.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The step fits MAX_CIRCLES rings inside the smaller half-size less the stroke width; a
		// 206-pixel square gives (103 - 3) / 5 = 20, for radii 20, 40, 60 and so on.
		float step = (Math.min(cx, cy) - 3) / MAX_CIRCLES;
		for (int i = 0; i < circleNum; i++) {
			paint.setColor(circleColor == null ? WAVE_COLOR : circleColor[i]);
			canvas.drawCircle(cx, cy, step * (i + 1), paint);
		}
	}
}
