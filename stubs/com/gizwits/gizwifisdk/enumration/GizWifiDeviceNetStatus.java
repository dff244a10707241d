/* Stand-in for the Gizwits cloud SDK (com.gizwits.gizwifisdk), which no registry serves:
 * a device's network state. */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
    GizDeviceOffline,
    GizDeviceOnline,
    GizDeviceControlled
}
