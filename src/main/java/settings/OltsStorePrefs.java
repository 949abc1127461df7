/*
 * Stores measurement settings: a capped history of strings, a measurement path, per-serial float
 * values, naming, info and threshold settings, and a fixed date. Most keys and their defaults come
 * from string and boolean resources, while history and path use fixed keys. Naming numbers and
 * thresholds are kept as strings and parsed on read, so bad text yields null instead of an error;
 * the fixed date is parsed with a resource pattern and can throw.
 */
package settings;

import android.content.Context;
import android.text.TextUtils;

import com.selnovio.oltsapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class OltsStorePrefs extends BasePrefs implements SettingsProvider.OltsStore {
    private final String histKey;
    private final String measPathKey;

    public OltsStorePrefs(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.histKey = "KeyMeasHistory";
        this.measPathKey = "KeyMeasPath";
    }

    @Override // settings.SettingsProvider.OltsStore
    public void setMeasHistory(List<String> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Keeps only the last 50 entries: with 57 entries, subList(0, 7).clear() drops the first
        // 7. The caller's list is changed in place, so it must allow removal once it holds more
        // than 50 items; at exactly 50 the cleared range is empty.
        if (value.size() >= 50) {
            value.subList(0, value.size() - 50).clear();
        }
        // Saved as one JSON string through the base helper; getMeasHistory reads it back as a new
        // list.
        putStringList(this.histKey, value);
    }

    @Override // settings.SettingsProvider.OltsStore
    public String getJobId() {
        return getPrefs().getString(getStringRes(R.string.key_olts_info_job_id), getStringRes(R.string.key_olts_info_job_id_value));
    }

    @Override // settings.SettingsProvider.OltsStore
    public Integer getNamingNumber() {
        // Stored as text, so setNamingNumber writes String.valueOf and this parses it back; "12"
        // gives 12, while empty or non-numeric text gives null.
        String string = getPrefs().getString(getStringRes(R.string.key_olts_naming_number), getStringRes(R.string.key_olts_naming_number_value));
        if (string != null) {
            return kotlin.text.StringsKt.toIntOrNull(string);
        }
        return null;
    }

    @Override // settings.SettingsProvider.OltsStore
    public Float getThresholdMax() {
        String string = getPrefs().getString(getStringRes(R.string.key_olts_threshold_max), getStringRes(R.string.key_olts_threshold_max_value));
        if (string != null) {
            // toFloatOrNull returns null for text that is not a number, so callers must handle a
            // null threshold.
            return kotlin.text.StringsKt.toFloatOrNull(string);
        }
        return null;
    }

    @Override // settings.SettingsProvider.OltsStore
    public void setSerialValue(String serialNumber, float value) {
        Intrinsics.checkNotNullParameter(serialNumber, "serialNumber");
        // The serial number itself is the preference key, in the same file as every other store's
        // keys, so a serial equal to an existing key would share that entry.
        getPrefs().edit().putFloat(serialNumber, value).apply();
    }

    @Override // settings.SettingsProvider.OltsStore
    public boolean isFixDateEnabled() {
        // The stored value wins; the boolean resource is only the default when the key was never
        // written.
        return getPrefs().getBoolean(getStringRes(R.string.key_olts_results_fix_date_enable), readBoolean(R.bool.key_olts_results_fix_date_value));
    }

    @Override // settings.SettingsProvider.OltsStore
    public List<String> getMeasHistory() {
        return getStringList(this.histKey);
    }

    @Override // settings.SettingsProvider.OltsStore
    public String getNamingPrefix() {
        return getPrefs().getString(getStringRes(R.string.key_olts_naming_prefix), getStringRes(R.string.key_olts_naming_prefix_value));
    }

    @Override // settings.SettingsProvider.OltsStore
    public void setMeasPath(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        getPrefs().edit().putString(this.measPathKey, value).apply();
    }

    @Override // settings.SettingsProvider.OltsStore
    public float getSerialValue(String serialNumber) {
        Intrinsics.checkNotNullParameter(serialNumber, "serialNumber");
        // Unknown serial numbers read as 0.0.
        return getPrefs().getFloat(serialNumber, 0.0f);
    }

    @Override // settings.SettingsProvider.OltsStore
    public void setNamingNumber(int value) {
        getPrefs().edit().putString(getStringRes(R.string.key_olts_naming_number), String.valueOf(value)).apply();
    }

    @Override // settings.SettingsProvider.OltsStore
    public boolean isThresholdEnabled() {
        return getPrefs().getBoolean(getStringRes(R.string.key_olts_threshold_enable), readBoolean(R.bool.key_olts_threshold_enable_value));
    }

    @Override // settings.SettingsProvider.OltsStore
    public Float getThresholdMin() {
        String string = getPrefs().getString(getStringRes(R.string.key_olts_threshold_min), getStringRes(R.string.key_olts_threshold_min_value));
        if (string != null) {
            return kotlin.text.StringsKt.toFloatOrNull(string);
        }
        return null;
    }

    @Override // settings.SettingsProvider.OltsStore
    public String getMeasPath() {
        String string = getPrefs().getString(this.measPathKey, "");
        return string == null ? "" : string;
    }

    @Override // settings.SettingsProvider.OltsStore
    public boolean isNamingDateEnabled() {
        return getPrefs().getBoolean(getStringRes(R.string.key_olts_naming_date_enable), readBoolean(R.bool.key_olts_naming_date_enable_value));
    }

    @Override // settings.SettingsProvider.OltsStore
    public String getCableId() {
        return getPrefs().getString(getStringRes(R.string.key_olts_info_cable_id), getStringRes(R.string.key_olts_info_cable_id_value));
    }

    @Override // settings.SettingsProvider.OltsStore
    public String getFiberId() {
        return getPrefs().getString(getStringRes(R.string.key_olts_info_fiber_id), getStringRes(R.string.key_olts_info_fiber_id_value));
    }

    @Override // settings.SettingsProvider.OltsStore
    public Date getFixedDate() throws ParseException {
        // The pattern comes from a string resource and uses Locale.US, so parsing does not depend
        // on the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getStringRes(R.string.key_olts_results_fixed_date_picker_format), Locale.US);
        String string = getPrefs().getString(getStringRes(R.string.key_olts_results_fixed_date_picker), null);
        // A saved date string is parsed, and a mismatch with the pattern throws ParseException to
        // the caller; with nothing saved, the current time is returned instead.
        if (string != null) {
            Date parse = simpleDateFormat.parse(string);
            Intrinsics.checkNotNullExpressionValue(parse, "{\n            mShortDate…mat.parse(date)\n        }");
            return parse;
        }
        Date time = Calendar.getInstance().getTime();
        Intrinsics.checkNotNullExpressionValue(time, "{\n            Calendar.g…Instance().time\n        }");
        return time;
    }
}
