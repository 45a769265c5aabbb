package com.quaviro.salonat

/**
 * Request code for the foreground permission prompt. It only has to differ from the other request
 * codes in this file.
 */
private const val REQUEST_FOREGROUND_ONLY_PERMISSIONS_REQUEST_CODE = 34
