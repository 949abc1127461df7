/*
 * Formats and parses dates as UTC timestamps with milliseconds and a literal trailing Z, through
 * one shared SimpleDateFormat. The nested DateFormatting, exposed as the static instance, wraps
 * formatter(): formatDate maps null to null, and parseDate returns null for text it can't parse or
 * for dates before a fixed cutoff.
 */
package app.measurement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IsoDates {
    @NonNull public static final IsoDates.DateFormatting instance = new IsoDates.DateFormatting(null);
    /**
     * T and Z are quoted literals, so the zone comes only from setTimeZone and never from the
     * text; Locale.US keeps the digits ASCII.
     */
    private static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
        // Runs at class load, before formatter() can hand the format out.
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @NonNull
    public static final SimpleDateFormat formatter() {
        return isoFormat;
    }

    public static final class DateFormatting {
        private DateFormatting() {
        }

        public DateFormatting(DefaultConstructorMarker constructorMarker) {
            this();
        }

        @Nullable
        public final String formatDate(@Nullable Date date) {
            return date != null ? IsoDates.formatter().format(date) : null;
        }

        @Nullable
        public final Date parseDate(@NonNull String text) {
            Date result;
            try {
                // parse throws ParseException when the start of the text doesn't match the
                // pattern; the catch below turns that into null.
                Date date = IsoDates.formatter().parse(text);
                // Dates before the cutoff are rejected.
                result = date != null && date.getTime() >= 1420059600000L ? date : null;
            } catch (Exception e) {
                // Every exception, not only parse errors, ends as a null result.
                result = null;
            }

            return result;
        }
    }
}
