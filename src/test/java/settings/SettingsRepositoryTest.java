/*
 * Checks that the measurement history stored through SettingsRepository keeps only the newest 50
 * entries: of file0 to file52, the three oldest go and file3 to file52 remain in their order,
 * newest last.
 */
package settings;

import static org.junit.Assert.assertEquals;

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
