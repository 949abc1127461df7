/*
 * Builds each preference-backed store once from the given context and returns the same instances
 * on every call, so all callers share one store per kind.
 */
package settings;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsRepository implements SettingsProvider {
    private final SettingsProvider.ConnectionStore connectionStore;
    private final SettingsProvider.DeviceInfoStore deviceInfoStore;
    private final SettingsProvider.LogStore logStore;
    private final SettingsProvider.MeasPrepareStore measPrepareStore;
    private final SettingsProvider.OltsStore oltsStore;

    public SettingsRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // All stores read the default preferences of the same context, so their creation order
        // does not matter and they share one file.
        this.connectionStore = new ConnectionPrefs(context);
        this.deviceInfoStore = new DeviceInfoStorePrefs(context);
        this.measPrepareStore = new MeasPrepareStorePrefs(context);
        this.oltsStore = new OltsStorePrefs(context);
        this.logStore = new LogStorePrefs(context);
    }

    @Override // settings.SettingsProvider
    public SettingsProvider.MeasPrepareStore getMeasPrepareStore() {
        return this.measPrepareStore;
    }

    @Override // settings.SettingsProvider
    public SettingsProvider.OltsStore getMeasurementPrefs() {
        // The measurement store is exposed through getMeasurementPrefs, not a method named after
        // OltsStore.
        return this.oltsStore;
    }

    @Override // settings.SettingsProvider
    public SettingsProvider.ConnectionStore getConnectionStore() {
        return this.connectionStore;
    }

    @Override // settings.SettingsProvider
    public SettingsProvider.DeviceInfoStore getDeviceInfoStore() {
        return this.deviceInfoStore;
    }
}
