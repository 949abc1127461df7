/*
 * Contracts for the settings stores grouped under one provider: connection data, device info,
 * measurement preparation, measurement settings and logging. The nested interfaces define get and
 * set pairs that implementations back with preferences, and the top-level methods hand out the
 * store instances.
 */
package settings;

import android.util.Pair;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public interface SettingsProvider {

    public interface ConnectionStore {
        Pair<String, String> getCredentials();

        String getLocalPath();

        String getServerUrl();

        void setCredentials(Pair<String, String> pair);

        void setLocalPath(String str);

        void setServerUrl(String str);
    }

    public interface DeviceInfoStore {
        String getAccount();

        String getComment();

        String getDeviceType();

        String getJobNumber();

        String getLocation();

        String getNodeId();

        String getSerialNumber();

        String getServerAddress();

        String getTechId();

        String getTechName();

        void resetDefaults();

        void setAccount(String str);

        void setComment(String str);

        void setJobNumber(String str);

        void setLocation(String str);

        void setNodeId(String str);

        void setSerialNumber(String str);

        void setServerAddress(String str);

        void setTechId(String str);

        void setTechName(String str);
    }

    /**
     * Declares no methods; it only names the logging store type.
     */
    public interface LogStore {
    }

    public interface MeasPrepareStore {
        boolean isPrepareEtc();

        void setPrepareEtc(boolean z);
    }

    public interface OltsStore {
        String getCableId();

        /**
         * Declared to throw ParseException, so callers must handle a stored date that does not
         * match the expected format.
         */
        Date getFixedDate() throws ParseException;

        String getFiberId();

        String getJobId();

        List<String> getMeasHistory();

        String getMeasPath();

        /**
         * Boxed Integer and Float returns allow null when the stored text is not a number.
         */
        Integer getNamingNumber();

        String getNamingPrefix();

        float getSerialValue(String str);

        Float getThresholdMax();

        Float getThresholdMin();

        boolean isFixDateEnabled();

        boolean isNamingDateEnabled();

        boolean isThresholdEnabled();

        void setMeasHistory(List<String> list);

        void setNamingNumber(int number);

        void setMeasPath(String str);

        void setSerialValue(String str, float value);
    }

    MeasPrepareStore getMeasPrepareStore();

    ConnectionStore getConnectionStore();

    DeviceInfoStore getDeviceInfoStore();

    /**
     * Returns the measurement settings store, typed as OltsStore.
     */
    OltsStore getMeasurementPrefs();
}
