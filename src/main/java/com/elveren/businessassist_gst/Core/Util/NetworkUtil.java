package com.elveren.businessassist_gst.Core.Util;

/**
 * Whether the store answered the last reachability check; written with AppUtils.isOnline when an
 * AppUtils.NetworkCheckTask finishes, false until then.
 */
public class NetworkUtil {

    public static boolean isConnected = false;
}
