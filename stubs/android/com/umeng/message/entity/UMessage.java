// Stand-in for a Umeng push message: its custom text, read from the message JSON ({"custom": ...}).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String custom;

    public UMessage(String json) throws JSONException {
        custom = new JSONObject(json).optString("custom", null);
    }
}
