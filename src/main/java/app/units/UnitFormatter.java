/*
 * Formats measurement values as locale-aware text. The constructor loads localized unit labels
 * from Android string resources once. The methods then format dates, dB and dBm readings, and
 * optical power, each with a fixed decimal pattern. dB and dBm formatting each round to two
 * decimals, strip a leading minus from a zero result, and have WithUnit variants that append a
 * space and the stored label. formatPowerWithUnit treats its input as watts, picks a milliwatt,
 * microwatt or nanowatt scale, and returns the scaled number and the unit label as a pair.
 */
package app.units;

import android.content.Context;

import com.selnovio.oltsapp.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public final class UnitFormatter {
    /**
     * The pattern has no separators and puts the year first, so formatDate strings sort by time
     * when compared as text; HH gives a 24-hour clock.
     */
    private final SimpleDateFormat compactDateFormat;
    private final SimpleDateFormat isoDateFormat;
    /**
     * Passed to every String.format call here, so it sets the decimal separator; that is why the
     * negative-zero regex accepts either '.' or ','.
     */
    private final Locale locale;
    private final String format2DecA = "%.2f";
    private final String format2DecB = "%.2f";
    private final String format3Dec = "%.3f";
    private final String format3DecB = "%.3f";
    private final String format1Dec = "%.1f";
    private final String format1DecB = "%.1f";
    private final String format1DecAlt = "%.1f";
    private final String format4Dec = "%.4f";
    private final String format4DecAlt = "%.4f";
    private final String format4DecB = "%.4f";
    private final String format5Dec = "%.5f";
    private final String format0Dec = "%.0f";
    /**
     * dBm readings get two decimals after rounding, for example -23.456 formats as -23.46.
     */
    private final String dbmValueFormat = "%.2f";
    /**
     * These labels are resolved from resources once, in the constructor, so a later locale or
     * configuration change needs a new instance to pick up new text.
     */
    private final String kmUnit;
    private final String meterUnit;
    private final String kiloFeetUnit;
    private final String feetUnit;
    private final String milesUnit;
    private final String milliwattUnit;
    private final String microwattUnit;
    private final String nanowattUnit;
    private final String dbmUnit;
    private final String nanometerUnit;
    private final String dbUnit;
    private final String nanosecondUnit;
    /**
     * Combines the dB label, a slash and the km label, with no spaces.
     */
    private final String dbPerKmUnit;

    /**
     * Each Intrinsics check fails at once on a null argument or a null resource string, so a fully
     * built instance has no null fields.
     */
    public UnitFormatter(Context context, Locale locale) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(locale, "locale");
        this.locale = locale;
        this.compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", locale);
        this.isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);
        String km = context.getString(R.string.km);
        Intrinsics.checkNotNullExpressionValue(km, "context.getString(R.string.km)");
        this.kmUnit = km;
        String meters = context.getString(R.string.m);
        Intrinsics.checkNotNullExpressionValue(meters, "context.getString(R.string.m)");
        this.meterUnit = meters;
        String kiloFeet = context.getString(R.string.kft);
        Intrinsics.checkNotNullExpressionValue(kiloFeet, "context.getString(R.string.kft)");
        this.kiloFeetUnit = kiloFeet;
        String feet = context.getString(R.string.ft);
        Intrinsics.checkNotNullExpressionValue(feet, "context.getString(R.string.ft)");
        this.feetUnit = feet;
        String miles = context.getString(R.string.mi);
        Intrinsics.checkNotNullExpressionValue(miles, "context.getString(R.string.mi)");
        this.milesUnit = miles;
        String milliwatt = context.getString(R.string.mw);
        Intrinsics.checkNotNullExpressionValue(milliwatt, "context.getString(R.string.mw)");
        this.milliwattUnit = milliwatt;
        String microwatt = context.getString(R.string.uw);
        Intrinsics.checkNotNullExpressionValue(microwatt, "context.getString(R.string.uw)");
        this.microwattUnit = microwatt;
        String nanowatt = context.getString(R.string.nw);
        Intrinsics.checkNotNullExpressionValue(nanowatt, "context.getString(R.string.nw)");
        this.nanowattUnit = nanowatt;
        String dbm = context.getString(R.string.dbm);
        Intrinsics.checkNotNullExpressionValue(dbm, "context.getString(R.string.dbm)");
        this.dbmUnit = dbm;
        String nanometer = context.getString(R.string.nm);
        Intrinsics.checkNotNullExpressionValue(nanometer, "context.getString(R.string.nm)");
        this.nanometerUnit = nanometer;
        String db = context.getString(R.string.db);
        Intrinsics.checkNotNullExpressionValue(db, "context.getString(R.string.db)");
        this.dbUnit = db;
        String nanosecond = context.getString(R.string.ns);
        Intrinsics.checkNotNullExpressionValue(nanosecond, "context.getString(R.string.ns)");
        this.nanosecondUnit = nanosecond;
        // Uses the local db and km strings, which hold the same values just stored in dbUnit and
        // kmUnit.
        this.dbPerKmUnit = "" + db + "/" + km + "";
    }

    /**
     * Uses compactDateFormat in the instance locale and the default time zone; see the field for
     * the output shape.
     */
    public final String formatDate(Date date) {
        String formatted = this.compactDateFormat.format(date);
        Intrinsics.checkNotNullExpressionValue(formatted, "mShortDateFormat.format(date)");
        return formatted;
    }

    /**
     * Rounds to two decimals before the regex runs, so -0.004 prints as "-0.00" and becomes
     * "0.00", while -0.01 keeps its sign as "-0.01".
     */
    public final String formatDbValue(float value) {
        Object[] args;
        String fromDb;
        args = new Object[1];
        args[0] = Float.valueOf(value);
        fromDb = String.format(this.locale, this.format2DecB, Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(fromDb, "format(locale, format, *args)");
        // drops the sign of a negative zero such as "-0.00"
        fromDb = new Regex("^-(?=0([.,]0*)?$)").replace(fromDb, "");
        return fromDb;
    }

    /**
     * Joins the number and the dB label with one space; 3.5 gives "3.50", a space, then the label.
     */
    public final String formatDbWithUnit(float value) {
        return "" + formatDbValue(value) + " " + this.dbUnit;
    }

    /**
     * Follows the same steps as formatDbValue but reads dbmValueFormat, so the dBm precision can
     * change without touching dB output.
     */
    public final String formatDbmValue(float value) {
        Object[] args;
        String fromDb;
        args = new Object[1];
        args[0] = Float.valueOf(value);
        fromDb = String.format(this.locale, this.dbmValueFormat, Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(fromDb, "format(locale, format, *args)");
        // drops the sign of a negative zero such as "-0.00"
        fromDb = new Regex("^-(?=0([.,]0*)?$)").replace(fromDb, "");
        return fromDb;
    }

    public final String formatDbmWithUnit(float value) {
        return "" + formatDbmValue(value) + " " + this.dbmUnit;
    }

    /**
     * The pattern must consume exactly one float argument; a pattern with a conversion such as %d
     * makes String.format throw an IllegalFormatException subclass.
     */
    public final String formatValue(String format, float value) {
        Object[] args;
        Intrinsics.checkNotNullParameter(format, "format");
        args = new Object[1];
        args[0] = Float.valueOf(value);
        String formatted = String.format(this.locale, format, Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(formatted, "format(locale, format, *args)");
        return formatted;
    }

    /**
     * Checks the thresholds from largest to smallest and uses the first one the value reaches. For
     * example, 0.0025 is at least 0.001, so it becomes "2.500" milliwatts. By contrast, 0.0000005
     * is below both 0.001 and 0.000001 but at least zero, so it is divided by 1e-9 and gives
     * "500.000" nanowatts.
     */
    public final Pair<String, String> formatPowerWithUnit(float value) {
        String formatted;
        Float milli = Float.valueOf(0.001f);
        Float micro = Float.valueOf(0.000001f);
        int index = 0;
        // lower bound of each unit's range; the last unit takes everything down to zero
        final Float[] thresholds = new Float[]{milli, micro, Float.valueOf(0.0f)};
        // The first two divisors equal their thresholds, so a value exactly at a boundary prints
        // as 1.000 in that unit.
        final Float[] divisors = new Float[]{milli, micro, Float.valueOf(0.000000001f)};
        String[] units = new String[]{this.milliwattUnit, this.microwattUnit, this.nanowattUnit};
        while (index < 3) {
            if (value >= thresholds[index].floatValue()) {
                formatted = String.format(this.locale, this.format3DecB, Arrays.copyOf(new Object[]{Float.valueOf(value / divisors[index].floatValue())}, 1));
                Intrinsics.checkNotNullExpressionValue(formatted, "format(locale, format, *args)");
                return new Pair<>(formatted, units[index]);
            }
            index++;
        }
        // Reached only for negative or NaN input, because NaN fails every comparison; this result
        // has no decimals, unlike the scaled results.
        return new Pair<>("0", units[0]);
    }
}
