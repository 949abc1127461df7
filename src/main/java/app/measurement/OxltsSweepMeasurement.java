/*
 * Holds one sweep row and converts it to and from a flat org.json object. The row has a channel
 * index and name, frequency, wavelength, budget, power, loss and reference readings, a type code,
 * a date and a comment, all nullable, plus a primitive selection flag. toJson writes the non-null
 * fields and the nested Parser reads them back by the same key constants. The date passes through
 * SweepDates.Companion in both directions and is stored under "dateTime". isSelect isn't
 * serialized, so parsed rows always come back selected; SweepTable writes and reads lists of these
 * rows.
 */
package app.measurement;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class OxltsSweepMeasurement implements Serializable {
    /**
     * Shared stateless parser; Parser's constructor is private, so this is the only instance.
     */
    public static final Parser parser = new Parser();

    /**
     * Defaults to true and lives only in memory, yet equals compares it, so a deselected row that
     * is saved and read back has it true again and no longer equals the original.
     */
    private boolean isSelect;
    private Integer channelIndex;
    private String channelName;
    private Double frequency_THz;
    private Double wavelength_nm;
    private Double budget_dB;
    private Double power_dBm;
    private Double loss_dB;
    private Double reference_dBm;
    private Integer measType;
    /**
     * Stored as the reference the caller passes, so later changes to that Date object show here;
     * equals compares it with Date.equals, by its millisecond value.
     */
    private Date date;
    private String comment;

    public OxltsSweepMeasurement(boolean isSelect, Integer channelIndex, String channelName,
                                 Double frequency_THz, Double wavelength_nm, Double budget_dB,
                                 Double power_dBm, Double loss_dB, Double reference_dBm,
                                 Integer measType, Date date, String comment) {
        this.isSelect = isSelect;
        this.channelIndex = channelIndex;
        this.channelName = channelName;
        this.frequency_THz = frequency_THz;
        this.wavelength_nm = wavelength_nm;
        this.budget_dB = budget_dB;
        this.power_dBm = power_dBm;
        this.loss_dB = loss_dB;
        this.reference_dBm = reference_dBm;
        this.measType = measType;
        this.date = date;
        this.comment = comment;
    }

    /**
     * Everything null except isSelect, which starts true; Parser fills in only the keys it finds.
     */
    public OxltsSweepMeasurement() {
        this(true, null, null, null, null,
                null, null, null, null, null, null, null);
    }

    public String getChannelName() {
        return channelName;
    }

    public Double getFrequencyTHz() {
        return frequency_THz;
    }

    public Double getLoss_dB() {
        return loss_dB;
    }

    public Double getReferenceDBm() {
        return reference_dBm;
    }

    public Double getWavelengthNm() {
        return wavelength_nm;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBudgetDb(Double budget_dB) {
        this.budget_dB = budget_dB;
    }

    public void setChannelIndex(Integer channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setFrequencyTHz(Double frequency_THz) {
        this.frequency_THz = frequency_THz;
    }

    public void setLossDb(Double loss_dB) {
        this.loss_dB = loss_dB;
    }

    public void setMeasType(Integer measType) {
        this.measType = measType;
    }

    public void setPowerDbm(Double power_dBm) {
        this.power_dBm = power_dBm;
    }

    public void setReferenceDBm(Double reference_dBm) {
        this.reference_dBm = reference_dBm;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setWavelengthNm(Double wavelength_nm) {
        this.wavelength_nm = wavelength_nm;
    }

    /**
     * Checks all twelve fields, using Objects.equals for the nullable ones so two nulls compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof OxltsSweepMeasurement))
            return false;

        final OxltsSweepMeasurement that = (OxltsSweepMeasurement) obj;
        if (this.isSelect != that.isSelect) {
            return false;
        }
        if (!Objects.equals(this.channelIndex, that.channelIndex)) {
            return false;
        }
        if (!Objects.equals(this.channelName, that.channelName)) {
            return false;
        }
        if (!Objects.equals(this.frequency_THz, that.frequency_THz)) {
            return false;
        }
        if (!Objects.equals(this.wavelength_nm, that.wavelength_nm)) {
            return false;
        }
        if (!Objects.equals(this.budget_dB, that.budget_dB)) {
            return false;
        }
        if (!Objects.equals(this.power_dBm, that.power_dBm)) {
            return false;
        }
        if (!Objects.equals(this.loss_dB, that.loss_dB)) {
            return false;
        }
        if (!Objects.equals(this.reference_dBm, that.reference_dBm)) {
            return false;
        }
        if (!Objects.equals(this.measType, that.measType)) {
            return false;
        }
        if (!Objects.equals(this.date, that.date)) {
            return false;
        }
        return Objects.equals(this.comment, that.comment);
    }

    /**
     * Same fields and order as equals, with multiplier 31 and 0 for null, so equal rows hash
     * alike; a default row starts at 1 and each of the eleven null fields multiplies it by 31,
     * wrapping in int arithmetic.
     */
    @Override
    public int hashCode() {
        int result = (this.isSelect ? 1 : 0);
        result = 31 * result + (this.channelIndex != null ? this.channelIndex.hashCode() : 0);
        result = 31 * result + (this.channelName != null ? this.channelName.hashCode() : 0);
        result = 31 * result + (this.frequency_THz != null ? this.frequency_THz.hashCode() : 0);
        result = 31 * result + (this.wavelength_nm != null ? this.wavelength_nm.hashCode() : 0);
        result = 31 * result + (this.budget_dB != null ? this.budget_dB.hashCode() : 0);
        result = 31 * result + (this.power_dBm != null ? this.power_dBm.hashCode() : 0);
        result = 31 * result + (this.loss_dB != null ? this.loss_dB.hashCode() : 0);
        result = 31 * result + (this.reference_dBm != null ? this.reference_dBm.hashCode() : 0);
        result = 31 * result + (this.measType != null ? this.measType.hashCode() : 0);
        result = 31 * result + (this.date != null ? this.date.hashCode() : 0);
        result = 31 * result + (this.comment != null ? this.comment.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return  "OxltsSweepMeasurement("
                + "isSelect=" + isSelect + ", "
                + "channelIndex=" + channelIndex + ", "
                + "channelName=" + channelName + ", "
                + "frequency_THz=" + frequency_THz + ", "
                + "wavelength_nm=" + wavelength_nm + ", "
                + "budget_dB=" + budget_dB + ", "
                + "power_dBm=" + power_dBm + ", "
                + "loss_dB=" + loss_dB + ", "
                + "reference_dBm=" + reference_dBm + ", "
                + "measType=" + measType + ", "
                + "date=" + date + ", "
                + "comment=" + comment
                + ")";
    }

    /**
     * Keys match the field names except DATE_TIME, which holds date under "dateTime"; toJson and
     * Parser must keep using the same constants or round trips lose values.
     */
    static private final String CHANNEL_INDEX = "channelIndex";
    static private final String CHANNEL_NAME = "channelName";
    static private final String FREQUENCY_THZ = "frequency_THz";
    static private final String WAVELENGTH_NM = "wavelength_nm";
    static private final String BUDGET_DB = "budget_dB";
    static private final String POWER_DBM = "power_dBm";
    static private final String LOSS_DB = "loss_dB";
    static private final String REFERENCE_DBM = "reference_dBm";
    static private final String MEAS_TYPE = "measType";
    static private final String DATE_TIME = "dateTime";
    static private final String COMMENT = "comment";

    /**
     * Writes keys only for non-null values, so an all-null row gives an object with at most the
     * date; a NaN or infinite double makes put throw JSONException.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        if (channelIndex != null)
            json.put(CHANNEL_INDEX, channelIndex);
        if (channelName != null)
            json.put(CHANNEL_NAME, channelName);
        if (frequency_THz != null)
            json.put(FREQUENCY_THZ, frequency_THz);
        if (wavelength_nm != null)
            json.put(WAVELENGTH_NM, wavelength_nm);
        if (budget_dB != null)
            json.put(BUDGET_DB, budget_dB);
        if (power_dBm != null)
            json.put(POWER_DBM, power_dBm);
        if (loss_dB != null)
            json.put(LOSS_DB, loss_dB);
        if (reference_dBm != null)
            json.put(REFERENCE_DBM, reference_dBm);
        // The key is added only when the formatter returns a non-null string, so whatever
        // SweepDates.Companion.format gives back decides whether dateTime appears.
        final String dateString = SweepDates.Companion.format(date);
        if (dateString != null)
            json.put(DATE_TIME, dateString);
        if (measType != null)
            json.put(MEAS_TYPE, measType);
        if (comment != null)
            json.put(COMMENT, comment);

        return json;
    }

    public static final class Parser {
        private Parser() { }

        /**
         * Starts from the default row and copies each key that is present and not JSON null; an
         * unusable value, such as "abc" under loss_dB, makes the typed getter throw JSONException.
         */
        public OxltsSweepMeasurement fromJson(final JSONObject json) throws JSONException {
            final OxltsSweepMeasurement sweepMeasurement = new OxltsSweepMeasurement();
            if (!json.isNull(CHANNEL_INDEX))
                sweepMeasurement.setChannelIndex(json.getInt(CHANNEL_INDEX));
            if (!json.isNull(CHANNEL_NAME))
                sweepMeasurement.setChannelName(json.getString(CHANNEL_NAME));
            if (!json.isNull(FREQUENCY_THZ))
                sweepMeasurement.setFrequencyTHz(json.getDouble(FREQUENCY_THZ));
            if (!json.isNull(WAVELENGTH_NM))
                sweepMeasurement.setWavelengthNm(json.getDouble(WAVELENGTH_NM));
            if (!json.isNull(BUDGET_DB))
                sweepMeasurement.setBudgetDb(json.getDouble(BUDGET_DB));
            if (!json.isNull(POWER_DBM))
                sweepMeasurement.setPowerDbm(json.getDouble(POWER_DBM));
            if (!json.isNull(LOSS_DB))
                sweepMeasurement.setLossDb(json.getDouble(LOSS_DB));
            if (!json.isNull(REFERENCE_DBM))
                sweepMeasurement.setReferenceDBm(json.getDouble(REFERENCE_DBM));
            if (!json.isNull(MEAS_TYPE))
                sweepMeasurement.setMeasType(json.getInt(MEAS_TYPE));
            // The text goes to SweepDates.Companion.parse unchanged, and whatever it returns
            // becomes the date.
            if (!json.isNull(DATE_TIME))
                sweepMeasurement.setDate(SweepDates.Companion.parse(json.getString(DATE_TIME)));
            if (!json.isNull(COMMENT))
                sweepMeasurement.setComment(json.getString(COMMENT));

            return sweepMeasurement;
        }
    }

}
