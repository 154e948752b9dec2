// Stand-in for Umeng push: one per application; keeps the app's click handler and alias, hands clicked messages (handleClick) to the handler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private UmengNotificationClickHandler clickHandler;
    private String alias;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        this.alias = alias;
        callback.onMessage(true, "alias " + alias + " set for " + type);
    }

    public String getAlias() {
        return alias;
    }

    /** A click on a shown notification. */
    public void handleClick(Context context, UMessage message) {
        clickHandler.handleMessage(context, message);
    }
}
