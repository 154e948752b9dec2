// Stand-in for Umeng share's WeChat sign-in: one per application; answers cancel unless a test's signIn(openid, unionid) set an identity.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, String> identity;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UMShareAPI(context.getApplicationContext());
        }
        return instance;
    }

    public void signIn(String openid, String unionid) {
        identity = new HashMap<>();
        identity.put("openid", openid);
        identity.put("unionid", unionid);
    }

    /**
     * Umeng opens WeChat for the user's consent, but this stub answers from the identity that
     * signIn set, or cancels when none is set.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 2, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        handler.post(() -> {
            if (identity == null) {
                listener.onCancel(platform, action);
                return;
            }
            listener.onStart(platform);
            listener.onComplete(platform, action, new HashMap<>(identity));
        });
    }
}
