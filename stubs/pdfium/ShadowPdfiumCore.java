/*
 * Stand-in for pdfium, the native PDF renderer behind the PDF viewer's com.shockwave.pdfium.PdfiumCore:
 * a Robolectric shadow of its natives. It opens the document (page count and page sizes read with
 * PDFBox) and renders each page as a plain white page.
 */
package pdfium;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.shockwave.pdfium.PdfiumCore", isInAndroidSdk = false)
public class ShadowPdfiumCore {

    /** Page sizes in points, by document handle; a page handle maps to its size. */
    private static final Map<Long, List<float[]>> documents = new ConcurrentHashMap<>();
    private static final Map<Long, float[]> pages = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong(1);

    @Implementation
    protected long nativeOpenMemDocument(byte[] data, String password) throws IOException {
        List<float[]> sizes = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(data, password == null ? "" : password)) {
            for (PDPage page : doc.getPages()) {
                sizes.add(new float[] {page.getMediaBox().getWidth(), page.getMediaBox().getHeight()});
            }
        }
        long handle = next.getAndIncrement();
        documents.put(handle, sizes);
        return handle;
    }

    @Implementation
    protected void nativeCloseDocument(long doc) {
        documents.remove(doc);
    }

    @Implementation
    protected int nativeGetPageCount(long doc) {
        List<float[]> sizes = documents.get(doc);
        return sizes == null ? 0 : sizes.size();
    }

    @Implementation
    protected long nativeLoadPage(long doc, int index) {
        long handle = next.getAndIncrement();
        pages.put(handle, documents.get(doc).get(index));
        return handle;
    }

    @Implementation
    protected long[] nativeLoadPages(long doc, int from, int to) {
        long[] handles = new long[to - from + 1];
        for (int i = from; i <= to; i++) {
            handles[i - from] = nativeLoadPage(doc, i);
        }
        return handles;
    }

    @Implementation
    protected void nativeClosePage(long page) {
        pages.remove(page);
    }

    @Implementation
    protected void nativeClosePages(long[] handles) {
        for (long page : handles) {
            pages.remove(page);
        }
    }

    @Implementation
    protected int nativeGetPageWidthPixel(long page, int dpi) {
        return (int) (pages.get(page)[0] * dpi / 72);
    }

    @Implementation
    protected int nativeGetPageHeightPixel(long page, int dpi) {
        return (int) (pages.get(page)[1] * dpi / 72);
    }

    @Implementation
    protected int nativeGetPageWidthPoint(long page) {
        return (int) pages.get(page)[0];
    }

    @Implementation
    protected int nativeGetPageHeightPoint(long page) {
        return (int) pages.get(page)[1];
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long doc, int index, int dpi) {
        float[] size = documents.get(doc).get(index);
        return new Size((int) (size[0] * dpi / 72), (int) (size[1] * dpi / 72));
    }

    @Implementation
    protected void nativeRenderPageBitmap(long page, Bitmap bitmap, int dpi, int startX, int startY,
            int drawSizeHor, int drawSizeVer, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    @Implementation
    protected String nativeGetDocumentMetaText(long doc, String tag) {
        // Every metadata tag gives an empty string in this stub, unlike pdfium, which returns the
        // value stored in the document.
        return "";
    }

    @Implementation
    protected Long nativeGetFirstChildBookmark(long doc, Long bookmark) {
        // No bookmarks are ever found in this stub, unlike pdfium, which walks the document
        // outline.
        return null;
    }

    @Implementation
    protected Long nativeGetSiblingBookmark(long doc, long bookmark) {
        return null;
    }

    @Implementation
    protected long[] nativeGetPageLinks(long page) {
        // No links are ever reported here, unlike pdfium, which lists the page's link annotations.
        return new long[0];
    }

    @Implementation
    protected Point nativePageCoordsToDevice(long page, int startX, int startY, int sizeX, int sizeY,
            int rotate, double pageX, double pageY) {
        float[] size = pages.get(page);
        // The rotate argument is ignored here, so the mapping always treats the page as unrotated,
        // unlike pdfium, which applies the rotation.
        return new Point(startX + (int) (pageX * sizeX / size[0]), startY + (int) ((size[1] - pageY) * sizeY / size[1]));
    }

    @Implementation
    protected RectF nativeGetLinkRect(long link) {
        return new RectF();
    }
}
