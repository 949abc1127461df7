/*
 * Generates reports from the measurement file fiber7.oxlts among the test resources, after
 * ResourcesLoader.init has been given the application. The HTML report must carry the report name
 * as its title, the entry's name and a FAIL cell, and link the logo as an external file whose PNG
 * bytes come back with the page. A result without tables must make the portrait report throw
 * ReportException.
 */
package report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;

import app.report.HtmlReporter;

import com.selnovio.oltsapp.R;
import com.selnovio.report.ResourcesLoader;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.IoUtils;

@RunWith(RobolectricTestRunner.class)
public class ReportGeneratorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String json;

    @Before
    public void setUp() throws Exception {
        ResourcesLoader.init(app);
        // The fixture is read whole as UTF-8 text and later passed to each request as the entry's
        // JSON.
        try (InputStream in = getClass().getResourceAsStream("/report/fiber7.oxlts")) {
            json = new String(IoUtils.readFully(in), StandardCharsets.UTF_8);
        }
    }

    /**
     * Builds a request with one entry, Fiber7, holding the given JSON, the logo decoded from the
     * raw resource, Fiber7_files as the images folder and OPM as the report name; the folder name
     * reappears as the prefix of the logo's path in the page.
     */
    private ReportGenerator.ReportRequest request(String entry) {
        ReportGenerator.ReportRequest request = new ReportGenerator.ReportRequest().addEntry("Fiber7", entry);
        request.setBitmap(BitmapFactory.decodeResource(app.getResources(), R.raw.report_logo))
                .setImagesDirName("Fiber7_files").setReportName("OPM");
        return request;
    }

    @Test
    public void htmlReportLinksTheLogoAsAnExternalImage() throws Exception {
        HtmlReporter.HtmlPage page = new ReportGenerator().generateReport(request(json));
        String html = new String(page.data, StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<title>OPM</title>") && html.contains("<td>FAIL</td>")
                && html.contains("<td>Fiber7</td>") && html.contains("src=\"Fiber7_files/logo.png\""));
        // The logo is the page's only image, and its path equals the src in the HTML, so the link
        // resolves once the image is written under that relative path.
        assertEquals(1, page.images.size());
        assertEquals("Fiber7_files/logo.png", page.images.get(0).path);
        // The bytes begin with the PNG signature, so the bitmap comes back encoded as PNG.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(page.images.get(0).data, 4));
    }

    @Test
    public void resultWithoutTablesFailsTheReport() {
        // A JSON with only a job id and no tables is enough to make generation fail.
        assertThrows(ReportException.class,
                () -> new ReportGenerator().generatePortraitReport(request("{\"jobId\": \"JOB-9\"}")));
    }
}
