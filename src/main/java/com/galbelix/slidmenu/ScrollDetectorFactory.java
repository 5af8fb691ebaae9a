/*
 * Declares a factory that creates a scroll detector for a parent view.
 */
package com.galbelix.slidmenu;

import android.view.View;

public interface ScrollDetectorFactory {
    ScrollDetectors.ScrollDetector newScrollDetector(View parent);
}
