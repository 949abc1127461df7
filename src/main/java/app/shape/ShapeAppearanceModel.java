package app.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import app.resources2.ResourceIds;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RelativeCornerSize;

/** Describes the corner treatments, corner sizes and edge treatments of a shape. */
public class ShapeAppearanceModel {

    /** A relative corner size of 0.5. */
    public static final CornerSize HALF_CORNER_SIZE = new RelativeCornerSize(0.5f);

    /** The {@link CornerTreatment}s of the four corners. */
    CornerTreatment topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner;

    /** The {@link CornerSize}s of the four corners. */
    CornerSize topLeftCornerSize, topRightCornerSize, bottomLeftCornerSize, bottomRightCornerSize;

    /** The four {@link EdgeTreatment}s. */
    EdgeTreatment topLeftEdge, topRightEdge, bottomLeftEdge, bottomRightEdge;

    /** Constructs a new ShapeAppearanceModel with default corners and edges and zero corner sizes. */
    public ShapeAppearanceModel() {
        // All four corners and edges start from the factory defaults, and every size is an
        // absolute 0 pixels. These are the same defaults a fresh Builder uses.
        topLeftCorner = TreatmentFactory.createCornerTreatment();
        topRightCorner = TreatmentFactory.createCornerTreatment();
        bottomLeftCorner = TreatmentFactory.createCornerTreatment();
        bottomRightCorner = TreatmentFactory.createCornerTreatment();
        topLeftCornerSize = new AbsoluteCornerSize(0);
        topRightCornerSize = new AbsoluteCornerSize(0);
        bottomLeftCornerSize = new AbsoluteCornerSize(0);
        bottomRightCornerSize = new AbsoluteCornerSize(0);
        topLeftEdge = TreatmentFactory.createEdgeTreatment();
        topRightEdge = TreatmentFactory.createEdgeTreatment();
        bottomLeftEdge = TreatmentFactory.createEdgeTreatment();
        bottomRightEdge = TreatmentFactory.createEdgeTreatment();
    }

    /**
     * Copies the builder's references as they are, so treatments, sizes and edges are shared with
     * the builder rather than duplicated.
     */
    private ShapeAppearanceModel(Builder builder) {
        topLeftCorner = builder.topLeftCorner;
        topRightCorner = builder.topRightCorner;
        bottomLeftCorner = builder.bottomLeftCorner;
        bottomRightCorner = builder.bottomRightCorner;
        topLeftCornerSize = builder.topLeftCornerSize;
        topRightCornerSize = builder.topRightCornerSize;
        bottomLeftCornerSize = builder.bottomLeftCornerSize;
        bottomRightCornerSize = builder.bottomRightCornerSize;
        topLeftEdge = builder.topLeftEdge;
        topRightEdge = builder.topRightEdge;
        bottomLeftEdge = builder.bottomLeftEdge;
        bottomRightEdge = builder.bottomRightEdge;
    }

    /**
     * The returned builder has the same defaults as the no-argument constructor.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Retrieves a ShapeAppearanceModel builder from a shape appearance style and an optional
     * overlay style (0 for none).
     */
    public static Builder builderFromStyle(Context context, int shapeAppearanceResId,
                                           int shapeAppearanceOverlayResId) {
        // Every corner the style leaves without a size gets an absolute 0.
        return builderFromStyleWithDefault(
                context, shapeAppearanceResId, shapeAppearanceOverlayResId, 0);
    }

    /**
     * Wraps the pixel default in an AbsoluteCornerSize. For example, 8 becomes a fixed 8-pixel
     * size for every corner the style leaves unset.
     */
    private static Builder builderFromStyleWithDefault(
            Context context,
            int shapeAppearanceResId,
            int shapeAppearanceOverlayResId,
            int defaultCornerSize) {
        return builderFromStyleResources(
                context,
                shapeAppearanceResId,
                shapeAppearanceOverlayResId,
                new AbsoluteCornerSize(defaultCornerSize));
    }

