/*
 * Writes single values into SharedPreferences through the app-wide context. The typed put method
 * is chosen from the value's runtime class, and any other value is stored as its toString text.
 * Writes go through EditorCompat, which uses apply when reflection finds it and falls back to
 * commit otherwise.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrovia.md5.APP;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpUtils {
    public static void put(String key, Object item) {
        putInFile("share_data", key, item);
    }

    public static void putInFile(String fileName, String key, Object item) {
        SharedPreferences preferences = APP.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        if (item instanceof String) {
            edit.putString(key, (String) item);
        } else if (item instanceof Integer) {
            edit.putInt(key, (Integer) item);
        } else if (item instanceof Boolean) {
            edit.putBoolean(key, (Boolean) item);
        } else if (item instanceof Float) {
            edit.putFloat(key, (Float) item);
        } else if (item instanceof Long) {
            edit.putLong(key, (Long) item);
        } else {
            // Example: a Double 1.5 is stored as the string "1.5"; a null item matches no
            // instanceof and throws NullPointerException here.
            edit.putString(key, item.toString());
        }
        EditorCompat.applyOrCommit(edit);
    }

    public static class EditorCompat {
        /**
         * Looked up once when EditorCompat is initialized; null means Editor has no apply method.
         */
        public static final Method applyMethod = getApplyMethod();

        public static Method getApplyMethod() {
            try {
                Class<?>[] cs = new Class[0];
                return SharedPreferences.Editor.class.getMethod("apply", cs);
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * apply writes to disk asynchronously, while commit blocks until the write finishes. Any
         * reflection failure falls through to commit, so the write is still attempted.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException unused) {
            }

            editor.commit();
        }
    }
}
