/*
 * JNI bindings to a native report library, with every native object handled as an opaque long
 * handle. A typical flow makes an input handle, adds traces, images, link maps or scope data to
 * it, and builds a report from it. generateReport then writes that report into an HTML or PDF
 * reporter, whose pages, images or PDF bytes are read back with the serialize functions. Each kind
 * of handle has its own free function. The Java overloads only turn booleans into 1 or 0 and
 * DistanceUnit values into their codes before calling the native functions.
 */
package com.selnovio.report.impl;

public class TreportC
{
	/**
	 * The code, not the ordinal, is what reaches native code; the codes run 0 to 4 in declaration
	 * order.
	 */
	public enum DistanceUnit {
		KILOMETERS_DISTANCE_UNIT(0),
		METERS_DISTANCE_UNIT(1),
		KILOFEET_DISTANCE_UNIT(2),
		FEET_DISTANCE_UNIT(3),
		MILES_DISTANCE_UNIT(4);

		public final int code;

		DistanceUnit(int code) {
			this.code = code;
		}
	};

	/**
	 * Plain int modes for the embedFontMode argument of makePdfReporter.
	 */
	public static int DONT_EMBED_FONT = 0;
	public static int EMBED_FONT = 1;
	public static int EMBED_FONT_SUBSET = 2;

	/**
	 * Values for the orientation argument of makePdfReporter.
	 */
	public static int PORTRAIT_PAGE_ORIENTATION = 0;
	public static int LANDSCAPE_PAGE_ORIENTATION = 1;

	/* Trace reports make/attach functions. */

	public static native long makeTraceReportInput2(int isMetric);

	/**
	 * The native side takes the flag as an int: true gives 1 and false gives 0.
	 */
	public static long makeTraceReportInput(boolean isMetric) {
		return makeTraceReportInput2(isMetric ? 1 : 0);
	}

	public static native int addEventThresholdsContainerJsonToTraceReportInput(long reportInput, String jsonData);
	public static native int addTraceToTraceReportInput(long reportInput, byte[] traceData, String traceId, long traceLabelsContainer);
	public static native int addLinkMapToTraceReportInput(long reportInput, long linkMap, long coordinates);

	public static native int setReportInputLogoImageData(long reportInput, byte[] imageData, int width, int height);

	/**
	 * A separate native entry point with no metric flag, not an alias of the boolean overload.
	 */
	public static native long makeTraceReportInput();

	public static native long makeFullTraceReport(long reportInput, int precision, int distanceUnit);

	public static native long makeBriefTraceReport(long reportInput, int precision, int distanceUnit);

	/**
	 * Overloads that take a DistanceUnit pass its code, for example FEET_DISTANCE_UNIT becomes 3.
	 */
	public static long makeFullTraceReport(long reportInput, int precision, DistanceUnit distanceUnit) {
		return makeFullTraceReport(reportInput, precision, distanceUnit.code);
	}

	public static long makeBriefTraceReport(long reportInput, int precision, DistanceUnit distanceUnit) {
		return makeBriefTraceReport(reportInput, precision, distanceUnit.code);
	}

	/* Link map functions. */

	public static native long makeLinkMap(long reportObject, double linkMapScale);

	public static native long makeLinkMap2(long reportObject, double linkMapScale, int isMetric);

	/**
	 * Same 1 or 0 conversion as makeTraceReportInput, routed to makeLinkMap2.
	 */
	public static long makeLinkMap(long reportObject, double linkMapScale, boolean isMetric) {
		return makeLinkMap2(reportObject, linkMapScale, isMetric ? 1 : 0);
	}

	public static native long makeCairoLinkMapRenderer();

	public static native long renderLinkMap(long linkMap, long linkMapRenderer,
			int eventCircleRadius, int linkMapWidth, int precision);

	/**
	 * Delegates to the native overload, with the unit's code in its final int position.
	 */
	public static long renderLinkMap(long linkMap, long linkMapRenderer,
			int eventCircleRadius, int linkMapWidth, DistanceUnit distanceUnit) {
		return renderLinkMap(linkMap, linkMapRenderer, eventCircleRadius, linkMapWidth,
				distanceUnit.code);
	}

	/**
	 * Releases a handle from makeLinkMap, makeLinkMap2 or deserializeLinkMapFromJson.
	 */
	public static native void freeLinkMap(long linkMap);

	public static native void freeLinkMapRenderer(long linkMapRenderer);

	public static native String serializeLinkMapToJson(long linkMap);

	/**
	 * Counterpart of serializeLinkMapToJson: turns JSON text back into a link map handle.
	 */
	public static native long deserializeLinkMapFromJson(String json);

	/* Scope report functions. */

	public static native long makeScopeReportInput();

	public static native int addScopeDataToScopeReportInput(long scopeReportInput, String scopeData, byte[] version);

	public static native long makeScopeReport(long reportObject);

	/* OXLTS report functions. */

	public static native long makeOxltsReportInput();

	public static native int addOxltsToOxltsReportInput(long oxltsReportInput, String oxltsData, String version);

	public static native long makeOxltsReport(long oxltsReportInput);

	/* Report functions. */

	public static native int generateReport(long reportObject, long reporterObject);

	public static native long makeExternalDataTraceRendererWithoutMetrics(byte[] traceData, int width, int height);

	/**
	 * These accessors read pixel data and size from one image handle, which freeImage releases.
	 */
	public static native byte[] getImageData(long imageObject);
	public static native int getImageWidth(long imageObject);
	public static native int getImageHeight(long imageObject);

	public static native void freeReport(long reportObject);

	public static native void freeReportInput(long reportInput);

	public static native void freeImage(long imageObject);

	/* HTML reporter functions. */

	public static native long makeHtmlReporter(String reportTitle, String imagesDirName);

	public static native int enableHtmlReporterRServerCompatibilityMode(long reporterObject);

	public static native byte[] serializeHtmlReporterPage(long reporterObject);
	public static native int getHtmlReporterExternalImagesNum(long reporterObject);
	public static native String getHtmlReporterExternalImagePath(long reporterObject, int imageIndex);
	public static native byte[] serializeHtmlReporterExternalImage(long reporterObject, int imageIndex);

	public static native void freeReporter(long reporterObject);

	/* PDF reporter functions. */

	public static native int addImageToReportInput(long reportInput, String imageId, byte[] imageData, int width, int height);

	public static native long makePdfReporter(String fontFilePath, int embedFontMode, int orientation);

	public static native void attachSorsToPdfReporter(long pdfReporterObject, long sorsContainerObject);

	public static native byte[] serializePdfReporterResults(long reporterObject);

	public static native int getEmbeddedFilesNum(long pdfFileDocumentObject);
	public static native byte[] extractEmbeddedFile(long pdfFileDocumentObject, int n);
	public static native String getEmbeddedFileName(long pdfFileDocumentObject, int n);

	public static native void freePdfDocument(long pdfFileDocumentObject);

	/* Report parsing functions. */

	public static native long parsePdfFile(byte[] data);

	/**
	 * Loads treport before treportc on first use of the class, so every native method above is
	 * bound before it runs.
	 */
	static
	{
		System.loadLibrary("treport");
		System.loadLibrary("treportc");
	}
}
