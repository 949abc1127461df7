/*
 * Serial-style port over a USB device, found by name in the system USB manager's device list.
 * connect opens the device, force-claims its first interface and picks that interface's bulk IN
 * and OUT endpoints. After that, read, readAll and write run bulk transfers with a 5000 ms timeout
 * per transfer. The isConnected flag gates every transfer method, so connect must succeed first.
 * Any failure is reported as an IOException with the same message.
 */
package com.selnovio.otdrmeasengine;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.selnovio.oltsapp.App;

import java.io.IOException;

public class UsbPort {
    private static final int READ_TIMEOUT_MS = 5000;

    private final String TAG = UsbPort.class.getName();
    private UsbManager mUsbManager;
    private UsbDevice mUsbDevice;
    private UsbDeviceConnection usbDeviceConnection;
    private UsbEndpoint mUsbEndpointIn;
    private UsbEndpoint mUsbEndpointOut;
    private boolean isConnected = false;

    public UsbPort(String deviceName) {
        mUsbManager = (UsbManager) App.appContext.getSystemService(Context.USB_SERVICE);
        // The lookup gives null when no attached device has this name.
        mUsbDevice = mUsbManager.getDeviceList().get(deviceName);
    }

    /**
     * Claims the interface with force set, so a kernel driver bound to it is detached. Returns
     * true after any successful claim, even if an endpoint is missing; connect checks the
     * endpoints separately. If several bulk endpoints share a direction, the last one in the loop
     * wins.
     */
    private boolean findEndpoint(final UsbInterface hidInterface) {
        if (hidInterface != null) {
            boolean rtn = usbDeviceConnection.claimInterface(hidInterface, true);
            if (!rtn) {
                usbDeviceConnection.close();
                Log.w(TAG, "OpmConnector:USB claim interface failed.");
                return false;
            }
        } else {
            Log.w(TAG, "OpmConnector:USB  interface null.");
            return false;
        }

        UsbEndpoint usbEndpointOut = null;
        UsbEndpoint usbEndpointIn = null;
        Log.w(TAG, "getEndpointCount=" + hidInterface.getEndpointCount());
        for (int j = 0; j < hidInterface.getEndpointCount(); j++) {
            UsbEndpoint usbEndpoint = hidInterface.getEndpoint(j);
            Log.w(TAG, "usbEndpointType=" + usbEndpoint.getType());
            if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbEndpointOut = usbEndpoint;
                }
                if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    usbEndpointIn = usbEndpoint;
                }

            }
        }
        if (usbEndpointOut == null || usbEndpointIn == null) {
            Log.w(TAG, "OpmConnector:No USB endpoints found.");
        }

        mUsbEndpointOut = usbEndpointOut;
        mUsbEndpointIn = usbEndpointIn;
        return true;
    }

    /**
     * Always takes interface 0, without checking its class or how many interfaces exist.
     */
    private UsbInterface findHidInterface(final UsbDevice vendorDevice) {
        if (vendorDevice != null) {
            return vendorDevice.getInterface(0);
        }
        return null;
    }

    public void connect() {
        usbDeviceConnection = mUsbManager.openDevice(mUsbDevice);
        UsbInterface usbInterface = findHidInterface(mUsbDevice);
        // Connected only when the claim succeeded and both bulk endpoints were found.
        isConnected = findEndpoint(usbInterface) && mUsbEndpointIn != null && mUsbEndpointOut != null;
    }

    public void disconnect() {
        usbDeviceConnection.close();
        isConnected = false;
    }

    /**
     * A single bulk transfer of up to dest.length bytes. A negative result, from an error or the
     * timeout, becomes an IOException.
     */
    public int read(byte[] dest) throws IOException {
        if (isConnected) {
            int rtn = usbDeviceConnection.bulkTransfer(mUsbEndpointIn, dest, dest.length, READ_TIMEOUT_MS);
            if (rtn > -1) {
                return rtn;
            }
        }
        throw new IOException("Port is not connected");
    }

    /**
     * Fills dest by advancing an offset. For a 64-byte buffer, a first transfer of 40 bytes makes
     * the next one request 24 bytes at offset 40. Failed transfers are retried until more than
     * 5000 ms have passed since the call began. Elapsed time is checked only after a failed
     * transfer.
     */
    public void readAll(byte[] dest) throws IOException {
        long timeStart = System.currentTimeMillis();
        long timeNow = 0;
        int total = 0;
        while (isConnected) {
            int rtn = usbDeviceConnection.bulkTransfer(mUsbEndpointIn, dest, total, dest.length - total, READ_TIMEOUT_MS);
            timeNow = System.currentTimeMillis();
            if (rtn < 0) {
                if ((timeNow - timeStart) > READ_TIMEOUT_MS)
                    throw new IOException("Port is not connected");
            } else
                total += rtn;
            if (total >= dest.length)
                return;

        }
        throw new IOException("Port is not connected");
    }

    /**
     * One bulk transfer of the whole array. Any non-negative count is treated as success.
     */
    public void write(byte[] data) throws IOException {
        if (isConnected) {
            int rtn = usbDeviceConnection.bulkTransfer(mUsbEndpointOut, data, data.length, READ_TIMEOUT_MS);
            if (rtn > -1)
                return;
        }
        throw new IOException("Port is not connected");
    }
}
