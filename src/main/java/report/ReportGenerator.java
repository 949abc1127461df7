/*
 * Builds HTML or portrait PDF reports from named JSON documents, images and a logo bitmap. A
 * ReportRequest gathers the inputs. Each generate method copies them into a fresh
 * OxltsReportInput, wraps that in an OxltsReport and passes it to runReport with the matching
 * reporter. runReport releases the report first, then the finally block releases its input.
 */
package report;

import com.selnovio.report.impl.TreportC;

import app.report.HtmlReporter;
import app.report.OxltsReport;
import app.report.OxltsReportInput;
import app.report.PdfReporter;
import util.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class ReportGenerator extends ReportBase {

    public static final class JsonEntry {

        public final String name;
        public final String json;

        public JsonEntry(String name, String json) {
            Preconditions.checkNotNull(name, "name");
            this.name = name;
            // Null or empty JSON is rejected when addEntry is called, not later during generation.
            Preconditions.checkNotEmpty(json, "json");
            this.json = json;
        }
    }

    public static final class ReportRequest extends ReportBuilder {

        final List<JsonEntry> entries = new ArrayList<>();

        public ReportRequest addEntry(String name, String json) {
            entries.add(new JsonEntry(name, json));
            return this;
        }
    }

    public HtmlReporter.HtmlPage generateReport(ReportRequest request) throws ReportException {
        for (JsonEntry e : request.entries) {
            // Fails before any reporter or input is created if the list holds a null entry.
            Preconditions.checkNotNull(e, "e");
        }

        OxltsReportInput oxltsInput = null;
        try {
            // The report name defaults to "Report"; the images folder name is passed through as
            // set, including null.
            final HtmlReporter reporter = new HtmlReporter(request.reportName, request.imagesDirName);
            oxltsInput = new OxltsReportInput();
            oxltsInput.setLogoImage(request.bitmap);
            for (JsonEntry e : request.entries) {
                oxltsInput.addOxlts(e.name, e.json);
            }
            for (ReportImage i : request.images) {
                oxltsInput.addImage(i.name, i.bitmap);
            }
            return runReport(reporter, new OxltsReport(oxltsInput));
        } finally {
            // Null only when the reporter constructor threw before the input was assigned.
            if (oxltsInput != null) {
                oxltsInput.release();
            }
        }
    }

    /**
     * Same pipeline as generateReport, but producing a portrait PDF. The request's images folder and
     * report name are not used on this path.
     */
    public PdfReporter.PdfResult generatePortraitReport(ReportRequest request) throws ReportException {
        for (JsonEntry e : request.entries) {
            Preconditions.checkNotNull(e, "e");
        }

        OxltsReportInput oxltsInput = null;
        try {
            final PdfReporter reporter = new PdfReporter(TreportC.PORTRAIT_PAGE_ORIENTATION);
            oxltsInput = new OxltsReportInput();
            oxltsInput.setLogoImage(request.bitmap);
            for (JsonEntry e : request.entries) {
                oxltsInput.addOxlts(e.name, e.json);
            }
            for (ReportImage i : request.images) {
                oxltsInput.addImage(i.name, i.bitmap);
            }
            // Entries are added before images, and both keep the order in which they were added to
            // the request.
            return runReport(reporter, new OxltsReport(oxltsInput));
        } finally {
            if (oxltsInput != null) {
                oxltsInput.release();
            }
        }
    }
}
