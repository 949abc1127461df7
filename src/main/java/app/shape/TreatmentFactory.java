package app.shape;

import com.google.android.material.shape.EdgeTreatment;

/** Builds the corner and edge treatments that ShapeAppearanceModel starts from. */
final class TreatmentFactory {
    private TreatmentFactory() {
    }

    /** Family 0 (the cornerFamily attribute's "rounded") or 1 ("cut"); any other is the default. */
    static CornerTreatment createCornerTreatment(int cornerFamily) {
        switch (cornerFamily) {
            case 0:
                return new RoundedCornerTreatment();
            case 1:
                return new CutCornerTreatment();
            default:
                return createCornerTreatment();
        }
    }

    static CornerTreatment createCornerTreatment() {
        return new RoundedCornerTreatment();
    }

    static EdgeTreatment createEdgeTreatment() {
        return new EdgeTreatment();
    }
}
