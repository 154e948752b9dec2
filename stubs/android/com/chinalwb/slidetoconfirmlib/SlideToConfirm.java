// Stand-in for the SlideToConfirm view: a handle dragged over the slide text; reports to its ISlideListener and snaps back when let go.
package com.chinalwb.slidetoconfirmlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SlideToConfirm extends FrameLayout {
    private final TextView slideText = new TextView(getContext());
    private final View handle = new View(getContext());
    private ISlideListener listener;
    private float downX;
    private boolean dragging;

    public SlideToConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideText.setGravity(Gravity.CENTER);
        addView(slideText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        handle.setBackgroundColor(Color.LTGRAY);
        addView(handle, new LayoutParams((int) (48 * getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT));
    }

    public void setSlideListener(ISlideListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        slideText.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float end = getWidth() - handle.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = listener != null && event.getX() >= handle.getX() && event.getX() <= handle.getX() + handle.getWidth();
                if (dragging) {
                    downX = event.getX();
                    listener.onSlideStart();
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    handle.setTranslationX(Math.max(0, Math.min(end, event.getX() - downX)));
                    listener.onSlideMove(100 * handle.getTranslationX() / end);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (handle.getTranslationX() >= end) listener.onSlideDone();
                    else listener.onSlideCancel();
                    handle.setTranslationX(0);
                    dragging = false;
                }
                return true;
        }
        return false;
    }
}
