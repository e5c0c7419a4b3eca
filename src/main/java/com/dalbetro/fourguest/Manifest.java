/*
 * Holds the C2D_MESSAGE permission name as a string constant for code that refers to it.
 */
package com.dalbetro.fourguest;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalbetro.fiftraining.permission.C2D_MESSAGE";
    }
}
