/*
 * Holds one fixed key and otherwise inherits the base preference helpers without adding methods.
 */
package settings;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class LogStorePrefs extends BasePrefs implements SettingsProvider.LogStore {
    private final String logEnableKey;

    public LogStorePrefs(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.logEnableKey = "KeyLogEnable";
    }
}
