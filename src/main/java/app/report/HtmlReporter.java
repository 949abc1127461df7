/*
 * Produces an HTML report through the native report library. createReporter builds a native HTML
 * reporter for the title and images directory and switches on its rserver compatibility mode.
 * After Reporter.generate has run that reporter, buildResult copies out the page bytes and each
 * external image with its path. A null from the native side aborts the build with a
 * ReportException.
 */
package app.report;

import com.selnovio.report.impl.TreportC;

import util.Preconditions;
import report.ReportException;

import java.util.ArrayList;
import java.util.List;

public class HtmlReporter extends Reporter<HtmlReporter.HtmlPage>
{
    /**
     * One external image of the page: its serialized bytes and the path the native reporter
     * assigns to it.
     */
    public static class HtmlImage
    {
        public final byte[] data;
        public final String path;

        HtmlImage(byte[] data, String path)
        {
            this.data = data;
            this.path = path;
        }
    }

    public static class HtmlPage
    {
        public final byte[] data;
        public final List<HtmlImage> images;

        HtmlPage(byte[] data, List<HtmlImage> images)
        {
            this.data = data;
            this.images = images;
        }
    }

    public HtmlReporter(String title, String imagesDirName)
    {
        Preconditions.checkNotNull(title, "title");
        this.title = title;
        Preconditions.checkNotNull(imagesDirName, "imagesDirName");
        this.imagesDirName = imagesDirName;
    }

    @Override
    protected void bindReport(long reporterHandle, Report report)
    {
        report.validateHtmlReporter(reporterHandle, this);
    }

    @Override
    protected long createReporter() throws ReportException
    {
        long htmlReporterH = TreportC.makeHtmlReporter(title, imagesDirName);

        if (htmlReporterH != 0)
        {
            // This failure comes after the handle exists, and Reporter.generate frees only handles
            // that createReporter returns, so the handle is freed here before throwing. A 0 handle
            // skips this step and is rejected by generate.
            if (TreportC.enableHtmlReporterRServerCompatibilityMode(htmlReporterH) == 0)
            {
                TreportC.freeReporter(htmlReporterH);
                throw new ReportException("can't enable html trace reporter rserver compatibility mode");
            }
        }

        return htmlReporterH;
    }

    @Override
    protected HtmlPage buildResult(long reporterHandle) throws ReportException
    {
        byte[] htmlData = TreportC.serializeHtmlReporterPage(reporterHandle);

        if (htmlData == null)
            throw new ReportException("can't serialize html page");

        List<HtmlImage> images = new ArrayList<>();

        // The image count is read from the native reporter on each pass. One missing image or path
        // discards every image collected so far.
        for (int i = 0; i < TreportC.getHtmlReporterExternalImagesNum(reporterHandle); i++)
        {
            byte[] imageData = TreportC.serializeHtmlReporterExternalImage(reporterHandle, i);

            if (imageData == null)
                throw new ReportException("can't serialize external html image");

            String imagePath = TreportC.getHtmlReporterExternalImagePath(reporterHandle, i);

            if (imagePath == null)
                throw new ReportException("can't get external image path");

            images.add(new HtmlImage(imageData, imagePath));
        }

        return new HtmlPage(htmlData, images);
    }

    private final String title;
    private final String imagesDirName;
}
