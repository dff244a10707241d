/* Stand-in for AndroidSwipeLayout's Attributes (com.daimajia.swipe), which needs the old support
 * library that no registry here serves: the adapter's open mode. */
package com.daimajia.swipe.util;

public class Attributes {

    /* Single: opening a row closes the others; Multiple: several rows may be open */
    public enum Mode {
        Single, Multiple
    }
}
