// Stand-in for the push SDK core's settings store, kept in SharedPreferences.
package cn.jpush.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class Sp {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cn.jpush.android.cache", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, Key<T> key) {
        Object stored = prefs(context).getAll().get(key.name);
        return stored == null ? key.defaultValue : (T) stored;
    }

    public static void set(Context context, Key<?> key) {
        prefs(context).edit().putString(key.name, String.valueOf(key.value)).apply();
    }
}
