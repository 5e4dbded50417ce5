/*
 * Checks that PermissionPrefs merges saved JSON arrays by their Product value, keeping first-seen
 * order, reads them back from a fresh instance, and empties them on clear.
 */
package com.elveren.businessassist_gst.Core.session.store;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The permissions a login stores are merged by product and read back from the "Permission" file. */
@RunWith(RobolectricTestRunner.class)
public class PermissionPrefsTest {

    @Test
    public void savedPermissionsMergeByProductAndClear() throws Exception {
        PermissionPrefs prefs = new PermissionPrefs(RuntimeEnvironment.getApplication());
        prefs.savePermission("[{\"Product\":\"Sales\"}]");
        prefs.savePermission("[{\"Product\":\"Customers\"}]");
        // Saving Sales again adds nothing, so two entries remain.
        prefs.savePermission("[{\"Product\":\"Sales\"}]");

        // A new instance is used so the read comes from stored data, not the writer's memory.
        JSONArray stored = new PermissionPrefs(RuntimeEnvironment.getApplication()).getPermission();
        assertEquals(2, stored.length());
        assertEquals("Sales", stored.getJSONObject(0).getString("Product"));
        assertEquals("Customers", stored.getJSONObject(1).getString("Product"));

        prefs.clear();
        assertEquals(0, prefs.getPermission().length());
    }
}
