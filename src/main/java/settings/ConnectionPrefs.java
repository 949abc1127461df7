/*
 * Stores the server URL, login, password and a local path as strings in the default preferences,
 * each under a fixed key. Getters never return null: a missing value gives the built-in default
 * URL or an empty string.
 */
package settings;

import android.content.Context;
import android.util.Pair;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionPrefs extends BasePrefs implements SettingsProvider.ConnectionStore {
    private final String localPathKey;
    private final String loginKey;
    private final String passwordKey;
    private final String serverKey;

    public ConnectionPrefs(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // Keys are fixed strings; changing one leaves values saved under the old key unread.
        this.serverKey = "Server";
        this.loginKey = "Login";
        this.passwordKey = "Password";
        this.localPathKey = "LocalPath";
    }

    @Override // settings.SettingsProvider.ConnectionStore
    public void setCredentials(Pair<String, String> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Login and password are written in two separate edits, each applied on its own; a null
        // half of the pair removes that key, so getCredentials then returns an empty string for
        // it.
        getPrefs().edit().putString(this.loginKey, value.first).apply();
        getPrefs().edit().putString(this.passwordKey, value.second).apply();
    }

    @Override // settings.SettingsProvider.ConnectionStore
    public void setLocalPath(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        getPrefs().edit().putString(this.localPathKey, value).apply();
    }

    @Override // settings.SettingsProvider.ConnectionStore
    public String getServerUrl() {
        String string = getPrefs().getString(this.serverKey, "https://api.service.example/v1/");
        return string == null ? "https://api.service.example/v1/" : string;
    }

    @Override // settings.SettingsProvider.ConnectionStore
    public void setServerUrl(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        getPrefs().edit().putString(this.serverKey, value).apply();
    }

    @Override // settings.SettingsProvider.ConnectionStore
    public String getLocalPath() {
        String string = getPrefs().getString(this.localPathKey, "");
        return string == null ? "" : string;
    }

    @Override // settings.SettingsProvider.ConnectionStore
    public Pair<String, String> getCredentials() {
        String string = getPrefs().getString(this.loginKey, "");
        if (string == null) {
            string = "";
        }
        String string2 = getPrefs().getString(this.passwordKey, "");
        // Each half falls back to an empty string on its own, so a saved login with no password
        // yields the pair (login, "").
        return new Pair<>(string, string2 != null ? string2 : "");
    }
}
