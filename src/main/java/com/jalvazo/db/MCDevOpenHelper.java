package com.jalvazo.db;

import android.content.Context;

import com.jalvazo.db.entity.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database: a new file gets every table (DaoMaster.OpenHelper), an older schema is
 * upgraded step by step through {@link BaseDBManager#upgradeDB} instead of being dropped, and each
 * open repairs tables and columns that an interrupted upgrade or restore left missing.
 */
public class MCDevOpenHelper extends DaoMaster.OpenHelper {

    public MCDevOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        BaseDBManager.getInstance().upgradeDB(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(Database db) {
        super.onOpen(db);
        BaseDBManager.repairDiarySchemaIfNeeded(db);
        BaseDBManager.repairCommentSchemaIfNeeded(db);
        BaseDBManager.repairDecDaySchemaIfNeeded(db);
        BaseDBManager.repairBreathingRecordSchemaIfNeeded(db);
        BaseDBManager.repairSnifferShortcutSchemaIfNeeded(db);
        BaseDBManager.repairPeriodSchemaIfNeeded(db);
        BaseDBManager.repairBackupSyncSchemaIfNeeded(db);
    }
}
