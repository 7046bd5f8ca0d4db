/*
 * Callback methods reporting, per request code, whether permissions were all granted, partly
 * granted, denied, or blocked from being asked again.
 */
package com.bravalix.driving_school.permission;

import java.util.ArrayList;

public interface PermissionResultCallback {
    void PermissionGranted(int request_code);

    void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

    void PermissionDenied(int request_code);

    void NeverAskAgain(int request_code);
}
