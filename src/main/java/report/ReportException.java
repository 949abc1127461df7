/*
 * Checked exception for report generation failures, with or without an underlying cause.
 */
package report;

public class ReportException extends Exception {

    public ReportException(String message) {
        super(message);
    }

    public ReportException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
