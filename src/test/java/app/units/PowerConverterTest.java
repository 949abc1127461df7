/*
 * Checks PowerConverter.dbmToWatts at three points, 30 dBm to 1 W, 0 dBm to 1 mW and -23 dBm to
 * about 5 µW, each within a float tolerance.
 */
package app.units;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PowerConverterTest {
    @Test
    public void dbmToWatts() {
        assertEquals(1.0f, PowerConverter.dbmToWatts(30f), 1e-6f);
        assertEquals(0.001f, PowerConverter.dbmToWatts(0f), 1e-9f);
        assertEquals(5.0119e-6f, PowerConverter.dbmToWatts(-23f), 1e-9f);
    }
}
