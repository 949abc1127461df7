/*
 * Produces a PDF report through the native report library. createReporter first makes sure a font
 * file exists in app-private storage, copying the bundled raw font there on first use. It then
 * builds a native PDF reporter that embeds a subset of that font and applies the caller's flags.
 * buildResult copies out the serialized PDF bytes.
 */
package app.report;

import android.content.Context;

import com.selnovio.oltsapp.R;
import com.selnovio.report.ResourcesLoader;
import com.selnovio.report.impl.TreportC;

import util.IoUtils;
import report.ReportException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PdfReporter extends Reporter<PdfReporter.PdfResult>
{
    public static class PdfResult
    {
        public final byte[] data;

        PdfResult(byte[] data)
        {
            this.data = data;
        }
    }

    /**
     * @param flags - flags passed to the native pdf reporter
     */
    public PdfReporter(int flags){
        this.flags = flags;
    }

    /**
     * A regular file left by an earlier call is reused. openFileOutput writes into the same
     * getFilesDir directory that fontFile points to, so the copy lands at fontFile.
     */
    private File getFontFile() throws ReportException
    {
        final Context context = ResourcesLoader.get().getContext();
        File fontFile = new File(context.getFilesDir(), "unifont.ttf");

            // copy the bundled font to internal storage once
            if (!fontFile.exists() || ! fontFile.isFile()) {
                InputStream fontInputStream = null;
                FileOutputStream fontOutputStream = null;
                try {
                    fontInputStream = context.getResources().openRawResource(R.raw.unifont);
                    fontOutputStream = context.openFileOutput("unifont.ttf", Context.MODE_PRIVATE);

                    IoUtils.copy(fontInputStream, fontOutputStream);
                } catch (IOException exception) {
                    // Deletes a partly written copy, so the exists check does not accept it on the
                    // next call and the copy is retried.
                    fontFile.delete();
                    throw new ReportException("can't put font to internal storage", exception);
                } finally {
                    IoUtils.closeQuietly(fontInputStream);
                    IoUtils.closeQuietly(fontOutputStream);
                }
            }


        return fontFile;
    }

    @Override
    protected void bindReport(long reporterHandle, Report report)
    {
        report.validatePdfReporter(reporterHandle, this);
    }

    @Override
    protected long createReporter() throws ReportException
    {
        // If the font can't be put in place, the ReportException is thrown before any native
        // reporter exists.
        return TreportC.makePdfReporter(getFontFile().toString(), TreportC.EMBED_FONT_SUBSET, flags);
    }

    @Override
    protected PdfResult buildResult(long reporterHandle) throws ReportException
    {
        // Reporter.generate has already rejected a 0 handle before it calls this.
        if (reporterHandle == 0)
        {
            throw new IllegalStateException("wrong reporter");
        }
        final byte[] resultData = TreportC.serializePdfReporterResults(reporterHandle);
        if(resultData == null){
            throw new ReportException("can't serialize report");
        }

        return new PdfResult(resultData);
    }

    private int flags;
}
