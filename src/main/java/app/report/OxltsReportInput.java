package app.report;

import com.selnovio.report.impl.TreportC;

import util.Preconditions;

public final class OxltsReportInput extends ReportInput
{
    public OxltsReportInput()
    {
        // The base constructor throws if this native call returns 0.
        super(TreportC.makeOxltsReportInput());
    }

    /**
     * Add oxlts to this input.
     *
     * @param name name of oxlts
     * @param json json of oxlts
     */
    public void addOxlts(String name, final String json)
    {
        // Both values must be non-empty. A zero return from the native call means the add failed.
        Preconditions.checkNotEmpty(name, "name");
        Preconditions.checkNotEmpty(json, "json");

        if (TreportC.addOxltsToOxltsReportInput(handle_, name, json) == 0)
            throw new IllegalStateException("can't add oxlts to oxlts report");
    }
}
