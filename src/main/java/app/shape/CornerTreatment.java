package app.shape;

/** How one corner of a shape is drawn; ShapeAppearanceModel keeps one per corner. */
public class CornerTreatment {
}
