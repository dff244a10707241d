/* Stand-in for the Gizwits cloud SDK (com.gizwits.gizwifisdk), which no registry serves:
 * push services a channel id may belong to. */
package com.gizwits.gizwifisdk.enumration;

public enum GizPushType {
    GizPushJiGuang
}
