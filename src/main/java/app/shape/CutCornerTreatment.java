package app.shape;

/** A corner cut off by a straight line. */
public class CutCornerTreatment extends CornerTreatment {
    /** A size kept by the treatment itself; -1 means none, so the model's corner size is used. */
    float size = -1;
}
