/*
 * Holds the app's custom permission name as a string constant.
 */
package com.example.ixlera;

public final class Manifest {

    public static final class permission {

        public static final String RONG_ACCESS_RECEIVER = "com.example.ixlera.permission.RONG_ACCESS_RECEIVER";
    }
}
