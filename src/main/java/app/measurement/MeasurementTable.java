/*
 * Holds one measurement table, made of a selection flag, an optional timestamp, a note and a
 * mutable list of wavelength pairs, and converts it to and from JSON. toJson writes the table only
 * when it is selected: it writes the date through IsoDates, the note, and a "rows" object keyed by
 * each pair's own key. fromJson reads that shape back and parses each row with
 * OxltsMeasurementPair.parser. The companion's create builds a one-row table from string readings.
 * Tables built through the no-argument path, including those from create and fromJson, start out
 * selected.
 */
package app.measurement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;


import kotlin.Pair;

public final class MeasurementTable implements Serializable {
    /**
     * Holds the factory methods create and fromJson.
     */
    public static final Companion Companion = new Companion(null);
    private boolean selected;
    private Date dateTime;
    private String note;
    /**
     * The list is final but mutable; create and fromJson fill it in place through
     * getMeasurementPairs.
     */
    private final List<OxltsMeasurementPair> measurementPairs;

    public MeasurementTable() {
        // Mask 15 sets all four bits, giving selected true, no date, an empty note and a fresh
        // empty ArrayList.
        this(false, null, null, null, 15, null);
    }

    public MeasurementTable(boolean selected, Date dateTime, String note, List<OxltsMeasurementPair> measurementPairs) {
        // Note and list must not be null; the date may be null.
        Intrinsics.checkNotNullParameter(note, "note");
        Intrinsics.checkNotNullParameter(measurementPairs, "measurementPairs");
        this.selected = selected;
        this.dateTime = dateTime;
        this.note = note;
        this.measurementPairs = measurementPairs;
    }

    // Each set bit in the mask replaces the matching argument with its default.
    public MeasurementTable(boolean selected, Date dateTime, String note, List<OxltsMeasurementPair> measurementPairs, int mask, DefaultConstructorMarker marker) {
        // For example, mask 4 keeps the given selected flag, date and list but replaces the note
        // with "".
        this((mask & 1) != 0 ? true : selected, (mask & 2) != 0 ? null : dateTime, (mask & 4) != 0 ? "" : note, (mask & 8) != 0 ? new ArrayList() : measurementPairs);
    }

    public final Date getDateTime() {
        return this.dateTime;
    }

    public final List<OxltsMeasurementPair> getMeasurementPairs() {
        return this.measurementPairs;
    }

