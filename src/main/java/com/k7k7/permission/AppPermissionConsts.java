/*
 * Two distinct int constants, 1000 and 1001, are shared as request codes.
 */
package com.k7k7.permission;

public class AppPermissionConsts {
    public static final int REQUEST_CODE_REQUIRED = 1000;
    public static final int REQUEST_CODE_CUSTOM = 1001;
}
