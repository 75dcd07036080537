/*
 * Draws one bitmap through a Matrix that holds its whole placement, so moving, scaling and
 * rotating change only the matrix, and every hit test maps through it. points() maps the bitmap's
 * four corners and centre onto the view. onDraw and onTouchEvent both work from that array: the
 * border and both handles are drawn at its corners and hit-tested there. A touch picks a mode on
 * ACTION_DOWN, later moves apply that mode to the matrix, and each event the code reaches the end
 * of stores the finger's position, distance and angle from the centre. The OperationListener
 * receives delete, edit and bring-to-front requests and has to be set before touches arrive.
 */
package com.zenvatix.vehical.photo.frame.car.photo_frame.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap sticker that fills its parent. In edit mode it shows a border, a delete handle at the
 * top left corner and a scale/rotate handle at the bottom right one.
 */
public class StickerView extends View {

    /**
     * onDeleteClick fires on the delete handle, onEdit on a touch of the bitmap while not in edit
     * mode, and onTop on every touch that lands on the bitmap.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * MODE_NONE makes moves do nothing until the next ACTION_DOWN picks a mode.
     */
    private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_SCALE_ROTATE = 2;

    /**
     * Maps bitmap coordinates to view coordinates; onSizeChanged sets it to a centring
     * translation.
     */
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of both handles in pixels. It is used for drawing and also as the touch distance that
     * counts as a hit.
     */
    private final float mHandleRadius;
    private Bitmap mBitmap;
    private boolean mInEdit;
    private OperationListener mOperationListener;
    private int mMode = MODE_NONE;
    /**
     * The finger position, and its distance and angle in degrees from the bitmap centre, as of the
     * last handled event.
     */
    private float mLastX, mLastY, mLastDistance, mLastAngle;

    public StickerView(Context context) {
        super(context);
        // 16 dp, e.g. 32 px at density 2.
        mHandleRadius = 16 * getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The sticker starts centred once the view has its first size.
        if (oldw == 0 && oldh == 0) {
            // Reads the bitmap's size, so setBitmap must come before the first layout. E.g. a
            // 200x100 bitmap in a 1080x600 view is placed at (440, 250).
            mMatrix.setTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
        }
    }

    /**
     * The bitmap's corners on the view: top left, top right, bottom right, bottom left, then its
     * centre.
     */
    private float[] points() {
        // Corners at indexes 0 to 7 and the centre at 8 and 9, as x, y pairs.
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        mMatrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, mMatrix, null);
        if (!mInEdit) {
            return;
        }
        float[] p = points();
        mPaint.setColor(Color.WHITE);
        // i = 0, 2, 4, 6 joins each corner to the next. % 8 wraps the last corner back to the top
        // left and closes the border, and the centre pair is never drawn.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], mPaint);
        }
        mPaint.setColor(Color.RED);
        // Red delete handle on the mapped top left corner, blue scale handle on the mapped bottom
        // right.
        canvas.drawCircle(p[0], p[1], mHandleRadius, mPaint);
        mPaint.setColor(Color.BLUE);
        canvas.drawCircle(p[4], p[5], mHandleRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Mapped before this event changes anything, so a scale or turn happens about the centre
        // where it stood before the move.
        float[] p = points();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle is tested first and returns at once, without storing this
                // touch's position.
                if (mInEdit && Math.hypot(x - p[0], y - p[1]) <= mHandleRadius) {
                    mOperationListener.onDeleteClick();
                    return true;
                }
                // The handles respond only in edit mode; outside edit mode, a touch on the bitmap
                // selects the sticker instead.
                if (mInEdit && Math.hypot(x - p[4], y - p[5]) <= mHandleRadius) {
                    mMode = MODE_SCALE_ROTATE;
                } else if (contains(x, y)) {
                    mMode = MODE_MOVE;
                    if (!mInEdit) {
                        mOperationListener.onEdit(this);
                    }
                    mOperationListener.onTop(this);
                } else {
                    // Returning false on a miss lets the parent offer the touch to its other
                    // children, such as stickers beneath this one.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE) {
                    // Applied after the current matrix, so the move is in view pixels whatever the
                    // scale or rotation.
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == MODE_SCALE_ROTATE) {
                    // Scaled and turned about the centre, by how the finger moved around it.
                    float scale = (float) Math.hypot(x - p[8], y - p[9]) / mLastDistance;
                    // E.g. a finger 50 px from the centre that moves to 100 px gives a scale of 2.
                    // An angle that goes from 0 to 90 degrees turns the sticker by 90.
                    mMatrix.postScale(scale, scale, p[8], p[9]);
                    mMatrix.postRotate(angle(x, y, p) - mLastAngle, p[8], p[9]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Moves are ignored from here until a new ACTION_DOWN picks a mode.
                mMode = MODE_NONE;
                break;
        }
        mLastX = x;
        mLastY = y;
        // Stored after ACTION_DOWN too, so the first move is measured from where the finger
        // landed.
        mLastDistance = (float) Math.hypot(x - p[8], y - p[9]);
        mLastAngle = angle(x, y, p);
        return true;
    }

    private static float angle(float x, float y, float[] p) {
        return (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8]));
    }

    private boolean contains(float x, float y) {
        // A point hits when the inverse matrix maps it back into the bitmap's own 0..width by
        // 0..height box, edges included, whatever the rotation or scale.
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }
}
