/*
 * Stores device and job fields (server address, serial number, job number, node id, account,
 * location, comment, technician id and name) as strings in the default preferences. Setters reject
 * null and save at once with apply; getters fall back to an empty string, except server address
 * and serial number, which have fixed defaults that resetDefaults writes back. The device type is
 * a constant and is never stored.
 */
package settings;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfoStorePrefs extends BasePrefs implements SettingsProvider.DeviceInfoStore {
    private final String accountKey;
    private final String advancedSavingKey;
    private final String commentKey;
    private final String jobNumberKey;
    private final String locationKey;
    private final String nodeIdKey;
    private final String serialKey;
    private final String serverKey;
    private final String techIdKey;
    private final String techNameKey;

    public DeviceInfoStorePrefs(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // The server address has its own key, separate from the server URL key in ConnectionPrefs,
        // so the two values are saved and read independently.
        this.serverKey = "KeyServer";
        this.serialKey = "KeySerialNumber";
        this.advancedSavingKey = "is_advanced_saving";
        this.jobNumberKey = "job_number";
        this.nodeIdKey = "node_id";
        this.accountKey = "account";
        this.locationKey = "location";
        this.commentKey = "comment";
        this.techIdKey = "tech_id";
        this.techNameKey = "tech_name";
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public void setTechId(String value) {
        // The null check throws before anything is written; every setter here follows the same
        // pattern.
        Intrinsics.checkNotNullParameter(value, "value");
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getter already sees the new value.
        getPrefs().edit().putString(this.techIdKey, value).apply();
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public String getDeviceType() {
        // Returned as a constant; no key holds it, so there is no setter and resetDefaults does
        // not touch it.
        return "OTDR OLTS";
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public void setJobNumber(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        getPrefs().edit().putString(this.jobNumberKey, value).apply();
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public String getLocation() {
        String string = getPrefs().getString(this.locationKey, "");
        // getString with a non-null default returns that default when the key is absent; the null
        // check still maps any null result to an empty string.
        return string == null ? "" : string;
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public String getComment() {
        String string = getPrefs().getString(this.commentKey, "");
        return string == null ? "" : string;
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public void setComment(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        getPrefs().edit().putString(this.commentKey, value).apply();
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public void setAccount(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        getPrefs().edit().putString(this.accountKey, value).apply();
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public void setTechName(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        getPrefs().edit().putString(this.techNameKey, value).apply();
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public String getServerAddress() {
        // The same default literal is written by resetDefaults; both places must change together
        // to stay consistent.
        String string = getPrefs().getString(this.serverKey, "127.0.0.1");
        return string == null ? "127.0.0.1" : string;
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public String getSerialNumber() {
        // Same rule as the server address: this fallback must match the value resetDefaults
        // writes.
        String string = getPrefs().getString(this.serialKey, "TCWB00OO210243");
        return string == null ? "TCWB00OO210243" : string;
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public void setServerAddress(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        getPrefs().edit().putString(this.serverKey, value).apply();
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public String getTechName() {
        String string = getPrefs().getString(this.techNameKey, "");
        return string == null ? "" : string;
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public String getJobNumber() {
        String string = getPrefs().getString(this.jobNumberKey, "");
        return string == null ? "" : string;
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public void setNodeId(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        getPrefs().edit().putString(this.nodeIdKey, value).apply();
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public String getAccount() {
        String string = getPrefs().getString(this.accountKey, "");
        return string == null ? "" : string;
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public void setSerialNumber(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        getPrefs().edit().putString(this.serialKey, value).apply();
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public void resetDefaults() {
        // Restores only server address and serial number to their getter defaults, in two separate
        // edits; job, node, account, location, comment and technician fields keep their values.
        getPrefs().edit().putString(this.serverKey, "127.0.0.1").apply();
        getPrefs().edit().putString(this.serialKey, "TCWB00OO210243").apply();
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public String getNodeId() {
        String string = getPrefs().getString(this.nodeIdKey, "");
        return string == null ? "" : string;
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public void setLocation(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        getPrefs().edit().putString(this.locationKey, value).apply();
    }

    @Override // settings.SettingsProvider.DeviceInfoStore
    public String getTechId() {
        String string = getPrefs().getString(this.techIdKey, "");
        return string == null ? "" : string;
    }
}
