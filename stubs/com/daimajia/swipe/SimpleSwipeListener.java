/* Stand-in for AndroidSwipeLayout's SimpleSwipeListener (com.daimajia.swipe), which needs the old
 * support library that no registry here serves: a SwipeListener with empty methods. */
package com.daimajia.swipe;

/**
 * Has fewer callbacks than the library's, which also has onStartOpen, onStartClose and onUpdate.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
    }
}
