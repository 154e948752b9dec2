// Stand-in for Umeng push's vendor-channel click activity: reads the message JSON from the "body" extra and hands it to the push click handler.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
        finish();
    }

    public void onMessage(Intent intent) {
        try {
            PushAgent.getInstance(this).handleClick(this, new UMessage(intent.getStringExtra("body")));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
