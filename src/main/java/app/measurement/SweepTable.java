/*
 * Holds an ordered list of OxltsSweepMeasurement rows together with a table-level date, note,
 * index, name and mode, and converts it to and from an org.json object that keeps the rows in a
 * "rows" array. toJson returns null for a disabled table and otherwise writes the rows in list
 * order. The nested Parser appends each parsed row to the list created by the default constructor.
 * isEnabled isn't serialized, so parsed tables are always enabled.
 */
package app.measurement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SweepTable implements Serializable {
    public static final Parser parser = new Parser();

    private boolean isEnabled;
    /**
     * Final reference handed out live by getMeasurements; callers and the Parser add rows to it
     * directly, which needs a modifiable list such as the default ArrayList.
     */
    private final List<OxltsSweepMeasurement> measurements;
    private Date date;
    private String note;
    private Integer sweepTableIndex;
    private String sweepTableName;
    private String mode;

    public SweepTable(boolean isEnabled, List<OxltsSweepMeasurement> measurements, Date date,
                      String note, Integer sweepTableIndex, String sweepTableName,
                      String mode) {
        this.isEnabled = isEnabled;
        this.measurements = measurements;
        this.date = date;
        this.note = note;
        this.sweepTableIndex = sweepTableIndex;
        this.sweepTableName = sweepTableName;
        this.mode = mode;
    }

    public SweepTable() {
        // Starts enabled, with an empty ArrayList and an empty note rather than null.
        this(true, new ArrayList<>(), null, "", null,
                null, null);
    }

    public Date getDate() {
        return date;
    }

    public List<OxltsSweepMeasurement> getMeasurements() {
        return measurements;
    }

    public String getMode() {
        return mode;
    }

    public String getNote() {
        return note;
    }

    public String getSweepTableName() {
        return sweepTableName;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setNote(String Note) {
        this.note = Note;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setSweepTableIndex(Integer sweepTableIndex) {
        this.sweepTableIndex = sweepTableIndex;
    }

    public void setSweepTableName(String sweepTableName) {
        this.sweepTableName = sweepTableName;
    }

    private static final String DATE_TIME = "dateTime";
    private static final String NOTE = "note";
    private static final String MODE = "mode";
    private static final String ROWS = "rows";
    private static final String SWEEP_TABLE_INDEX = "sweepTableIndex";
    private static final String SWEEP_TABLE_NAME = "sweepTableName";

    /**
     * A disabled table yields null, not an empty object, so callers must check for it; an enabled
     * table with no rows still writes "rows": [].
     */
    public JSONObject toJson() throws JSONException {
        if (!isEnabled) {
            return null;
        }

        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (OxltsSweepMeasurement m : measurements) {
            jsonArray.put(m.toJson());
        }
        json.put(ROWS, jsonArray);

        final String dateString = SweepDates.Companion.format(date);
        if (dateString != null)
            json.put(DATE_TIME, dateString);
        // Written without a null check, unlike the optional fields below; the default note is an
        // empty string.
        json.put(NOTE, note);
        if (mode != null)
            json.put(MODE, mode);
        if (sweepTableIndex != null)
            json.put(SWEEP_TABLE_INDEX, sweepTableIndex);
        if (sweepTableName != null)
            json.put(SWEEP_TABLE_NAME, sweepTableName);

        return json;
    }

    public static final class Parser {
        private Parser() { }

        /**
         * Rows are parsed in array order, so the list keeps the JSON order; a non-array under rows
         * or a non-object element makes the getter throw JSONException, and the table is then not
         * returned.
         */
        public SweepTable fromJson(final JSONObject json) throws JSONException {
            SweepTable sweepTable = new SweepTable();
            if (!json.isNull(ROWS)) {
                final JSONArray jsonArray = json.getJSONArray(ROWS);
                final int numRows = jsonArray.length();
                for (int i = 0; i < numRows; ++i) {
                    final JSONObject jsonMeasurement = jsonArray.getJSONObject(i);
                    sweepTable.getMeasurements().add(
                            OxltsSweepMeasurement.parser.fromJson(jsonMeasurement));
                }
            }
            if (!json.isNull(DATE_TIME))
                sweepTable.setDate(SweepDates.Companion.parse(json.getString(DATE_TIME)));
            // optString gives an empty string when the key is missing, which matches the default
            // note.
            sweepTable.setNote(json.optString(NOTE));
            if (!json.isNull(MODE))
                sweepTable.setMode(json.getString(MODE));
            if (!json.isNull(SWEEP_TABLE_INDEX))
                sweepTable.setSweepTableIndex(json.getInt(SWEEP_TABLE_INDEX));
            if (!json.isNull(SWEEP_TABLE_NAME))
                sweepTable.setSweepTableName(json.getString(SWEEP_TABLE_NAME));

            return sweepTable;
        }
    }

}
