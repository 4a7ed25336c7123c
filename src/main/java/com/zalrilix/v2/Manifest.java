/*
 * Holds one permission name as a nested constant for lookup by code.
 */
package com.zalrilix.v2;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.ucrobotics.mapdemo.permission.MAPS_RECEIVE";
    }
}
