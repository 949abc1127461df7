/*
 * Owns one native report handle. A subclass sets it exactly once, release frees it, and 0 means no
 * report, which getHandle refuses.
 */
package app.report;

import com.selnovio.report.impl.TreportC;

import util.Preconditions;

public abstract class Report {
    /**
     * Rejects 0 and any second assignment, so a live handle is never overwritten and lost.
     */
    void setHandle(final long handle) {
        if (handle == 0)
            throw new IllegalArgumentException("handle can't be 0");
        if (handle_ != 0)
            throw new IllegalStateException("Report's handle can't be reset");

        handle_ = handle;
    }

    public long getHandle() {
        checkHandle();

        return handle_;
    }

    void validateHtmlReporter(long reporterHandle, HtmlReporter reporter) {
        if (reporterHandle == 0)
            throw new IllegalStateException("wrong reporterHandle");
        Preconditions.checkNotNull(reporter, "reporter");
    }

    public void validatePdfReporter(long reporterHandle, PdfReporter pdfReporter) {
        if (reporterHandle == 0)
            throw new IllegalStateException("wrong reporterHandle");
        Preconditions.checkNotNull(pdfReporter, "reporter");
    }

    /**
     * Afterwards the handle is 0, so getHandle and a second release both throw
     * IllegalStateException.
     */
    public void release()
    {
        TreportC.freeReport(getHandle());
        handle_ = 0;
    }


    private void checkHandle() {
        if (handle_ == 0)
            throw new IllegalStateException("can't work with 0 handle");
    }

    private long handle_ = 0;
}
