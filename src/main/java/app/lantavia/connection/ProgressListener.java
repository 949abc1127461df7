/*
 * Callback that receives a current value and its maximum to report progress.
 */
package app.lantavia.connection;

public interface ProgressListener {

	void onProgress(int nValue, int nMaxValue);
}
