/*
 * Declares only a private constant holding the permission request code.
 */
package com.quaviro.salonat

private const val REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE = 34
