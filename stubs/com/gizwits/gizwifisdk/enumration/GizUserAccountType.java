/* Stand-in for the Gizwits cloud SDK (com.gizwits.gizwifisdk), which no registry serves:
 * kinds of user account. */
package com.gizwits.gizwifisdk.enumration;

public enum GizUserAccountType {
    GizUserPhone,
    GizUserEmail
}
