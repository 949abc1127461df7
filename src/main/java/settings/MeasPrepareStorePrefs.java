/*
 * Keeps one boolean flag in the default preferences under a key name read from a string resource;
 * the flag reads false until set.
 */
package settings;

import android.content.Context;

import com.selnovio.oltsapp.R;

import kotlin.jvm.internal.Intrinsics;

public final class MeasPrepareStorePrefs extends BasePrefs implements SettingsProvider.MeasPrepareStore {
    public MeasPrepareStorePrefs(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override // settings.SettingsProvider.MeasPrepareStore
    public void setPrepareEtc(boolean value) {
        // The key is resolved from resources on each call, so setter and getter agree as long as
        // both use the same resource.
        getPrefs().edit().putBoolean(getStringRes(R.string.key_meas_prepare_etc_extract), value).apply();
    }

    @Override // settings.SettingsProvider.MeasPrepareStore
    public boolean isPrepareEtc() {
        return getPrefs().getBoolean(getStringRes(R.string.key_meas_prepare_etc_extract), false);
    }
}
