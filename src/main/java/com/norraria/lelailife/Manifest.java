/*
 * Holds the name of the push-message permission defined for this package.
 */
package com.norraria.lelailife;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.norraria.lelailife.permission.JPUSH_MESSAGE";
    }
}
