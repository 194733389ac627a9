// Stand-in for the JPush SDK: no push service; keeps a registration id, the alias and the tags on the device.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static boolean debugMode;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (!prefs(context).contains("registration_id")) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs(context).edit().putString("registration_id", id).apply();
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).apply();
        answer(callback, alias, prefs(context).getStringSet("tags", null));
    }

    public static void setTags(Context context, Set<String> tags, final TagAliasCallback callback) {
        Set<String> kept = new HashSet<>(tags);
        kept.remove(null);
        prefs(context).edit().putStringSet("tags", kept).apply();
        answer(callback, prefs(context).getString("alias", null), kept);
    }

    private static void answer(final TagAliasCallback callback, final String alias, final Set<String> tags) {
        if (debugMode) {
            Log.d("JPush", "alias=" + alias + " tags=" + tags);
        }
        if (callback != null) {
            // Every callback here gets result 0 with the values just stored, posted to the main
            // looper, and no push service is contacted; this differs from the JPush SDK, whose
            // result comes from its service.
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
        }
    }
}
