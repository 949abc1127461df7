/*
 * Stand-in for the native report engine (libtreport / libtreportc) behind
 * com.selnovio.report.impl.TreportC: a Robolectric shadow of the OXLTS report calls the app makes.
 * From the OXLTS JSON added to a report input it builds the HTML page (with the logo and images as
 * external PNG files) or the PDF (written with PDFBox). Handles are numbers into a table here.
 */
package treport;

import com.selnovio.report.impl.TreportC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.selnovio.report.impl.TreportC", isInAndroidSdk = false)
public class ShadowTreportC {

    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong(1);

    /** What an OXLTS report input (and the report made from it) holds. */
    static final class Input {
        final List<String[]> oxlts = new ArrayList<>();
        final List<OxltsPages.Image> images = new ArrayList<>();
        OxltsPages.Image logo;

        Input copy() {
            Input c = new Input();
            c.oxlts.addAll(oxlts);
            c.images.addAll(images);
            c.logo = logo;
            return c;
        }
    }

    static final class Reporter {
        final boolean pdf;
        final String title;
        final String imagesDir;
        final String fontPath;
        final int embedFontMode;
        final int orientation;
        byte[] page;
        List<OxltsPages.Image> external = new ArrayList<>();

        Reporter(boolean pdf, String title, String imagesDir, String fontPath, int embedFontMode, int orientation) {
            this.pdf = pdf;
            this.title = title;
            this.imagesDir = imagesDir;
            this.fontPath = fontPath;
            this.embedFontMode = embedFontMode;
            this.orientation = orientation;
        }
    }

    private static long put(Object o) {
        long h = next.getAndIncrement();
        handles.put(h, o);
        return h;
    }

    private static <T> T get(long h, Class<T> type) {
        Object o = handles.get(h);
        return type.isInstance(o) ? type.cast(o) : null;
    }

    @Implementation
    protected static long makeOxltsReportInput() {
        return put(new Input());
    }

    @Implementation
    protected static int addOxltsToOxltsReportInput(long input, String name, String json) {
        Input in = get(input, Input.class);
        if (in == null || name == null || json == null) return 0;
        in.oxlts.add(new String[] {name, json});
        return 1;
    }

    @Implementation
    protected static int setReportInputLogoImageData(long input, byte[] rgb, int width, int height) {
        Input in = get(input, Input.class);
        if (in == null || rgb == null || rgb.length < width * height * 3) return 0;
        in.logo = new OxltsPages.Image("logo", rgb, width, height);
        return 1;
    }

    @Implementation
    protected static int addImageToReportInput(long input, String id, byte[] rgb, int width, int height) {
        Input in = get(input, Input.class);
        if (in == null || id == null || rgb == null || rgb.length < width * height * 3) return 0;
        in.images.add(new OxltsPages.Image(id, rgb, width, height));
        return 1;
    }

    @Implementation
    protected static long makeOxltsReport(long input) {
        Input in = get(input, Input.class);
        return in == null ? 0 : put(new Object[] {in.copy()});
    }

    @Implementation
    protected static long makeHtmlReporter(String title, String imagesDir) {
        return put(new Reporter(false, title, imagesDir, null, 0, 0));
    }

    @Implementation
    protected static int enableHtmlReporterRServerCompatibilityMode(long reporter) {
        Reporter r = get(reporter, Reporter.class);
        return r != null && !r.pdf ? 1 : 0;
    }

    @Implementation
    protected static long makePdfReporter(String fontPath, int embedFontMode, int orientation) {
        return put(new Reporter(true, null, null, fontPath, embedFontMode, orientation));
    }

    /** Called by the app as (reporter, report). */
    @Implementation
    protected static int generateReport(long reporter, long report) {
        Reporter r = get(reporter, Reporter.class);
        Object[] rep = get(report, Object[].class);
        if (r == null || rep == null) return 0;
        Input in = (Input) rep[0];
        try {
            OxltsPages pages = new OxltsPages(in.oxlts);
            if (r.pdf) {
                r.page = pages.toPdf(in.logo, in.images, r.fontPath,
                        r.embedFontMode == TreportC.EMBED_FONT_SUBSET, r.orientation == TreportC.LANDSCAPE_PAGE_ORIENTATION);
            } else {
                r.external = new ArrayList<>();
                if (in.logo != null) r.external.add(in.logo);
                r.external.addAll(in.images);
                r.page = pages.toHtml(r.title, r.imagesDir, in.logo, in.images);
            }
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    @Implementation
    protected static byte[] serializeHtmlReporterPage(long reporter) {
        Reporter r = get(reporter, Reporter.class);
        return r == null || r.pdf ? null : r.page;
    }

    @Implementation
    protected static int getHtmlReporterExternalImagesNum(long reporter) {
        Reporter r = get(reporter, Reporter.class);
        return r == null ? 0 : r.external.size();
    }

    @Implementation
    protected static String getHtmlReporterExternalImagePath(long reporter, int i) {
        Reporter r = get(reporter, Reporter.class);
        return r == null || i < 0 || i >= r.external.size() ? null
                : OxltsPages.imagePath(r.imagesDir, r.external.get(i));
    }

    @Implementation
    protected static byte[] serializeHtmlReporterExternalImage(long reporter, int i) {
        Reporter r = get(reporter, Reporter.class);
        return r == null || i < 0 || i >= r.external.size() ? null : r.external.get(i).png();
    }

    @Implementation
    protected static byte[] serializePdfReporterResults(long reporter) {
        Reporter r = get(reporter, Reporter.class);
        return r == null || !r.pdf ? null : r.page;
    }

    @Implementation
    protected static void freeReport(long report) {
        handles.remove(report);
    }

    @Implementation
    protected static void freeReportInput(long input) {
        handles.remove(input);
    }

    @Implementation
    protected static void freeReporter(long reporter) {
        handles.remove(reporter);
    }
}
