/* Stand-in for the Gizwits cloud SDK (com.gizwits.gizwifisdk), which no registry serves:
 * sources of didNotifyEvent. */
package com.gizwits.gizwifisdk.enumration;

public enum GizEventType {
    GizEventSDK
}
