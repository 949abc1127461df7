/*
 * Exposes one static, mutable pair of an integer code and a text label.
 */
package app.lantavia.connection;

import android.util.Pair;

public class DeviceInfo {

	public static Pair<Integer, String> OPM_RESULT = new Pair<Integer, String>(40003 , "OTDR OLTS");
}
