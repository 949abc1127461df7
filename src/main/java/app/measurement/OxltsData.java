/*
 * Holds one measurement document: four id strings, a length in km, optional device and technician
 * details, and two lists of tables, with equals, hashCode and toString over all twelve fields.
 * toJson writes the ids, the length and both table lists, but not the optional details. The nested
 * OxltsDataParser reads the same keys back and keeps only tables whose dates fall in an optional
 * millisecond window. Defaulted construction goes through a bitmask constructor, and checked
 * exceptions from JSON work are rethrown undeclared by sneakyThrow.
 */
package app.measurement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OxltsData implements Serializable {

    @NonNull
    private String serialNumber;

    @NonNull
    private String jobId;

    @NonNull
    private String cableId;

    @NonNull
    private String fiberId;

    /**
     * Read from and written to the "lengthKm" key; there is no getter.
     */
    private double lengthKm;

    /**
     * model through technician have no setters here and toJson doesn't write them. They are set
     * only through the full constructors, and they count in equals, hashCode and toString.
     */
    @Nullable
    private String model;

    @Nullable
    private String deviceModel;

    @Nullable
    private String calibrationDate;

    @Nullable
    private String portId;

    @Nullable
    private String technician;

    /**
     * parse appends to this list through getTables(), so it must be mutable; the ArrayList the
     * defaults create is.
     */
    @NonNull
    private List<MeasurementTable> tables;

    @NonNull
    private List<SweepTable> sweepTables;

    /**
     * Shared parser with no state, used by the static parse.
     */
    @NonNull
    public static final OxltsData.OxltsDataParser parser = new OxltsData.OxltsDataParser(null);

    @NonNull
    public final String getCableId() {
        return this.cableId;
    }

    public final void setCableId(@NonNull String cableId) {
        this.cableId = cableId;
    }

    @NonNull
    public final String getFiberId() {
        return this.fiberId;
    }

    public final void setFiberId(@NonNull String fiberId) {
        this.fiberId = fiberId;
    }

    @NonNull
    public final String getJobId() {
        return this.jobId;
    }

    public final void setJobId(@NonNull String jobId) {
        this.jobId = jobId;
    }

    public final void setLengthKm(double lengthKm) {
        this.lengthKm = lengthKm;
    }

    @NonNull
    public final String getSerialNumber() {
        return this.serialNumber;
    }

    public final void setSerialNumber(@NonNull String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @NonNull
    public final List<SweepTable> getSweepTables() {
        return this.sweepTables;
    }

    public final void setSweepTables(@NonNull List<SweepTable> sweepTables) {
        this.sweepTables = sweepTables;
    }

    @NonNull
    public final List<MeasurementTable> getTables() {
        return this.tables;
    }

    public final void setTables(@NonNull List<MeasurementTable> tables) {
        this.tables = tables;
    }

    /**
     * 4095 sets all twelve bits from 1 to 2048, so every field takes its default: ids "", length
     * 0.0, optional fields null, lists new empty ArrayLists.
     */
    public OxltsData() {
        this(null, null, null, null, 0.0D, null, null, null, null, null, null, null, 4095, null);
    }

    // The four ids as given; mask 4080 defaults the length, the optional fields and the lists.
    public OxltsData(@NonNull String serialNumber, @NonNull String jobId, @NonNull String cableId, @NonNull String fiberId) {
        // 4080 is 4095 minus 1+2+4+8, so only the four id bits are clear.
        this(serialNumber, jobId, cableId, fiberId, 0.0D, null, null, null, null, null, null, null, 4080, null);
    }

    /**
     * Each argument is stored as given, so the caller's lists are the ones this object reads and
     * changes.
     */
    public OxltsData(@NonNull String serialNumber, @NonNull String jobId, @NonNull String cableId, @NonNull String fiberId, double length, @Nullable String model, @Nullable String deviceModel, @Nullable String calibrationDate, @Nullable String portId, @Nullable String technician, @NonNull List<MeasurementTable> tables, @NonNull List<SweepTable> sweepTables) {
        super();
        this.serialNumber = serialNumber;
        this.jobId = jobId;
        this.cableId = cableId;
        this.fiberId = fiberId;
        this.lengthKm = length;
        this.model = model;
        this.deviceModel = deviceModel;
        this.calibrationDate = calibrationDate;
        this.portId = portId;
        this.technician = technician;
        this.tables = tables;
        this.sweepTables = sweepTables;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value.
    public OxltsData(String serialNumber, String jobId, String cableId, String fiberId, double lengthKm, String model, String deviceModel, String calibrationDate, String portId, String technician, List tables, List sweepTables, int defaultsMask, DefaultConstructorMarker constructorMarker) {
        // Example: mask 16 replaces whatever lengthKm was passed with 0.0 and keeps every other
        // argument. The marker is never read.
        this((defaultsMask & 1) != 0 ? "" : serialNumber, (defaultsMask & 2) != 0 ? "" : jobId, (defaultsMask & 4) != 0 ? "" : cableId, (defaultsMask & 8) != 0 ? "" : fiberId, (defaultsMask & 16) != 0 ? 0.0D : lengthKm, (defaultsMask & 32) != 0 ? null : model, (defaultsMask & 64) != 0 ? null : deviceModel, (defaultsMask & 128) != 0 ? null : calibrationDate, (defaultsMask & 256) != 0 ? null : portId, (defaultsMask & 512) != 0 ? null : technician, (defaultsMask & 1024) != 0 ? new ArrayList() : tables, (defaultsMask & 2048) != 0 ? new ArrayList() : sweepTables);
    }

    @NonNull
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("deviceSerialNumber", this.serialNumber);
        json.put("jobId", this.jobId);
        json.put("cableId", this.cableId);
        json.put("fiberId", this.fiberId);
        // JSONObject.put rejects a NaN or infinite double with JSONException; optDouble in parse
        // yields NaN when the key is missing.
        json.put("lengthKm", this.lengthKm);
        JSONArray tableArray = new JSONArray();
        for (MeasurementTable table : tables) {
            JSONObject tableJson = table.toJson();
            // A table whose toJson returns null is left out, so the array can be shorter than the
            // list.
            if (tableJson != null) {
                tableArray.put(tableJson);
            }
        }

        json.put("tables", tableArray);
        JSONArray sweepArray = new JSONArray();
        for (SweepTable sweepTable : sweepTables) {
            JSONObject sweepJson = sweepTable.toJson();
            if (sweepJson != null) {
                sweepArray.put(sweepJson);
            }
        }

        json.put("sweepTables", sweepArray);
        return json;
    }

    @NonNull
    public final String toPrettyJson() {
        try {
            // toString(4) indents each nesting level by four spaces.
            return this.toJson().toString(4);
        } catch (Throwable e) {
            // sneakyThrow only ever throws; its RuntimeException return type lets this be written
            // as a throw statement.
            throw sneakyThrow(e);
        }
    }

    @NonNull
    public String toString() {
        return "OxltsData(serialNumber=" + this.serialNumber + ", jobId=" + this.jobId + ", cableId=" + this.cableId + ", fiberId=" + this.fiberId + ", lengthKm=" + this.lengthKm + ", model=" + this.model + ", deviceModel=" + this.deviceModel + ", calibrationDate=" + this.calibrationDate + ", portId=" + this.portId + ", technician=" + this.technician + ", tables=" + this.tables + ", sweepTables=" + this.sweepTables + ")";
    }

    /**
     * Mixes the fields in the same order equals checks them, multiplying by 31 each step; a null
     * optional field counts as 0.
     */
    public int hashCode() {
        int serialHash = serialNumber.hashCode();

        int result;
        result = (serialHash * 31 + jobId.hashCode()) * 31 + cableId.hashCode();
        result = result * 31 + fiberId.hashCode();
        result = result * 31 + Double.hashCode(lengthKm);
        result = result * 31 + (model != null ? model.hashCode() : 0);
        result = result * 31 + (deviceModel != null ? deviceModel.hashCode() : 0);
        result = result * 31 + (calibrationDate != null ? calibrationDate.hashCode() : 0);
        result = result * 31 + (portId != null ? portId.hashCode() : 0);
        result = result * 31 + (technician != null ? technician.hashCode() : 0);
        result = result * 31 + tables.hashCode();
        result = result * 31 + sweepTables.hashCode();
        return result;
    }

    /**
     * Compares field by field and stops at the first difference; Intrinsics.areEqual treats two
     * nulls as equal.
     */
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof OxltsData)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.serialNumber, ((OxltsData)other).serialNumber)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.jobId, ((OxltsData)other).jobId)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.cableId, ((OxltsData)other).cableId)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.fiberId, ((OxltsData)other).fiberId)) {
            return false;
        }

        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, which agrees
        // with Double.hashCode above.
        if (Double.compare(this.lengthKm, ((OxltsData)other).lengthKm) != 0) {
            return false;
        }

        if (!Intrinsics.areEqual(this.model, ((OxltsData)other).model)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.deviceModel, ((OxltsData)other).deviceModel)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.calibrationDate, ((OxltsData)other).calibrationDate)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.portId, ((OxltsData)other).portId)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.technician, ((OxltsData)other).technician)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.tables, ((OxltsData)other).tables)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.sweepTables, ((OxltsData)other).sweepTables)) {
            return false;
        }

        return true;
    }

    // The whole document, with no date limits.
    @NonNull
    public static OxltsData parse(@NonNull String jsonString) {
        return parser.parse(jsonString, null, null);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call T is inferred as RuntimeException, so no throws clause is needed, and the
        // erased cast leaves the original throwable to propagate unchanged.
        throw (T) thrown;
    }

    public static final class OxltsDataParser {

        /**
         * A null bound is open and a null date always passes; both bounds are inclusive. Example:
         * from 100, to 200 keeps a date at 200 ms and drops one at 201.
         */
        private final boolean isInRange(Date date, Long from, Long to) {
            if (date != null) {
                if (from != null && date.getTime() < from) {
                    return false;
                }

                if (to != null && date.getTime() > to) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Bit 2 drops from and bit 4 drops to before the call; example: mask 6 parses with no
         * window. The marker is never read.
         */
        public static OxltsData parse(OxltsDataParser parser, String jsonString, Long from, Long to, int defaultsMask, Object marker) {
            if ((defaultsMask & 2) != 0) {
                from = null;
            }

            if ((defaultsMask & 4) != 0) {
                to = null;
            }

            return parser.parse(jsonString, from, to);
        }

        @NonNull
        public final OxltsData parse(@NonNull String jsonString, @Nullable Long from, @Nullable Long to) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // Starts from the all-defaults object so both lists are empty and mutable before
                // tables are added.
                OxltsData measurementData = new OxltsData(null, null, null, null, 0.0D, null, null, null, null, null, null, null, 4095, null);
                // optString gives "" for a missing key, so the ids are never null.
                String sNumber = json.optString("deviceSerialNumber");
                measurementData.setSerialNumber(sNumber);
                String jId = json.optString("jobId");
                measurementData.setJobId(jId);
                String cId = json.optString("cableId");
                measurementData.setCableId(cId);
                String fId = json.optString("fiberId");
                measurementData.setFiberId(fId);
                measurementData.setLengthKm(json.optDouble("lengthKm"));
                // "tables" is required: getJSONArray throws JSONException when it is missing or
                // not an array.
                JSONArray jsonTablesArray = json.getJSONArray("tables");
                int tableCount = jsonTablesArray.length();

                for (int tableIndex = 0; tableIndex < tableCount; ++tableIndex) {
                    JSONObject jsonTable = jsonTablesArray.getJSONObject(tableIndex);
                    MeasurementTable.Companion tableParser = MeasurementTable.Companion;
                    MeasurementTable table = tableParser.fromJson(jsonTable);
                    // Tables outside the window are dropped rather than failing the parse.
                    if (this.isInRange(table.getDateTime(), from, to)) {
                        measurementData.getTables().add(tableParser.fromJson(jsonTable));
                    }
                }

                // isNull is true both for a missing key and for an explicit JSON null, so either
                // one skips sweep tables.
                if (!json.isNull("sweepTables")) {
                    JSONArray jsonSweepTablesArray = json.getJSONArray("sweepTables");
                    int sweepCount = jsonSweepTablesArray.length();

                    for (int sweepIndex = 0; sweepIndex < sweepCount; ++sweepIndex) {
                        JSONObject jsonSweepTable = jsonSweepTablesArray.getJSONObject(sweepIndex);
                        SweepTable.Parser sweepParser = SweepTable.parser;
                        SweepTable sweepTable = sweepParser.fromJson(jsonSweepTable);
                        if (this.isInRange(sweepTable.getDate(), from, to)) {
                            measurementData.getSweepTables().add(sweepTable);
                        }
                    }
                }

                return measurementData;
            } catch (Throwable e) {
                // Malformed JSON or a missing "tables" array reaches the caller here as an
                // undeclared JSONException.
                throw sneakyThrow(e);
            }
        }

        private OxltsDataParser() {
        }

        public OxltsDataParser(DefaultConstructorMarker constructorMarker) {
            this();
        }

        // Rethrows any throwable, checked ones included, without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
