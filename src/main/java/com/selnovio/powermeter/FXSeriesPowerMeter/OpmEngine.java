/*
 * Static facade over a native optical power meter library. The static initializer loads the shared
 * libraries on first use of the class. Both connect methods first call initDir to resolve and
 * create the working directories, then pass their absolute paths with the device address or
 * interface path to native code. Every other method forwards straight to a native call, and
 * readPower packs two native values into one PowerReading. The directory paths live in static
 * fields that only initDir writes and only the connect methods read.
 */
package com.selnovio.powermeter.FXSeriesPowerMeter;

import android.content.Context;

import androidx.annotation.Keep;

import com.selnovio.jni.LibrariesLoader;

import util.StorageDirs;
import util.FileUtils;

import java.io.File;
import java.io.IOException;

import power.PowerReading;

/**
 * DLL Functions Engine.
 */
public class OpmEngine
{
	/**
	 * Cached for the life of the process; all four stay null until an initDir call runs to the
	 * end.
	 */
	private static File etcDir, libDir, logDir, logFile;

	private static final String DATA_ROOT = "OpmEngine";
	private static final String ETC_DATA_DIR = "etc";
	private static final String LOG_DATA_DIR = "log";

	private static void initDir(Context context) throws IOException
	{
		// logFile is assigned last, so if any earlier step throws it stays null and the next call
		// redoes the whole setup.
		if (etcDir != null && libDir != null && logDir != null && logFile != null) return;

		StorageDirs storageDirs = new StorageDirs(context);
		File appDir = new File(storageDirs.getDataDir(), DATA_ROOT);
		etcDir = new File(appDir, ETC_DATA_DIR);
		libDir = storageDirs.getLibDir();
		logDir = storageDirs.getLogDir();
		// appDir is ensured before etcDir because etcDir lives inside it.
		FileUtils.ensureDirectory(appDir);
		FileUtils.ensureDirectory(etcDir);
		// logDir itself is not ensured here; if createNewFile throws IOException, it propagates to
		// the connect caller and logFile stays unset.
		File f = new File(logDir, "log.txt");
		// An existing log file is reused as is; only a missing one is created.
		if (!f.isFile()) f.createNewFile();
		logFile = f;
	}

	public static void disconnected()
	{
		Native.disconnected();
	}

	public static void connectOpmByBluetooth(final Context context, String deviceAddress) throws IOException
	{
		initDir(context);
		// Arguments match the native signature by position (library dir, etc dir, log file,
		// address), not by the native parameter names.
		Native.connectOpmByBluetooth(libDir.getAbsolutePath(), etcDir.getAbsolutePath(), logFile.getAbsolutePath(), deviceAddress);
	}

	public static void connectOpmByUsb(final Context context, String deviceInterfacePath, boolean reconnect) throws IOException
	{
		initDir(context);
		Native.connectOpmByUsb(libDir.getAbsolutePath(), etcDir.getAbsolutePath(), logFile.getAbsolutePath(), deviceInterfacePath, reconnect);
	}

	public static PowerReading readPower()
	{
		// The reading's reference level is the meter's minimum power, read before the current
		// power, and both doubles are narrowed to float.
		float refLvl = (float)Native.getMinPower();
		float curPwr = (float)Native.readPower();

		return new PowerReading(refLvl, curPwr);
	}

	public static boolean isLowPower()
	{
		return Native.isLowPower();
	}

	public static void switchWavelengthByIndex(int index)
	{
		Native.switchWavelengthByIndex(index);
	}

	public static int getWavelengthsNum()
	{
		return Native.getWavelengthsNum();
	}

	public static int getModesNum()
	{
		return Native.getModesNum();
	}

	public static String getModeName(int index)
	{
		return Native.getModeName(index);
	}

	public static int getWavelength(int index)
	{
		return Native.getWavelength(index);
	}

	public static int getWavelengthIndexByValue(int value)
	{
		return Native.getWavelengthIndexByValue(value);
	}

	public static void switchMode(int mode)
	{
		Native.switchMode(mode);
	}

	public static void calibrate()
	{
		Native.calibrate();
	}

	public static double getMinPower()
	{
		return Native.getMinPower();
	}

	public static void setReferenceLevel(int level, double refLevel)
	{
		Native.setReferenceLevel(level, refLevel);
	}

	public static boolean isInitPowerMeter()
	{
		return Native.isInitPowerMeter();
	}

	public static String getDeviceSerialNumber()
	{
		return Native.getDeviceSerialNumber();
	}

	public static String getResultsFromDevice(boolean isDifferential)
	{
		return Native.getResultsFromDevice(isDifferential);
	}

	public static int getOpticalModuleSerialNumber()
	{
		return Native.getOpticalModuleSerialNumber();
	}

	/**
	 * Runs once, before any native method in this class can be called; the libraries load in this
	 * order, and a failed load makes class initialization fail.
	 */
	static
	{
		LibrariesLoader.loadCommonLibraries();
		System.loadLibrary("id_usbAndroid");
		System.loadLibrary("id_btAndroid");
		System.loadLibrary("opmengine");
	}

	//===================================================================================
	//                              Native.
	//===================================================================================

	private static class Native
	{
		@Keep
		private static native void disconnected();
		@Keep
		private static native boolean isLowPower();
		@Keep
		private static native boolean isInitPowerMeter();
		@Keep
		private static native int getWavelengthsNum();
		@Keep
		private static native int getModesNum();
		@Keep
		private static native String getModeName(int modeIndex);


		@Keep
		private static native int getOpticalModuleSerialNumber();

		@Keep
		private static native void calibrate();
		@Keep
		private static native void switchMode(int mode);
		@Keep
		private static native void switchWavelengthByIndex(int index);
		@Keep
		private static native void setReferenceLevel(int level, double refLevel);

		@Keep
		private static native double readPower();
		@Keep
		private static native double getMinPower();
		@Keep
		private static native int getWavelength(int index);
		@Keep
		private static native int getWavelengthIndexByValue(int value);

		/**
		 * Callers pass the library dir, etc dir, log file and interface path in these positions,
		 * whatever the parameter names say.
		 */
		@Keep
		private static native void connectOpmByUsb(String serialNumber, String etcDir, String logFile, String sn, boolean reconnect);
		@Keep
		private static native void connectOpmByBluetooth(String serialNumber, String etcDir, String logFile, String sn);
		@Keep
		private static native String getDeviceSerialNumber();
		@Keep
		private static native String getResultsFromDevice(boolean isDifferential);
	}

}
