/*
 * Looks up the first non-loopback address of the requested IP family across the device's network
 * interfaces, and renders byte arrays as uppercase hexadecimal.
 */
package com.prirovan.utils;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtil {

    /**
     * Indexed by a 4-bit value from 0 to 15 to get its hex digit.
     */
    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    public DeviceUtil() {
    }

    /**
     * Gets ip address.
     *
     * @param useIPv4 whether to return an IPv4 address instead of an IPv6 one
     * @return the ip address
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and addresses are walked in the platform's enumeration order and the
            // first match returns; no match or any exception gives an empty string.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        boolean isIPv4 = true;
                        String sAddr = inetAddress.getHostAddress();
                        Log.d("IP Address", "getIPAddress: " + inetAddress.isSiteLocalAddress());
                        // The family is judged from the text alone: only IPv6 text contains a
                        // colon.
                        if (sAddr.indexOf(':') < 0) {
                            isIPv4 = true;
                        } else {
                            isIPv4 = false;
                        }

                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                // drop the IPv6 zone suffix
                                int delim = sAddr.indexOf('%');
                                // A link-local form such as fe80::1%wlan0 becomes FE80::1.
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }
        return "";
    }

    /**
     * Bytes to hex string.
     *
     * @param bytes the bytes
     * @return the string
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking stops sign extension: byte -1 becomes 255, written FF, and 0x3A splits into
            // high nibble 3 and low nibble A.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
