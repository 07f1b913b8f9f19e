package com.talrivel.yuxinyun;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission names declared in the app manifest; the string must match the manifest entry
     * exactly.
     */
    public static final class permission {
        public static final String yuxinyun="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.talrivel.yuxinyun";
  }
}
