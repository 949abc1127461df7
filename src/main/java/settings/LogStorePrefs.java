package settings;

import android.content.Context;

import l5.i_2;

/**
 * The LogStore interface declares no methods, so this adds nothing beyond BasePrefs.
 */
public final class LogStorePrefs extends BasePrefs implements SettingsProvider.LogStore {
    private final String logEnableKey;

    public LogStorePrefs(Context context) {
        super(context);
        i_2.f(context, "context");
        this.logEnableKey = "KeyLogEnable";
    }
}
