package com.bg.myultimatebackgrounderaser;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger; two fingers scale it and, when enabled, rotate it.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private boolean isRotateEnabled = false;

    /**
     * The fingers' last positions in the parent's coordinates: x, y for one finger, or x0, y0,
     * x1, y1 for two.
     */
    private float[] prev = new float[0];

    public MultiTouchListener enableRotation(boolean enable) {
        isRotateEnabled = enable;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float[] points = event.getPointerCount() > 1
                ? new float[]{event.getX(0), event.getY(0), event.getX(1), event.getY(1)}
                : new float[]{event.getX(), event.getY()};
        // Event points are in the view's own, transformed coordinates: the view's matrix maps
        // them to where the fingers are on the parent.
        view.getMatrix().mapPoints(points);

        // A change in the number of fingers only takes the new positions as the start.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && points.length == prev.length) {
            if (points.length == 2) {
                view.setTranslationX(view.getTranslationX() + points[0] - prev[0]);
                view.setTranslationY(view.getTranslationY() + points[1] - prev[1]);
            } else {
                float oldSpan = span(prev);
                if (oldSpan > 0) {
                    float scale = view.getScaleX() * span(points) / oldSpan;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                if (isRotateEnabled) {
                    view.setRotation(view.getRotation() + angle(points) - angle(prev));
                }
            }
        }
        prev = points;
        return true;
    }

    private static float span(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
