package com.zenvatix.vehical.photo.frame.car.photo_frame.MyTouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view; two fingers scale it by the change in their distance and rotate it by
 * the change in their angle.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float mLastX, mLastY, mLastDistance, mLastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Read in the parent's coordinates, which do not move, scale or turn with the view.
        MotionEvent ev = MotionEvent.obtain(event);
        ev.transform(view.getMatrix());
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (ev.getPointerCount() == 1) {
                view.setTranslationX(view.getTranslationX() + ev.getX() - mLastX);
                view.setTranslationY(view.getTranslationY() + ev.getY() - mLastY);
            } else {
                if (mLastDistance > 0) {
                    float scale = view.getScaleX() * distance(ev) / mLastDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                view.setRotation(view.getRotation() + angle(ev) - mLastAngle);
            }
        }
        // A finger that lifts is not the one that drags on.
        int first = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && ev.getActionIndex() == 0 ? 1 : 0;
        mLastX = ev.getX(first);
        mLastY = ev.getY(first);
        if (ev.getPointerCount() > 1) {
            mLastDistance = distance(ev);
            mLastAngle = angle(ev);
        }
        ev.recycle();
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
