/*
 * Checks the round trip of an OxltsData document through toPrettyJson and parse, including what
 * the writer leaves out and how parsing filters by a time window. The default time zone is moved
 * away from UTC for the whole class and restored afterwards, so any use of the device zone in
 * formatting or parsing would change the compared dates. document() builds a fixed document: three
 * tables, one of them unselected, one whose ab side is unchecked, and two sweep tables, one of
 * them disabled.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class OxltsDataTest {
    private static final Date MAY = new Date(1620123072345L);
    private static final Date JUNE = new Date(1622800000000L);
    /**
     * Captured when the class loads, before awayFromUtc changes it, so restoreZone can put it
     * back.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    // the device's zone is not UTC; the documents' times are
    @BeforeClass
    public static void awayFromUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
    }

    @AfterClass
    public static void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    private static OxltsData document() {
        OxltsData data = new OxltsData("SN7", "job", "cable", "fiber");
        // Java reaches the Kotlin factory through Companion; the two value strings parse back as
        // insertion loss and reference power.
        data.getTables().add(MeasurementTable.Companion.create(MAY, "1310", "ab", "-10.50", "-2.00"));
        // A ba pair with no insertion loss, so only its reference power is set.
        MeasurementTable june = MeasurementTable.Companion.create(JUNE, "1550", "ba", null, "-3.25");
        OxltsMeasurement ab = new OxltsMeasurement();
        ab.setOpticalReturnLossPositivedB(45.2);
        ab.setDirectionChecked(false);
        // Replaces the ab side of the pair create made; setDirectionChecked(false) keeps that side
        // out of the written JSON.
        june.getMeasurementPairs().get(0).setAb(ab);
        data.getTables().add(june);
        MeasurementTable unselected = MeasurementTable.Companion.create(JUNE, "1625", "ab", "-1.00", null);
        // Unselected tables are not written, so parsing finds two tables, not three.
        unselected.setSelected(false);
        data.getTables().add(unselected);

        SweepTable sweep = new SweepTable();
        sweep.setDate(JUNE);
        sweep.setMode("A");
        OxltsSweepMeasurement row = new OxltsSweepMeasurement();
        row.setChannelName("C21");
        row.setLossDb(3.1);
        // The row's own date differs from its table's; only the table date is compared after
        // parsing.
        row.setDate(MAY);
        sweep.getMeasurements().add(row);
        data.getSweepTables().add(sweep);
        SweepTable disabled = new SweepTable();
        // A disabled sweep table is dropped on writing, like an unselected table.
        disabled.setEnabled(false);
        data.getSweepTables().add(disabled);
        return data;
    }

    @Test
    public void writtenDocumentParsesBackWithSelectedTables() {
        OxltsData parsed = OxltsData.parse(document().toPrettyJson());

        assertEquals("SN7", parsed.getSerialNumber());
        assertEquals("fiber", parsed.getFiberId());
        assertEquals(2, parsed.getTables().size());
        MeasurementTable may = parsed.getTables().get(0);
        assertEquals(MAY, may.getDateTime());
        assertTrue(may.isSelected());
        OxltsMeasurementPair pair = may.getMeasurementPairs().get(0);
        assertEquals("1310", pair.getWavelengthName());
        assertEquals(Double.valueOf(-10.5), pair.getAb().getInsertionLossdB());
        assertEquals(Double.valueOf(-2.0), pair.getAb().getReferencePowerdBm());
        assertNull(pair.getBa());
        // the unchecked ab direction is left out, the ba one is kept
        OxltsMeasurementPair june = parsed.getTables().get(1).getMeasurementPairs().get(0);
        assertNull(june.getAb());
        assertEquals(Double.valueOf(-3.25), june.getBa().getReferencePowerdBm());
        assertNull(june.getBa().getInsertionLossdB());

        assertEquals(1, parsed.getSweepTables().size());
        SweepTable sweep = parsed.getSweepTables().get(0);
        assertEquals(JUNE, sweep.getDate());
        assertEquals("A", sweep.getMode());
        assertEquals("C21", sweep.getMeasurements().get(0).getChannelName());
        // Written through setLossDb and read back through getLoss_dB.
        assertEquals(Double.valueOf(3.1), sweep.getMeasurements().get(0).getLoss_dB());
    }

    @Test
    public void dateWindowDropsTablesOutsideAndKeepsUndated() throws JSONException {
        OxltsData data = document();
        // With its date cleared, the table is written without a dateTime key.
        data.getTables().get(0).setDateTime(null);
        String json = data.toPrettyJson();
        assertFalse(new JSONObject(json).getJSONArray("tables").getJSONObject(0).has("dateTime"));

        // from is one millisecond after JUNE and to is null for no upper bound: the JUNE table and
        // sweep fall outside, and only the undated table stays.
        OxltsData window = OxltsData.parser.parse(json, JUNE.getTime() + 1, null);
        assertEquals(1, window.getTables().size());
        assertNull(window.getTables().get(0).getDateTime());
        assertEquals(0, window.getSweepTables().size());

        // from and to both equal JUNE: the bounds are inclusive, so the JUNE table and sweep stay
        // beside the undated one.
        OxltsData inclusive = OxltsData.parser.parse(json, JUNE.getTime(), JUNE.getTime());
        assertEquals(2, inclusive.getTables().size());
        assertEquals(1, inclusive.getSweepTables().size());
    }

    @Test
    public void datesBeforeTheCutOffAndBadTextAreUndated() {
        IsoDates.DateFormatting dates = IsoDates.instance;
        assertNull(dates.formatDate(null));
        // Output is UTC with milliseconds and a Z suffix whatever the default zone.
        assertEquals("2014-12-31T21:00:00.000Z", dates.formatDate(new Date(1420059600000L)));
        // One millisecond before the cut-off instant the date still formats, but the text parses
        // to null, so older dates read as undated.
        assertNull(dates.parseDate(dates.formatDate(new Date(1420059599999L))));
        assertEquals(new Date(1420059600000L), dates.parseDate(dates.formatDate(new Date(1420059600000L))));
        // Text with no time part gives null rather than throwing.
        assertNull(SweepDates.Companion.parse("2021-05-04"));
    }

    @Test
    public void documentWithoutTablesIsRejected() {
        try {
            // Without a tables key, parse throws JSONException instead of returning an empty
            // document; fail() raises an Error, which the catch below does not take.
            OxltsData.parse("{\"deviceSerialNumber\": \"SN7\"}");
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof JSONException);
        }
    }
}
