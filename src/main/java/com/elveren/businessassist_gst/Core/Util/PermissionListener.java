package com.elveren.businessassist_gst.Core.Util;

import java.util.ArrayList;

/**
 * Told which of the asked-for permissions the signed-in user holds.
 */
public interface PermissionListener {

    void onPermissionsChanged(ArrayList userPermissions);
}
