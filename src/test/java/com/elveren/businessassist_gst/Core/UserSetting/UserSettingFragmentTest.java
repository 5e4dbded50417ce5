package com.elveren.businessassist_gst.Core.UserSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.elveren.businessassist_gst.AppTestSupport;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.Core.config.sync.item.PrintSettings;
import com.elveren.businessassist_gst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings: a switch toggled on the screen is stored in osc_app_config_data and read back by loadSettingsFromDb. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingFragmentTest {

    @Test
    public void aSwitchIsSavedAndReadBack() {
        MainActivity main = AppTestSupport.startMain();
        View root = AppTestSupport.open(main, "Settings", null).getView();
        SwitchCompat totalWeight = (SwitchCompat) root.findViewById(R.id.Switch_total_weight);
        boolean before = totalWeight.isChecked();

        AppTestSupport.tap(root, R.id.Switch_total_weight);

        String stored = null;
        for (PrintSettings row : new BusinessDatabaseHelper(main).getEmptyList()) {
            if ("is_total_weight_visible".equals(row.getKey())) {
                stored = row.getValue();
            }
        }
        assertEquals(before ? "0" : "1", stored);
        assertEquals(!before, new AppUtils(main).loadSettingsFromDb().getShowTotalWeight());

        // Opened again, the screen shows the stored state.
        View again = AppTestSupport.open(main, "Settings", null).getView();
        assertTrue(((SwitchCompat) again.findViewById(R.id.Switch_total_weight)).isChecked() != before);
    }
}
