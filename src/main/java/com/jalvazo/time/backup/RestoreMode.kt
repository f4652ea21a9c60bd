package com.jalvazo.time.backup

/** How a restore meets the rows already on the device. */
enum class RestoreMode {
    /** Local rows stay; rows of the backup that the device lacks are added. */
    MERGE,

    /** The backup's rows replace the local ones (BackupController empties the tables first). */
    OVERWRITE
}
