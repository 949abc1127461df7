package power;

/**
 * One power reading of a meter in dBm, with the lowest level the meter can measure at that moment.
 */
public final class PowerReading {
    private final float limit;
    private final float value;

    public PowerReading(float limit, float value) {
        this.limit = limit;
        this.value = value;
    }

    public float value() {
        return value;
    }

    public float limit() {
        return limit;
    }

    /**
     * True when the reading lies below what the meter can measure.
     */
    public boolean isBelowRange() {
        return value < limit;
    }
}
