package app.measurement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/**
 * Dates of sweep tables and sweep rows, in the same text form as IsoDates.
 */
public final class SweepDates {
    @NonNull public static final SweepDates.Companion Companion = new SweepDates.Companion();

    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final String format(@Nullable Date date) {
            return IsoDates.instance.formatDate(date);
        }

        @Nullable
        public final Date parse(@NonNull String text) {
            return IsoDates.instance.parseDate(text);
        }
    }
}
