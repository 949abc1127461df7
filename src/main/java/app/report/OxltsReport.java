package app.report;

import com.selnovio.report.impl.TreportC;

import util.Preconditions;

public class OxltsReport extends Report {

    /**
     * Creates new report from OxltsReportInput.
     *
     * @param input input builder for this report
     */
    public OxltsReport(final OxltsReportInput input) {
        Preconditions.checkNotNull(input, "input");

        // input.getHandle throws if the input was released. setHandle rejects a zero result and a
        // second assignment.
        setHandle(TreportC.makeOxltsReport(input.getHandle()));
        if (getHandle() == 0)
            throw new IllegalStateException("can't create empty oxlts report");
    }
}
