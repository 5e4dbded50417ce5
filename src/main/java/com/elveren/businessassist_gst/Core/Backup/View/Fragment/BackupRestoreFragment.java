package com.elveren.businessassist_gst.Core.Backup.View.Fragment;

import com.elveren.businessassist_gst.Core.Backup.View.ImportExportFragment;

/**
 * The backup_restore screen: backing up is the export of orders, products, customers and the
 * other lists to CSV or a Google Sheet, restoring is their import, both as the Import/Export
 * screen offers them.
 */
public class BackupRestoreFragment extends ImportExportFragment {
}
