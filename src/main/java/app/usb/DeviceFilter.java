/*
 * Reads vendor and product id pairs from the usb-device tags of an XML resource, for UsbMonitor to
 * match devices against. A missing attribute becomes -1, which matches only a device that reports
 * -1 for that id.
 */
package app.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One {@code <usb-device vendor-id product-id/>} entry of a USB device filter resource.
 */
public final class DeviceFilter {
    public final int vendorId;
    public final int productId;

    public DeviceFilter(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

    /**
     * Reads every usb-device entry of the xml resource; an absent id reads as -1.
     */
    public static List<DeviceFilter> parse(Context context, int xmlRes) {
        List<DeviceFilter> filters = new ArrayList<>();
        // try-with-resources closes the parser even on failure. Any parse or resource error,
        // including a missing resource, is thrown again as IllegalStateException, so callers get
        // either the whole list or an exception.
        try (XmlResourceParser parser = context.getResources().getXml(xmlRes)) {
            // Tags are matched by name at any depth, and all other tags and text are passed over.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(parser.getAttributeIntValue(null, "vendor-id", -1),
                            parser.getAttributeIntValue(null, "product-id", -1)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad USB device filter resource", e);
        }
        return filters;
    }

    public static List<DeviceFilter> fromXml(Context context, int xmlRes) {
        return parse(context, xmlRes);
    }
}
