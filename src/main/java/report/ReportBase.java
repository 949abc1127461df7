/*
 * Supplies the shared request builder for reports and a helper that runs one Reporter over one
 * Report. Subclasses collect inputs through ReportBuilder's chained setters and then hand a built
 * Report to runReport, which always releases it afterward.
 */
package report;

import android.graphics.Bitmap;

import app.report.Report;
import app.report.Reporter;
import util.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class ReportBase {

    public static final class ReportImage {

        final String name;
        final Bitmap bitmap;

        ReportImage(String name, Bitmap bitmap) {
            Preconditions.checkNotNull(name, "name");
            this.name = name;
            Preconditions.checkNotNull(bitmap, "bitmap");
            this.bitmap = bitmap;
        }
    }

    public static abstract class ReportBuilder {

        /**
         * Package-private fields, read directly by ReportGenerator when it builds the report
         * input.
         */
        String imagesDirName;
        Bitmap bitmap;
        final List<ReportImage> images = new ArrayList<>();
        /**
         * Used when setReportName is never called.
         */
        String reportName = "Report";

        public ReportBuilder addImage(String name, Bitmap bitmap) {
            images.add(new ReportImage(name, bitmap));
            return this;
        }

        public ReportBuilder setImagesDirName(String imagesDirName) {
            this.imagesDirName = imagesDirName;
            return this;
        }

        public ReportBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public ReportBuilder setReportName(String reportName) {
            this.reportName = reportName;
            return this;
        }
    }

    protected <Result> Result runReport(Reporter<Result> reporter, Report report) throws ReportException {
        Preconditions.checkNotNull(reporter, "reporter");
        Preconditions.checkNotNull(report, "report");
        try {
            return reporter.generate(report);
        } finally {
            // Runs whether generate returns or throws, so the report is released on every path.
            report.release();
        }
    }
}
