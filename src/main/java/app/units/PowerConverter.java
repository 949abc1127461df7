/*
 * Converts optical power from dBm to watts with a static method; the shared INSTANCE holds no
 * state.
 */
package app.units;

public final class PowerConverter {
    public static final PowerConverter INSTANCE;

    static {
        INSTANCE = new PowerConverter();
    }

    private PowerConverter() {
    }

    public static final float dbmToWatts(float dbm) {
        // 10^(dBm/10) gives milliwatts; divided by 1000 for watts
        return (float) (Math.pow(10.0, dbm / 10.0) / 1000);
    }
}
