/*
 * Wraps a native report-input handle that a subclass supplies at construction. Images and the logo
 * are converted to RGB bytes and passed to the native side with their width and height. A native
 * failure, signalled by a 0 return, becomes an IllegalStateException.
 */
package app.report;

import android.graphics.Bitmap;

import com.selnovio.report.impl.TreportC;

import util.Preconditions;
import report.BitmapConverter;

public abstract class ReportInput {
    protected ReportInput(long handle) {
        if (handle == 0)
            throw new IllegalStateException("handle can't be 0");
        handle_ = handle;
    }

    /**
     * Setting the handle to 0 makes getHandle throw afterwards, for example when a report is built
     * from this input.
     */
    public void release() {
        TreportC.freeReportInput(handle_);
        handle_ = 0;
    }

    public void setLogoImage(Bitmap logoImg) {
        // A null logo is ignored, while addImage rejects a null bitmap.
        if (logoImg == null)
            return;

        if (TreportC.setReportInputLogoImageData(handle_, BitmapConverter.toRgbBytes(logoImg), logoImg.getWidth(), logoImg.getHeight()) == 0)
            throw new IllegalStateException("can't set logo image data");
    }

    /**
     * @param name    image's name (can't be null)
     * @param bitmap  image's bitmap (can't be null)
     */
    public void addImage(String name, final Bitmap bitmap) {
        Preconditions.checkNotNull(name, "name");
        Preconditions.checkNotNull(bitmap, "bitmap");
        if (TreportC.addImageToReportInput(handle_, name, BitmapConverter.toRgbBytes(bitmap), bitmap.getWidth(), bitmap.getHeight()) == 0)
            throw new IllegalStateException("can't add image");
    }


    long getHandle() {
        if (handle_ == 0)
            throw new IllegalStateException("invariant doesn't allow 0 handle");
        return handle_;
    }

    protected long handle_;
}
