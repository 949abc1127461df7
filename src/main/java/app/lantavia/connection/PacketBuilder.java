/*
 * Serializes a job report into UTF-8 XML bytes. The result is a standalone document whose Job root
 * holds one child element per field, in a fixed order. The class has only a private constructor
 * and one static method, so nothing is kept between calls.
 */
package app.lantavia.connection;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds the XML job file that goes to the R-Server with a report.
 */
public final class PacketBuilder {

	private PacketBuilder() {
	}

	public static byte[] build(String serialNumber, String jobNumber, String nodeId, String account, String location, String comment, String techId, String techName) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(out, "UTF-8");
		xml.startDocument("UTF-8", true);
		xml.startTag(null, "Job");
		// The two arrays pair by index, so a new field needs its tag name and its value at the
		// same position in both.
		String[] names = { "SerialNumber", "JobNumber", "NodeId", "Account", "Location", "Comment", "TechId", "TechName" };
		String[] values = { serialNumber, jobNumber, nodeId, account, location, comment, techId, techName };
		for (int i = 0; i < names.length; i++) {
			xml.startTag(null, names[i]).text(values[i]).endTag(null, names[i]);
		}
		xml.endTag(null, "Job");
		xml.endDocument();
		return out.toByteArray();
	}
}
