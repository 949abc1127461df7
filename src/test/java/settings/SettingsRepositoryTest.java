package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsRepositoryTest {

    private final SettingsProvider settings = new SettingsRepository(RuntimeEnvironment.getApplication());

    @Test
    public void storesKeepWhatIsSet() {
        settings.getConnectionStore().setCredentials(new Pair<>("user", "secret"));
        settings.getConnectionStore().setServerUrl("http://127.0.0.1:8080/");
        settings.getDeviceInfoStore().setSerialNumber("SN42");
        settings.getMeasurementPrefs().setNamingNumber(7);
        settings.getMeasurementPrefs().setSerialValue("SN42", -3.5f);
        settings.getConnectionPrefs().setPrepareEtc(true);

        SettingsProvider reread = new SettingsRepository(RuntimeEnvironment.getApplication());
        assertEquals(new Pair<>("user", "secret"), reread.getConnectionStore().getCredentials());
        assertEquals("http://127.0.0.1:8080/", reread.getConnectionStore().getServerUrl());
        assertEquals("SN42", reread.getDeviceInfoStore().getSerialNumber());
        assertEquals(Integer.valueOf(7), reread.getMeasurementPrefs().getNamingNumber());
        assertEquals(-3.5f, reread.getMeasurementPrefs().getSerialValue("SN42"), 0f);
        assertTrue(reread.getConnectionPrefs().isPrepareEtc());
    }

    @Test
    public void defaultsComeFromResources() {
        SettingsProvider.OltsStore olts = settings.getMeasurementPrefs();
        assertEquals(Float.valueOf(-30f), olts.getThresholdMin());
        assertEquals(Float.valueOf(0f), olts.getThresholdMax());
        assertTrue(olts.isThresholdEnabled());
        assertFalse(olts.isFixDateEnabled());
        assertEquals("127.0.0.1", settings.getDeviceInfoStore().getServerAddress());
    }

    @Test
    public void historyKeepsTheNewestFifty() {
        List<String> history = new ArrayList<>();
        for (int i = 0; i < 53; i++) {
            history.add("file" + i);
        }
        settings.getMeasurementPrefs().setMeasHistory(history);
        List<String> stored = settings.getMeasurementPrefs().getMeasHistory();
        assertEquals(50, stored.size());
        assertEquals("file3", stored.get(0));
        assertEquals(Arrays.asList("file51", "file52"), stored.subList(48, 50));
    }
}
