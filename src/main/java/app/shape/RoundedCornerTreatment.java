package app.shape;

/** A rounded corner. */
public class RoundedCornerTreatment extends CornerTreatment {
    /** A size kept by the treatment itself; -1 means none, so the model's corner size is used. */
    float size = -1;
}
