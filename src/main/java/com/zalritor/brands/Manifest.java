package com.zalritor.brands;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission used for GCM.
         */
        public static final String C2D_MESSAGE="com.zalritor.music.permission.C2D_MESSAGE";
    }
}
