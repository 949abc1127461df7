/*
 * Template that turns a Report into a Result. generate gets a native reporter from the subclass,
 * lets the subclass check the report, runs native generation and has the subclass build the
 * result, and it frees the reporter on every path.
 */
package app.report;

import com.selnovio.report.impl.TreportC;

import report.ReportException;

abstract public class Reporter<Result>
{
    /**
     * Generates report as a result
     * and throws ReportException if fails.
     *
     * @param report report
     */
    public Result generate(final Report report)
            throws ReportException
    {
        // Stays 0 if createReporter throws, and the finally block then passes 0 to freeReporter.
        long reporterHandle = 0;

        try
        {
            reporterHandle = createReporter();

            if (reporterHandle == 0)
                throw new IllegalStateException("can't create reporter");

            bindReport(reporterHandle, report);

            long reportHandle = report.getHandle();

            if (reportHandle == 0)
                throw new IllegalStateException("report wasn't created successfully?");

            if (TreportC.generateReport(reporterHandle, reportHandle) == 0)
                throw new ReportException("error during report generation");

            // buildResult must read the reporter's output here, before the finally block frees the
            // reporter.
            return buildResult(reporterHandle);
        } finally
        {
            TreportC.freeReporter(reporterHandle);
        }
    }

    protected abstract void bindReport(long reporterHandle, Report report);

    protected abstract long createReporter() throws ReportException;

    protected abstract Result buildResult(long reporterHandle) throws ReportException;
}
