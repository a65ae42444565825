/*
 * Small working replacement for the ProgressWheel view (com.todddavies.components.progressbar),
 * which no registry here serves. Written from this app's calls only: it draws a rim, the bar's arc
 * for the progress (degrees, 0 to 360) in the bar colour, the text in the middle and the secondary
 * text (lines split at <br/>) under it.
 */
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSecondaryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    private String mText = "";
    private String mSecondaryText = "";
    private int mProgress;

    /**
     * Ignores attrs, so colours and text sizes are fixed here; the real ProgressWheel reads them
     * from its layout attributes.
     */
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(Color.DKGRAY);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setColor(Color.GREEN);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(20 * density);
        mSecondaryTextPaint.setColor(Color.LTGRAY);
        mSecondaryTextPaint.setTextAlign(Paint.Align.CENTER);
        mSecondaryTextPaint.setTextSize(10 * density);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public String getText() {
        return mText;
    }

    public void setProgress(int degrees) {
        mProgress = degrees;
        invalidate();
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    public int getBarColor() {
        return mBarPaint.getColor();
    }

    public void setSecondaryText(String text) {
        mSecondaryText = text;
        invalidate();
    }

    public String getSecondaryText() {
        return mSecondaryText;
    }

    public void setSecondaryTextColor(int color) {
        mSecondaryTextPaint.setColor(color);
        invalidate();
    }

    public void setSecondaryTextSize(int size) {
        mSecondaryTextPaint.setTextSize(size);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        mRimPaint.setStrokeWidth(stroke);
        mBarPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        mBounds.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);

        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        canvas.drawArc(mBounds, -90, mProgress, false, mBarPaint);

        float y = mBounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mText, mBounds.centerX(), y, mTextPaint);
        for (String line : mSecondaryText.split("<br/>")) {
            y += mSecondaryTextPaint.getTextSize() * 1.2f;
            canvas.drawText(line, mBounds.centerX(), y, mSecondaryTextPaint);
        }
    }
}