    /**
     * Resolves families and sizes from the given style, with the overlay applied on top when its
     * id is non-zero. Per-corner attributes fall back to the shared family and size, and those
     * fall back to family 0 and defaultCornerSize.
     */
    private static Builder builderFromStyleResources(
            Context context,
            int shapeAppearanceResId,
            int shapeAppearanceOverlayResId,
            CornerSize defaultCornerSize) {
        // This method will set the shape appearance and shape appearance overlay themes on a
        // ContextThemeWrapper and create a TypedArray from the result.
        Context contextWithThemes = new ContextThemeWrapper(context, shapeAppearanceResId);

        // The overlay wraps the base wrapper, so its theme is applied after the base style and its
        // values take precedence.
        if (shapeAppearanceOverlayResId != 0) {
            contextWithThemes =
                    new ContextThemeWrapper(contextWithThemes, shapeAppearanceOverlayResId);
        }
        // The array must be recycled. The finally block does this even when reading an attribute
        // throws.
        TypedArray a = contextWithThemes.obtainStyledAttributes(ResourceIds.SHAPE_APPEARANCE);
        try {
            // Family 0 is used when the style sets no family. Each corner inherits this shared
            // value unless its own attribute is set.
            int cornerFamily = a.getInt(ResourceIds.CORNER_FAMILY, 0);
            int cornerFamilyTopLeft =
                    a.getInt(ResourceIds.CORNER_FAMILY_TOP_LEFT, cornerFamily);
            int cornerFamilyTopRight =
                    a.getInt(ResourceIds.CORNER_FAMILY_TOP_RIGHT, cornerFamily);
            int cornerFamilyBottomLeft =
                    a.getInt(ResourceIds.CORNER_FAMILY_BOTTOM_LEFT, cornerFamily);
            int cornerFamilyBottomRight =
                    a.getInt(ResourceIds.CORNER_FAMILY_BOTTOM_RIGHT, cornerFamily);

            // Sizes use the same inheritance: the per-corner attribute, else the shared size, else
            // defaultCornerSize. For example, a shared 50% with only top-left set to 4dp gives
            // top-left an absolute size and the other three a relative 0.5.
            CornerSize cornerSize = readCornerSize(a, ResourceIds.CORNER_SIZE, defaultCornerSize);
            CornerSize cornerSizeTopLeft = readCornerSize(a, ResourceIds.CORNER_SIZE_TOP_LEFT, cornerSize);
            CornerSize cornerSizeTopRight = readCornerSize(a, ResourceIds.CORNER_SIZE_TOP_RIGHT, cornerSize);
            CornerSize cornerSizeBottomLeft = readCornerSize(a, ResourceIds.CORNER_SIZE_BOTTOM_LEFT, cornerSize);
            CornerSize cornerSizeBottomRight = readCornerSize(a, ResourceIds.CORNER_SIZE_BOTTOM_RIGHT, cornerSize);

            // Each per-corner call sets the treatment before the size, so the size read from the
            // style replaces any size carried by the new treatment.
            return new Builder()
                    .setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft)
                    .setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight)
                    .setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft)
                    .setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight);
        } finally {
            a.recycle();
        }
    }

    /**
     * Retrieves a ShapeAppearanceModel builder from AttributeSet and style attribute.
     *
     * @param context The current context.
     * @param attrs   The AttributeSet.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *                     resource that supplies default values for the view. Can be 0 to not look
     *                     for defaults.
     * @param defStyleRes A resource identifier of a style resource that supplies default values for
     *                    the view, used only if defStyleAttr is 0 or cannot be found in the theme.
     *                    Can be 0 to not look for defaults.
     * @return a builder set up from the given parameters.
     */
    public static Builder builderFromAttributes(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Corners without a size attribute default to an absolute 0.
        return builderFromAttributesWithDefault(context, attrs, defStyleAttr, defStyleRes, 0);
    }

    /**
     * Retrieves a ShapeAppearanceModel builder from AttributeSet and style attribute.
     *
     * @param context The current context.
     * @param attrs   The AttributeSet.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *                     resource that supplies default values for the view. Can be 0 to not look
     *                     for defaults.
     * @param defStyleRes A resource identifier of a style resource that supplies default values for
     *                    the view, used only if defStyleAttr is 0 or cannot be found in the theme.
     *                    Can be 0 to not look for defaults.
     * @param defaultCornerSize Default corner size in pixels in case none has been set.
     * @return a builder set up from the given parameters.
     */
    public static Builder builderFromAttributesWithDefault(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes,
            int defaultCornerSize) {
        // defaultCornerSize is taken as pixels and becomes an AbsoluteCornerSize.
        return builderFromAttributesResources(
                context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
    }

    /**
     * Retrieves a ShapeAppearanceModel builder from AttributeSet and style attribute.
     *
     * @param context           The current context.
     * @param attrs             The AttributeSet.
     * @param defStyleAttr      An attribute in the current theme that contains a reference to a style
     *                          resource that supplies default values for the view. Can be 0 to not look
     *                          for defaults.
     * @param defStyleRes       A resource identifier of a style resource that supplies default values for
     *                          the view, used only if defStyleAttr is 0 or cannot be found in the theme.
     *                          Can be 0 to not look for defaults.
     * @param defaultCornerSize Default corner size in case none has been set.
     * @return a builder set up from the given parameters.
     */
    public static Builder builderFromAttributesResources(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes,
            CornerSize defaultCornerSize) {
        // Only the two style references are read from the view attributes. The corner values
        // themselves come from those styles in builderFromStyleResources.
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, ResourceIds.SHAPE_APPEARANCE_VIEW, defStyleAttr, defStyleRes);
        int shapeAppearanceResId =
                a.getResourceId(ResourceIds.SHAPE_APPEARANCE_RESOURCE_ID, 0);
        int shapeAppearanceOverlayResId =
                a.getResourceId(
                        ResourceIds.SHAPE_APPEARANCE_OVERLAY_RESOURCE_ID, 0);
        // Recycled before the style lookup, which obtains its own array. An absent overlay reads
        // as 0 and is then skipped.
        a.recycle();
        return builderFromStyleResources(
                context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
    }

    /** Reads a dimension or fraction corner size, falling back to the given default. */
    private static CornerSize readCornerSize(
            TypedArray a, int index, CornerSize defaultValue) {
        // peekValue returns null when the attribute is absent, so an unset size falls back to the
        // default.
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defaultValue;
        }

        // Dimensions are converted to whole pixels with the display metrics. For example, 4dp at
        // density 2.0 becomes an absolute 8.
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return new AbsoluteCornerSize(
                    TypedValue.complexToDimensionPixelSize(
                            value.data, a.getResources().getDisplayMetrics()));
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            // Both bases are 1, so "50%" and "50%p" each give a relative 0.5.
            return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
        }

        // Any other value type, such as an integer or a color, is ignored in favour of the
        // default.
        return defaultValue;
    }

    /** Gets the {@link EdgeTreatment} for the bottom left edge. */
    public EdgeTreatment getBottomLeftEdge() {
        return bottomLeftEdge;
    }

    /** Gets the {@link CornerTreatment} for the bottom right corner. */
    public CornerTreatment getBottomRightCorner() {
        return bottomRightCorner;
    }

    /** Gets the {@link CornerSize} for the bottom right corner. */
    public CornerSize getBottomRightCornerSize() {
        return bottomRightCornerSize;
    }

    /** Gets the {@link CornerTreatment} for the bottom left corner. */
    public CornerTreatment getBottomLeftCorner() {
        return bottomLeftCorner;
    }

    /** Gets the {@link CornerSize} for the bottom left corner. */
    public CornerSize getBottomLeftCornerSize() {
        return bottomLeftCornerSize;
    }

    /** Gets the {@link EdgeTreatment} for the bottom right edge. */
    public EdgeTreatment getBottomRightEdge() {
        return bottomRightEdge;
    }

    /** Gets the {@link EdgeTreatment} for the top right edge. */
    public EdgeTreatment getTopRightEdge() {
        return topRightEdge;
    }

    /** Gets the {@link EdgeTreatment} for the top left edge. */
    public EdgeTreatment getTopLeftEdge() {
        return topLeftEdge;
    }


    /** Gets the {@link CornerTreatment} for the top left corner. */
    public CornerTreatment getTopLeftCorner() {
        return topLeftCorner;
    }

    /** Gets the {@link CornerSize} for the top left corner. */
    public CornerSize getTopLeftCornerSize() {
        return topLeftCornerSize;
    }

    /** Gets the {@link CornerTreatment} for the top right corner. */
    public CornerTreatment getTopRightCorner() {
        return topRightCorner;
    }

    /** Gets the {@link CornerSize} for the top right corner. */
    public CornerSize getTopRightCornerSize() {
        return topRightCornerSize;
    }

    /**
     * Determines if a shape with this ShapeAppearanceModel within a bounds area, will be a round
     * rect.
     *
     * <p>A shape is considered to be a round rect if it has only plain edges and RoundedCorners
     * with the same corner size.
     */
    public boolean isRoundRect(RectF bounds) {
        // Requires the exact EdgeTreatment class, so any subclass makes this false.
        boolean isAllEdges =
                bottomRightEdge.getClass().equals(EdgeTreatment.class)
                        && topRightEdge.getClass().equals(EdgeTreatment.class)
                        && topLeftEdge.getClass().equals(EdgeTreatment.class)
                        && bottomLeftEdge.getClass().equals(EdgeTreatment.class);

        // Sizes are resolved against the bounds before comparing, so a relative and an absolute
        // size that resolve to the same value count as equal. The comparison uses exact float
        // equality.
        float cornerSize = topLeftCornerSize.getCornerSize(bounds);
        boolean isAllCornerSizes =
                topRightCornerSize.getCornerSize(bounds) == cornerSize
                        && bottomRightCornerSize.getCornerSize(bounds) == cornerSize
                        && bottomLeftCornerSize.getCornerSize(bounds) == cornerSize;

        // Unlike the edge check, instanceof also accepts subclasses of RoundedCornerTreatment.
        boolean isAllCornerTreatments =
                topRightCorner instanceof RoundedCornerTreatment
                        && topLeftCorner instanceof RoundedCornerTreatment
                        && bottomLeftCorner instanceof RoundedCornerTreatment
                        && bottomRightCorner instanceof RoundedCornerTreatment;

        return isAllEdges && isAllCornerSizes && isAllCornerTreatments;
    }

    /**
     * The builder starts from this model's current references. Building without changes gives a
     * model that shares the same objects.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Constructs a copy of this ShapeAppearanceModel with all shape defined by all four corner sizes.
     *
     * @param cornerSize Value in pixels of the corner size for all four corners.
     */
    public ShapeAppearanceModel withCornerSize(float cornerSize) {
        // Only the sizes change, and each corner gets its own absolute size. Treatments and edges
        // are carried over.
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    /**
     * Constructs a copy of this ShapeAppearanceModel with all shape defined by all four corner sizes.
     */
    public ShapeAppearanceModel withCornerSize(CornerSize cornerSize) {
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    /**
     * Constructs a copy of this ShapeAppearanceModel with all CornerSize transformed with the
     * provided CornerSize Operation.
     *
     * @param transformer CornerSize Operation to be run on all the corner sizes.
     */
    public ShapeAppearanceModel transformCornerSizes(CornerSizeTransformer transformer) {
        // The transformer runs once per corner in the order top-left, top-right, bottom-right,
        // bottom-left. Treatments and edges are kept.
        return toBuilder()
                .setTopLeftCornerSize(transformer.transform(getTopLeftCornerSize()))
                .setTopRightCornerSize(transformer.transform(getTopRightCornerSize()))
                .setBottomRightCornerSize(transformer.transform(getBottomRightCornerSize()))
                .setBottomLeftCornerSize(transformer.transform(getBottomLeftCornerSize()))
                .build();
    }

    /** Maps a {@link CornerSize} to another one. */
    public interface CornerSizeTransformer {

        /**
         * Receives a corner's current size. The result replaces that size in the new model.
         */
        CornerSize transform(CornerSize cornerSize);
    }

    /** Builder for {@link ShapeAppearanceModel}. */
    public static final class Builder {

        private CornerTreatment topLeftCorner;
        private CornerTreatment topRightCorner;
        private CornerTreatment bottomLeftCorner;
        private CornerTreatment bottomRightCorner;

        private CornerSize topLeftCornerSize;
        private CornerSize topRightCornerSize;
        private CornerSize bottomLeftCornerSize;
        private CornerSize bottomRightCornerSize;

        private EdgeTreatment topLeftEdge;
        private EdgeTreatment topRightEdge;
        private EdgeTreatment bottomLeftEdge;
        private EdgeTreatment bottomRightEdge;

        /**
         * Same defaults as the model's no-argument constructor.
         */
        public Builder() {
            topLeftCorner = TreatmentFactory.createCornerTreatment();
            topRightCorner = TreatmentFactory.createCornerTreatment();
            bottomLeftCorner = TreatmentFactory.createCornerTreatment();
            bottomRightCorner = TreatmentFactory.createCornerTreatment();
            topLeftCornerSize = new AbsoluteCornerSize(0);
            topRightCornerSize = new AbsoluteCornerSize(0);
            bottomLeftCornerSize = new AbsoluteCornerSize(0);
            bottomRightCornerSize = new AbsoluteCornerSize(0);
            topLeftEdge = TreatmentFactory.createEdgeTreatment();
            topRightEdge = TreatmentFactory.createEdgeTreatment();
            bottomLeftEdge = TreatmentFactory.createEdgeTreatment();
            bottomRightEdge = TreatmentFactory.createEdgeTreatment();
        }

        /**
         * Shares, rather than copies, the other model's treatments, sizes and edges.
         */
        public Builder(ShapeAppearanceModel other) {
            topLeftCorner = other.topLeftCorner;
            topRightCorner = other.topRightCorner;
            bottomLeftCorner = other.bottomLeftCorner;
            bottomRightCorner = other.bottomRightCorner;

            topLeftCornerSize = other.topLeftCornerSize;
            topRightCornerSize = other.topRightCornerSize;
            bottomLeftCornerSize = other.bottomLeftCornerSize;
            bottomRightCornerSize = other.bottomRightCornerSize;

            topLeftEdge = other.topLeftEdge;
            topRightEdge = other.topRightEdge;
            bottomLeftEdge = other.bottomLeftEdge;
            bottomRightEdge = other.bottomRightEdge;
        }

        /** Returns the size stored in a rounded or cut corner treatment, or -1 for other treatments. */
        private static float sizeOf(CornerTreatment cornerTreatment) {
            // -1 is a sentinel meaning "no stored size". A rounded or cut treatment whose size is
            // exactly -1 is therefore treated as having none.
            if (cornerTreatment instanceof RoundedCornerTreatment) {
                return ((RoundedCornerTreatment) cornerTreatment).size;
            } else if (cornerTreatment instanceof CutCornerTreatment) {
                return ((CutCornerTreatment) cornerTreatment).size;
            } else {
                return -1;
            }
        }

        /** Sets the {@link CornerSize} of the top left corner. */
        public Builder setTopLeftCornerSize(float topLeftCornerSize) {
            this.topLeftCornerSize = new AbsoluteCornerSize(topLeftCornerSize);
            return this;
        }

        /** Sets the {@link CornerSize} of the top left corner. */
        public Builder setTopLeftCornerSize(CornerSize topLeftCornerSize) {
            this.topLeftCornerSize = topLeftCornerSize;
            return this;
        }

        /** Sets the corner treatment and size of the top right corner. */
        public Builder setTopRightCorner(int cornerFamily, CornerSize topRightCornerSize) {
            // The treatment is set first, so the given size wins over any size stored in the new
            // treatment.
            return setTopRightCorner(TreatmentFactory.createCornerTreatment(cornerFamily))
                    .setTopRightCornerSize(topRightCornerSize);
        }

        /** Sets the corner treatment of the top right corner. */
        public Builder setTopRightCorner(CornerTreatment topRightCorner) {
            // A rounded or cut treatment also replaces the corner size with its stored size as an
            // absolute value. Other treatments leave the current size alone, so call a size setter
            // afterwards to override it.
            this.topRightCorner = topRightCorner;

            float topRightCornerSize = sizeOf(topRightCorner);
            if (topRightCornerSize != -1) {
                setTopRightCornerSize(topRightCornerSize);
            }
            return this;
        }

        /** Sets the {@link CornerSize} of the top right corner. */
        public Builder setTopRightCornerSize(float topRightCornerSize) {
            this.topRightCornerSize = new AbsoluteCornerSize(topRightCornerSize);
            return this;
        }

        /** Sets the {@link CornerSize} of the top right corner. */
        public Builder setTopRightCornerSize(CornerSize topRightCornerSize) {
            this.topRightCornerSize = topRightCornerSize;
            return this;
        }

        /**
         * Builds a ShapeAppearanceModel with configurations set using the Builder methods.
         *
         * @return A ShapeAppearanceModel with all the given parameters.
         */
        public ShapeAppearanceModel build() {
            // The model takes the builder's current references. Later builder calls reassign
            // builder fields and do not affect a model already built.
            return new ShapeAppearanceModel(this);
        }

        /**
         * Sets all four corner sizes of the shape.
         *
         * @param cornerSize Value in pixels of the corner size for all four corners.
         */
        public Builder setAllCornerSizes(float cornerSize) {
            // Each corner gets its own AbsoluteCornerSize built from the same pixel value.
            return setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize)
                    .setBottomLeftCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize);
        }

        /**
         * Sets all four corner sizes of the shape. The same CornerSize will be used for all four
         * corners.
         */
        public Builder setAllCornerSizes(CornerSize cornerSize) {
            // The same CornerSize instance is shared by all four corners.
            return setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize)
                    .setBottomLeftCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize);
        }

        /** Sets the corner treatment and size of the bottom right corner. */
        public Builder setBottomRightCorner(
                int cornerFamily, CornerSize bottomRightCornerSize) {
            // Treatment first, then size, so the given size wins.
            return setBottomRightCorner(TreatmentFactory.createCornerTreatment(cornerFamily))
                    .setBottomRightCornerSize(bottomRightCornerSize);
        }

        /** Sets the corner treatment of the bottom right corner. */
        public Builder setBottomRightCorner(CornerTreatment bottomRightCorner) {
            // As for the top right corner, a rounded or cut treatment also overwrites the size
            // with its stored value.
            this.bottomRightCorner = bottomRightCorner;

            float bottomRightCornerSize = sizeOf(bottomRightCorner);
            if (bottomRightCornerSize != -1) {
                setBottomRightCornerSize(bottomRightCornerSize);
            }
            return this;
        }

        /** Sets the {@link CornerSize} of the bottom right corner. */
        public Builder setBottomRightCornerSize(float bottomRightCornerSize) {
            this.bottomRightCornerSize = new AbsoluteCornerSize(bottomRightCornerSize);
            return this;
        }

        /** Sets the {@link CornerSize} of the bottom right corner. */
        public Builder setBottomRightCornerSize(CornerSize bottomRightCornerSize) {
            this.bottomRightCornerSize = bottomRightCornerSize;
            return this;
        }

        /** Sets the corner treatment and size of the bottom left corner. */
        public Builder setBottomLeftCorner(int cornerFamily, CornerSize bottomLeftCornerSize) {
            // Treatment first, then size, so the given size wins.
            return setBottomLeftCorner(TreatmentFactory.createCornerTreatment(cornerFamily))
                    .setBottomLeftCornerSize(bottomLeftCornerSize);
        }

        /** Sets the corner treatment of the bottom left corner. */
        public Builder setBottomLeftCorner(CornerTreatment bottomLeftCorner) {
            // A rounded or cut treatment also overwrites the size with its stored value.
            this.bottomLeftCorner = bottomLeftCorner;

            float bottomLeftCornerSize = sizeOf(bottomLeftCorner);
            if (bottomLeftCornerSize != -1) {
                setBottomLeftCornerSize(bottomLeftCornerSize);
            }
            return this;
        }

        /** Sets the {@link CornerSize} for the bottom left corner. */
        public Builder setBottomLeftCornerSize(float bottomLeftCornerSize) {
            this.bottomLeftCornerSize = new AbsoluteCornerSize(bottomLeftCornerSize);
            return this;
        }

        /** Sets the {@link CornerSize} for the bottom left corner. */
        public Builder setBottomLeftCornerSize(CornerSize bottomLeftCornerSize) {
            this.bottomLeftCornerSize = bottomLeftCornerSize;
            return this;
        }

        /** Sets the corner treatment and size of the top left corner. */
        public Builder setTopLeftCorner(int cornerFamily, CornerSize topLeftCornerSize) {
            // Treatment first, then size, so the given size wins.
            return setTopLeftCorner(TreatmentFactory.createCornerTreatment(cornerFamily))
                    .setTopLeftCornerSize(topLeftCornerSize);
        }

        /** Sets the corner treatment of the top left corner. */
        public Builder setTopLeftCorner(CornerTreatment topLeftCorner) {
            // A rounded or cut treatment also overwrites the size with its stored value.
            this.topLeftCorner = topLeftCorner;

            float topLeftCornerSize = sizeOf(topLeftCorner);
            if (topLeftCornerSize != -1) {
                setTopLeftCornerSize(topLeftCornerSize);
            }

            return this;
        }
    }
}
