/*
 * Holds one measurement record and converts it to and from a flat org.json object. The record has
 * nullable loss, power and threshold values, an integer flag, a PON class, a site string and a
 * primitive direction flag. toJson writes only the non-null fields under the key constants. The
 * nested Parser, reached through the static parser instance, reads the same keys back and leaves
 * absent or JSON-null keys as null. isDirectionChecked is neither written nor read, so every
 * parsed measurement keeps the true set by the default constructor.
 */
package app.measurement;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class OxltsMeasurement implements Serializable {
    /**
     * Shared stateless parser; Parser's constructor is private, so this is the only instance and
     * callers use OxltsMeasurement.parser.fromJson.
     */
    public static final Parser parser = new Parser();

    /**
     * Primitive, so it can't be unset; it defaults to true and isn't part of the JSON form, but
     * OxltsMeasurementPair.toJson leaves out any direction whose flag is false.
     */
    private boolean isDirectionChecked;
    private Double insertionLossdB;
    private Double opticalReturnLossPositivedB;
    private Double referencePowerdBm;
    private Double thresholddBm;
    /**
     * Held and serialized as an integer, not a boolean; fromJson reads it with getInt.
     */
    private Integer isLow;
    private String ponClass;
    private Double ponThresholdMin;
    private Double ponThresholdMax;
    private String site;
    public OxltsMeasurement(boolean isDirectionChecked, Double insertionLossdB, Double opticalReturnLossPositivedB, Double referencePowerdBm, Double thresholddBm, Integer isLow, String ponClass, Double ponThresholdMin, Double ponThresholdMax, String site) {
        this.isDirectionChecked = isDirectionChecked;
        this.insertionLossdB = insertionLossdB;
        this.opticalReturnLossPositivedB = opticalReturnLossPositivedB;
        this.referencePowerdBm = referencePowerdBm;
        this.thresholddBm = thresholddBm;
        this.isLow = isLow;
        this.ponClass = ponClass;
        this.ponThresholdMin = ponThresholdMin;
        this.ponThresholdMax = ponThresholdMax;
        this.site = site;
    }
    /**
     * Starts with the direction flag on and every reading null; fromJson builds on this, so fields
     * missing from the JSON stay null.
     */
    public OxltsMeasurement() {
        this(true, null, null, null, null, null, null, null, null, null);
    }

    public boolean isDirectionChecked() {
        return isDirectionChecked;
    }

    public Double getInsertionLossdB() {
        return insertionLossdB;
    }

    public Integer getIsLow() {
        return isLow;
    }

    public Double getOpticalReturnLossPositivedB() {
        return opticalReturnLossPositivedB;
    }

    public Double getPonThresholdMax() {
        return ponThresholdMax;
    }

    public Double getPonThresholdMin() {
        return ponThresholdMin;
    }

    public Double getReferencePowerdBm() {
        return referencePowerdBm;
    }

    public Double getThresholddBm() {
        return thresholddBm;
    }

    public void setDirectionChecked(boolean directionChecked) {
        isDirectionChecked = directionChecked;
    }

    public void setInsertionLossdB(Double insertionLossdB) {
        this.insertionLossdB = insertionLossdB;
    }

    public void setIsLow(Integer isLow) {
        this.isLow = isLow;
    }

    public void setOpticalReturnLossPositivedB(Double opticalReturnLossPositivedB) {
        this.opticalReturnLossPositivedB = opticalReturnLossPositivedB;
    }

    public void setPonClass(String ponClass) {
        this.ponClass = ponClass;
    }

    public void setPonThresholdMax(Double ponThresholdMax) {
        this.ponThresholdMax = ponThresholdMax;
    }

    public void setPonThresholdMin(Double ponThresholdMin) {
        this.ponThresholdMin = ponThresholdMin;
    }

    public void setReferencePowerdBm(Double referencePowerdBm) {
        this.referencePowerdBm = referencePowerdBm;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setThresholddBm(Double thresholddBm) {
        this.thresholddBm = thresholddBm;
    }

    /**
     * Compares all ten fields, using Objects.equals for the nullable ones so two nulls match;
     * Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof OxltsMeasurement)) return false;

        final OxltsMeasurement that = (OxltsMeasurement) o;
        if (this.isDirectionChecked != that.isDirectionChecked) return false;
        if (!Objects.equals(this.insertionLossdB, that.insertionLossdB)) return false;
        if (!Objects.equals(this.opticalReturnLossPositivedB, that.opticalReturnLossPositivedB)) {
            return false;
        }
        if (!Objects.equals(this.referencePowerdBm, that.referencePowerdBm)) return false;
        if (!Objects.equals(this.thresholddBm, that.thresholddBm)) return false;
        if (!Objects.equals(this.isLow, that.isLow)) return false;
        if (!Objects.equals(this.ponClass, that.ponClass)) return false;
        if (!Objects.equals(this.ponThresholdMin, that.ponThresholdMin)) return false;
        if (!Objects.equals(this.ponThresholdMax, that.ponThresholdMax)) return false;
        return Objects.equals(this.site, that.site);
    }

    /**
     * Folds the same fields in the same order as equals with multiplier 31 and 0 for null, so
     * equal objects hash alike; a default instance starts at 1 and each of the nine null fields
     * multiplies it by 31, wrapping in int arithmetic.
     */
    @Override
    public int hashCode() {
        int result = (this.isDirectionChecked ? 1 : 0);
        result = 31 * result + (this.insertionLossdB != null ? this.insertionLossdB.hashCode() : 0);
        result = 31 * result + (this.opticalReturnLossPositivedB != null
                ? this.opticalReturnLossPositivedB.hashCode()
                : 0);
        result = 31 * result + (this.referencePowerdBm != null ? this.referencePowerdBm.hashCode() : 0);
        result = 31 * result + (this.thresholddBm != null ? this.thresholddBm.hashCode() : 0);
        result = 31 * result + (this.isLow != null ? this.isLow.hashCode() : 0);
        result = 31 * result + (this.ponClass != null ? this.ponClass.hashCode() : 0);
        result = 31 * result + (this.ponThresholdMin != null ? this.ponThresholdMin.hashCode() : 0);
        result = 31 * result + (this.ponThresholdMax != null ? this.ponThresholdMax.hashCode() : 0);
        result = 31 * result + (this.site != null ? this.site.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "OxltsMeasurement("
                + "isDirectionChecked=" + isDirectionChecked + ", "
                + "insertionLossdB=" + insertionLossdB + ", "
                + "opticalReturnLossPositivedB=" + opticalReturnLossPositivedB + ", "
                + "referencePowerdBm=" + referencePowerdBm + ", "
                + "thresholddBm=" + thresholddBm + ", "
                + "isLow=" + isLow + ", "
                + "ponClass=" + ponClass + ", "
                + "ponThresholdMin=" + ponThresholdMin + ", "
                + "ponThresholdMax=" + ponThresholdMax  + ", "
                + "site=" + site
                + ")";
    }

    /**
     * JSON keys spelled like the fields; toJson and Parser share them, so a written object reads
     * back into the same fields.
     */
    static private final String IS_LOW = "isLow";
    static private final String INSERTION_LOSS = "insertionLossdB";
    static private final String OPTICAL_RETURN_LOSS = "opticalReturnLossPositivedB";
    static private final String PON_CLASS = "ponClass";
    static private final String PON_THRESHOLD_MAX = "ponThresholdMax";
    static private final String PON_THRESHOLD_MIN = "ponThresholdMin";
    static private final String REFERENCE_POWER = "referencePowerdBm";
    static private final String SITE = "site";
    static private final String THRESHOLD = "thresholddBm";

    /**
     * Leaves out null fields instead of writing JSON null, so an all-null measurement gives an
     * empty object; a NaN or infinite reading makes put throw JSONException.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        if (opticalReturnLossPositivedB != null)
            json.put(OPTICAL_RETURN_LOSS, opticalReturnLossPositivedB);
        if (insertionLossdB != null)
            json.put(INSERTION_LOSS, insertionLossdB);
        if (referencePowerdBm != null)
            json.put(REFERENCE_POWER, referencePowerdBm);
        if (thresholddBm != null)
            json.put(THRESHOLD, thresholddBm);
        if (isLow != null)
            json.put(IS_LOW, isLow);
        if (ponClass != null)
            json.put(PON_CLASS, ponClass);
        if (ponThresholdMin != null)
            json.put(PON_THRESHOLD_MIN, ponThresholdMin);
        if (ponThresholdMax != null)
            json.put(PON_THRESHOLD_MAX, ponThresholdMax);
        if (site != null)
            json.put(SITE, site);
        return json;
    }

    public static final class Parser {
        private Parser() {
        }

        /**
         * Starts from the default instance and fills each key that is present and not JSON null; a
         * present key with an unusable value, such as text under insertionLossdB, makes the typed
         * getter throw JSONException.
         */
        public OxltsMeasurement fromJson(final JSONObject json) throws JSONException {
            final OxltsMeasurement measurement = new OxltsMeasurement();

            if (!json.isNull(INSERTION_LOSS))
                measurement.setInsertionLossdB(json.getDouble(INSERTION_LOSS));

            if (!json.isNull(OPTICAL_RETURN_LOSS)) {
                // Read as text so that the sign can be edited before parsing, so "-12.5" ends up
                // as 12.5; text that still isn't a number afterwards, such as "n/a", makes
                // Double.parseDouble throw NumberFormatException rather than JSONException.
                String ret = json.getString(OPTICAL_RETURN_LOSS);
                // minus signs are stripped so the value is kept positive
                measurement.setOpticalReturnLossPositivedB(
                        Double.parseDouble(ret.replaceAll("-", "")));
            }

            if (!json.isNull(REFERENCE_POWER))
                measurement.setReferencePowerdBm(json.getDouble(REFERENCE_POWER));

            if (!json.isNull(THRESHOLD))
                measurement.setThresholddBm(json.getDouble(THRESHOLD));

            if (!json.isNull(IS_LOW))
                measurement.setIsLow(json.getInt(IS_LOW));

            if (!json.isNull(PON_CLASS))
                measurement.setPonClass(json.getString(PON_CLASS));

            if (!json.isNull(PON_THRESHOLD_MIN))
                measurement.setPonThresholdMin((json.getDouble(PON_THRESHOLD_MIN)));

            if (!json.isNull(PON_THRESHOLD_MAX))
                measurement.setPonThresholdMax((json.getDouble(PON_THRESHOLD_MAX)));

            if (!json.isNull(SITE))
                measurement.setSite(json.getString(SITE));

            return measurement;
        }
    }

}