    public final String getNote() {
        return this.note;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MeasurementTable)) {
            return false;
        }
        MeasurementTable measurementTable = (MeasurementTable) other;
        if (this.selected != measurementTable.selected) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dateTime, measurementTable.dateTime)) {
            return false;
        }
        // List equality compares the elements pairwise in order, so the same pairs in a different
        // order are unequal.
        return !Intrinsics.areEqual(this.note, measurementTable.note) ? false : Intrinsics.areEqual(this.measurementPairs, measurementTable.measurementPairs);
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setDateTime(Date date) {
        this.dateTime = date;
    }

    public final void setNote(String note) {
        Intrinsics.checkNotNullParameter(note, "<set-?>");
        this.note = note;
    }

    @Override
    public int hashCode() {
        int dateHash;
        int noteHash;
        boolean selected = this.selected;
        int selectedHash = selected ? 1 : 0;
        if (selected) {
            selectedHash = 1;
        }
        // The fields are combined as 31*h plus the next field, in the order selected, date, note,
        // list. For the default table: 1*31 = 31, plus date 0 gives 31, then 31*31 plus
        // "".hashCode() 0 gives 961, then 961*31 plus the empty list's hash 1 gives 29792.
        int result = selectedHash * 31;
        Date date = this.dateTime;
        if (date == null) {
            dateHash = 0;
        } else {
            dateHash = date.hashCode();
        }
        int combined = dateHash + result;
        noteHash = this.note.hashCode();
        return (((combined * 31) + noteHash) * 31) + this.measurementPairs.hashCode();
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final JSONObject toJson() throws JSONException {
        if (!this.selected) {
            // An unselected table serializes to null rather than to an empty object, so callers
            // must handle null.
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        String date = IsoDates.instance.formatDate(this.dateTime);
        // The dateTime key is left out when formatDate yields null.
        if (date != null) {
            jsonObject.put("dateTime", date);
        }
        jsonObject.put("note", this.note);
        JSONObject rows = new JSONObject();
        Iterator<OxltsMeasurementPair> it = this.measurementPairs.iterator();
        while (it.hasNext()) {
            Pair<String, JSONObject> json = it.next().toJson();
            // Pairs whose toJson is null are skipped. A repeated key overwrites the earlier row,
            // because JSONObject.put replaces existing entries.
            if (json != null) {
                String key = json.getFirst();
                JSONObject value = json.getSecond();
                rows.put(key, value);
            }
        }
        jsonObject.put("rows", rows);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "OxltsTable(isSelect=" + this.selected + ", date=" + this.dateTime + ", note=" + this.note + ", measurementPairs=" + this.measurementPairs + ')';
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Date, wavelength and direction are required. Loss and power are optional strings, parsed
         * with Double.parseDouble, which throws NumberFormatException on non-numeric text.
         */
        public final MeasurementTable create(Date date, String wavelengthName, String directionName, String lossValue, String powerValue) {
            Intrinsics.checkNotNullParameter(date, "date");
            Intrinsics.checkNotNullParameter(wavelengthName, "wavelengthName");
            Intrinsics.checkNotNullParameter(directionName, "directionName");
            MeasurementTable measurementTable = new MeasurementTable(false, null, null, null, 15, null);
            measurementTable.setDateTime(date);
            measurementTable.setNote("");
            OxltsMeasurementPair oxltsMeasurementPair = new OxltsMeasurementPair(wavelengthName);
            OxltsMeasurement oxltsMeasurement = new OxltsMeasurement();
            if (lossValue != null) {
                oxltsMeasurement.setInsertionLossdB(Double.parseDouble(lossValue));
            }
            if (powerValue != null) {
                oxltsMeasurement.setReferencePowerdBm(Double.parseDouble(powerValue));
            }
            // Only the exact, case-sensitive text "ab" selects the ab slot; every other direction
            // goes to ba.
            if (Intrinsics.areEqual(directionName, "ab")) {
                oxltsMeasurementPair.setAb(oxltsMeasurement);
            } else {
                oxltsMeasurementPair.setBa(oxltsMeasurement);
            }
            measurementTable.getMeasurementPairs().add(oxltsMeasurementPair);
            return measurementTable;
        }

        public final MeasurementTable fromJson(JSONObject json) throws JSONException {
            Intrinsics.checkNotNullParameter(json, "json");
            MeasurementTable measurementTable = new MeasurementTable(false, null, null, null, 15, null);
            // isNull is true both for a missing key and for JSON null, and in either case the date
            // stays null.
            if (!json.isNull("dateTime")) {
                IsoDates.DateFormatting dateFormatting = IsoDates.instance;
                String string = json.getString("dateTime");
                Intrinsics.checkNotNullExpressionValue(string, "json.getString(DATE_TIME)");
                measurementTable.setDateTime(dateFormatting.parseDate(string));
            }
            // optString gives "" when the note is absent, which keeps the non-null rule on note.
            String note = json.optString("note");
            Intrinsics.checkNotNullExpressionValue(note, "json.optString(NOTE)");
            measurementTable.setNote(note);
            // "rows" is required: getJSONObject throws JSONException if it is missing or not an
            // object. The selected flag is never read, so it stays true from the default
            // constructor.
            JSONObject jsonRows = json.getJSONObject("rows");
            Iterator<String> keys = jsonRows.keys();
            Intrinsics.checkNotNullExpressionValue(keys, "jsonRows.keys()");
            while (keys.hasNext()) {
                String next = keys.next();
                // Each row value must itself be an object; its key is passed to the parser as the
                // pair's key.
                JSONObject jsonMeasurementPair = jsonRows.getJSONObject(next);
                List<OxltsMeasurementPair> measurementPairs = measurementTable.getMeasurementPairs();
                OxltsMeasurementPair.Parser parser = OxltsMeasurementPair.parser;
                Intrinsics.checkNotNullExpressionValue(jsonMeasurementPair, "jsonMeasurementPair");
                measurementPairs.add(parser.fromJson(next, jsonMeasurementPair));
            }
            return measurementTable;
        }
    }
}
