/*
 * Single-method callback interface that hands one boolean result to its implementer.
 */
package com.k7k7.permission;

public interface AppPermissionCallback {
    void onPermissionGranted(boolean granted);
}
