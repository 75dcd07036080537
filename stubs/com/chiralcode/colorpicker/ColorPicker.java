/*
 * Small replacement for the chiralcode colour picker, which no registry here serves: the hues run
 * from left to right, from full brightness at the top to black at the bottom. A touch works out the
 * colour under the finger, keeps it and passes it to the ColorChangeListener.
 */
package com.chiralcode.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

    private final Paint mPaint = new Paint();
    private Shader mHues, mShade;
    private ColorChangeListener mColorChangeListener;
    private int mColor;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setColorChangeListener(ColorChangeListener colorChangeListener) {
        mColorChangeListener = colorChangeListener;
    }

    private int colorAt(float x, float y) {
        float hue = 360f * Math.min(Math.max(x / getWidth(), 0), 1);
        float value = 1 - Math.min(Math.max(y / getHeight(), 0), 1);
        return Color.HSVToColor(new float[]{hue, 1, value});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = colorAt(w * i / 6f, 0);
        }
        mHues = new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP);
        mShade = new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setShader(mHues);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setShader(mShade);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mColor = colorAt(event.getX(), event.getY());
        if (mColorChangeListener != null) {
            mColorChangeListener.onChangeColor(mColor);
        }
        return true;
    }
}
