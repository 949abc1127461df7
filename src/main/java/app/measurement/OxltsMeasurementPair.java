/*
 * Groups up to two OxltsMeasurement results, one for direction ab and one for ba, under a
 * wavelength name fixed at construction. toJson returns the name beside an object keyed "ab"/"ba",
 * writing only the directions that are non-null and have isDirectionChecked set. The nested Parser
 * rebuilds a pair from such an object and a separately supplied name. equals and hashCode cover
 * the name and both directions.
 */
package app.measurement;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Objects;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public final class OxltsMeasurementPair implements Serializable {
    /**
     * The only Parser instance, since its constructor is private.
     */
    public static final Parser parser = new Parser();

    private final String wavelengthName;
    private OxltsMeasurement ab;
    private OxltsMeasurement ba;

    public OxltsMeasurementPair(String wavelengthName, OxltsMeasurement ab, OxltsMeasurement ba) {
        this.wavelengthName = wavelengthName;
        this.ab = ab;
        this.ba = ba;
    }

    public OxltsMeasurementPair(String wavelengthName) {
        this(wavelengthName, null, null);
    }

    public OxltsMeasurement getAb() {
        return ab;
    }

    public OxltsMeasurement getBa() {
        return ba;
    }

    public String getWavelengthName() {
        return wavelengthName;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof OxltsMeasurementPair)) return false;

        final OxltsMeasurementPair that = (OxltsMeasurementPair) o;
        if (!Objects.equals(this.wavelengthName, that.wavelengthName)) return false;
        if (!Objects.equals(this.ab, that.ab)) return false;
        return Objects.equals(this.ba, that.ba);
    }

    public void setAb(OxltsMeasurement ab) {
        this.ab = ab;
    }

    public void setBa(OxltsMeasurement ba) {
        this.ba = ba;
    }

    /**
     * Returns null instead of an empty object when no direction qualifies, so callers must check
     * for it; for example, ab checked and ba null gives (name, {"ab": {...}}).
     */
    public Pair<String, JSONObject> toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        boolean hasData = false;
        if (ab != null && ab.isDirectionChecked()) {
            json.put("ab", ab.toJson());
            hasData = true;
        }
        if (ba != null && ba.isDirectionChecked()) {
            json.put("ba", ba.toJson());
            hasData = true;
        }

        return hasData ? new Pair<>(wavelengthName, json) : null;
    }

    @Override
    public int hashCode() {
        int result = (this.wavelengthName != null ? this.wavelengthName.hashCode() : 0);
        result = 31 * result + (this.ab != null ? this.ab.hashCode() : 0);
        result = 31 * result + (this.ba != null ? this.ba.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "OxltsMeasurementPair("
                + "wavelengthName=" + wavelengthName + ", "
                + "ab=" + ab + ", "
                + "ba=" + ba
                + ")";
    }

    public static final class Parser {
        private Parser() { }

        /**
         * The name is a parameter because toJson returns it next to the object, not inside it.
         */
        public OxltsMeasurementPair fromJson(final String wavelengthName, final JSONObject jsonObject)
                throws JSONException {

            final OxltsMeasurementPair measurementPair = new OxltsMeasurementPair(wavelengthName);

            final Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                final String directionName = iterator.next();
                // Each value must be a JSON object or getJSONObject throws JSONException; with two
                // non-"ab" keys, the one iterated last overwrites ba.
                final JSONObject json = jsonObject.getJSONObject(directionName);
                final OxltsMeasurement measurement = OxltsMeasurement.parser.fromJson(json);
                // any direction other than "ab" is taken as "ba"
                if (directionName.equals("ab")) {
                    measurementPair.setAb(measurement);
                } else {
                    measurementPair.setBa(measurement);
                }
            }
            return measurementPair;
        }
    }

}
