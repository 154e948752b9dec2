// Stand-in for the app's obfuscated logger: hands on to android.util.Log.
package e.c.a;

import android.util.Log;

public final class j_2 {
    private static final String TAG = "j_2";

    public static void a(String message) {
        Log.d(TAG, message);
    }

    public static void a(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void b(Object value) {
        Log.d(TAG, String.valueOf(value));
    }
}
