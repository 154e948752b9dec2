// Stand-in for the AMap navigation view: a FrameLayout whose cancel button (getCancelButton()) reaches the listener's onNaviCancel.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
    private final Button cancelButton = new Button(getContext());
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cancelButton.setText("退出导航");
        cancelButton.setOnClickListener(v -> {
            if (listener != null) listener.onNaviCancel();
        });
        addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    /**
     * These lifecycle calls do nothing in this stub, whereas the AMap navigation view needs them
     * to run its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
