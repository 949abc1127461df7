/*
 * Base for the preference stores: it wraps the default SharedPreferences of a context and adds
 * helpers that read resource strings and booleans and that save or load a list of strings as one
 * JSON string. Every subclass built on the same context uses the same preferences file, so keys
 * from all stores share one namespace.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public class BasePrefs {

    private final Context context;

    private final SharedPreferences prefs;

    public BasePrefs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNullExpressionValue(preferences, "getDefaultSharedPreferences(context)");
        this.prefs = preferences;
    }

    /**
     * Reads a boolean resource, not a stored preference; subclasses use it as the default when a
     * preference was never written.
     */
    protected boolean readBoolean(int id) {
        return this.context.getResources().getBoolean(id);
    }

    protected final List<String> getStringList(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        String string = this.prefs.getString(key, null);
        // A missing key yields a null string, which Gson turns into null, so the caller gets a new
        // empty list; malformed JSON makes Gson throw.
        List<String> list = (List<String>) new com.google.gson.Gson().fromJson(string, new StringListToken().getType());
        return list == null ? new ArrayList<>() : list;
    }

    protected final SharedPreferences getPrefs() {
        return this.prefs;
    }

    protected String getStringRes(int id) {
        String string = this.context.getString(id);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(resId)");
        return string;
    }

    protected final void putStringList(String key, List<String> list) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(list, "list");
        String json = new com.google.gson.Gson().toJson(list);
        this.prefs.edit().putString(key, json).apply();
    }
}
