/*
 * Pins down the text UnitFormatter gives for decibel values, powers and dates, with Robolectric's
 * application as its context and a fixed locale so results do not depend on the machine. Decibel
 * values keep two decimals with the locale's separator, and a value that rounds to zero loses its
 * minus sign. Powers given in watts are scaled to a unit and shown with three decimals.
 */
package app.units;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Locale;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitFormatterTest {
    private final UnitFormatter formatter = new UnitFormatter(RuntimeEnvironment.getApplication(), Locale.US);

    @Test
    public void decibelsKeepTwoDecimalsAndDropNegativeZero() {
        assertEquals("-12.50 dBm", formatter.formatDbmWithUnit(-12.5f));
        assertEquals("3.13 dB", formatter.formatDbWithUnit(3.125f));
        // Rounding decides the sign: -0.004 becomes 0.00 and is shown without a minus, while
        // -0.006 becomes -0.01 and keeps it.
        assertEquals("0.00", formatter.formatDbValue(-0.004f));
        assertEquals("-0.01", formatter.formatDbmValue(-0.006f));
        UnitFormatter german = new UnitFormatter(RuntimeEnvironment.getApplication(), Locale.GERMANY);
        assertEquals("-10,50", german.formatDbmValue(-10.5f));
        assertEquals("0,00", german.formatDbmValue(-0.004f));
        assertEquals("0,00", german.formatDbValue(-0.001f));
        // The %.1f pattern has no grouping flag, so 1560.61 comes out as 1560.6 with no thousands
        // separator.
        assertEquals("1560.6", formatter.formatValue("%.1f", 1560.61f));
    }

    @Test
    public void powerIsScaledToItsUnit() {
        assertEquals(new Pair<>("2.500", "mW"), formatter.formatPowerWithUnit(0.0025f));
        // -12.5 dBm is 10^(-1.25) mW, about 0.056234 mW, which is below one milliwatt and so is
        // shown as 56.234 µW.
        assertEquals(new Pair<>("56.234", "µW"), formatter.formatPowerWithUnit(PowerConverter.dbmToWatts(-12.5f)));
        assertEquals(new Pair<>("300.000", "nW"), formatter.formatPowerWithUnit(3e-7f));
        // A negative power gives the bare text 0 with the unit mW instead of a scaled number.
        assertEquals(new Pair<>("0", "mW"), formatter.formatPowerWithUnit(-1f));
    }

    @Test
    public void dateIsFourteenDigits() {
        // Calendar.set leaves the milliseconds of the current time in place, but the fourteen
        // digits stop at seconds so they never show; Calendar.MAY is month index 4, printed as 05.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2021, Calendar.MAY, 4, 10, 11, 12);
        assertEquals("20210504101112", formatter.formatDate(calendar.getTime()));
    }
}
