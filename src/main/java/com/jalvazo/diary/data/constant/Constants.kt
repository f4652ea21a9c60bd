/*
 * Declares the preference key names used across the app, plus accessors for two stored device
 * identifiers. Reads and writes go through the SPDefault delegate with a blank default. The
 * setters write only once, so the first non-blank identifier saved stays in place.
 */
package com.jalvazo.diary.data.constant

import com.miroto.mumulibrary.extentions.SPDefault

const val KEY_BACKUP_FREE_QUOTA_USED = "backup_free_quota_used"
const val KEY_SHOW_MOOD_HEADER = "show_mood_header"
const val KEY_SHOW_MY_CARDS = "show_my_cards"
const val KEY_MINE_COMMON_VISIBLE = "mine_common_visible_keys"
const val KEY_MINE_COMMON_HIDDEN = "mine_common_hidden_keys"
const val KEY_MINE_HELP_VISIBLE = "mine_help_visible_keys"
const val KEY_MINE_HELP_HIDDEN = "mine_help_hidden_keys"
const val KEY_VIP_DEADLINE = "vip_deadline"
const val KEY_MY_OAID = "my_oaid"
const val KEY_MY_IMEI = "my_imei"
const val TOKEN = "token"
const val IS_TEST = "is_test"
const val TEST_CHANNEL = "test_channel"
const val TEST_VERSION = "test_version"
const val TEST_LEVEL = "test_level"
const val SHOW_HIDDEN_ENTRY = "show_hidden_entry"
const val APP_SETTING = "app_setting"
const val COLLIES_APP_SETTING = "collies_app_setting"
const val FIRST_LAUNCH = "first_launch"

const val CLICK_WELCOME_PACKET = "CLICK_WELCOME_PACKET"
const val CLICK_PRIVACY = "click_privacy"
const val CLICK_LAUNCH_PRIVACY = "click_launch_privacy"
const val CLICK_RESOURCE_SNIFFER_DISCLAIMER = "click_resource_sniffer_disclaimer"
const val TODAY_IS_AUTO_BACK_UP = "today_is_auto_back_up"
const val AUTO_BACKUP = "auto_backup"
const val INCREMENTAL_BACKUP = "incremental_backup"
const val LAST_BACKUP_MANIFEST = "last_backup_manifest"
const val OFFLINE_MODE = "offline_mode"
const val LAST_AUTO_BACKUP_ATTEMPT_AT = "last_auto_backup_attempt_at"
const val LAST_AUTO_BACKUP_AD_GATE_CANCEL_AT = "last_auto_backup_ad_gate_cancel_at"
const val LAST_CLOUD_RESUME_PROMPT_DAY = "last_cloud_resume_prompt_day"
const val LAST_MANUAL_BACKUP_PROMPT_DAY = "last_manual_backup_prompt_day"
const val NEXT_LOGIN_BACKUP_PROMPT_AT = "next_login_backup_prompt_at"
const val LAST_LOGIN_BACKUP_PROMPT_PENDING_COUNT = "last_login_backup_prompt_pending_count"
const val BACKUP_FREE_QUOTA_DAY = "backup_free_quota_day"

fun getMyImei(): String {
    // The delegate is local, and the value is read under KEY_MY_IMEI when myImei is returned.
    val myImei by SPDefault({ KEY_MY_IMEI }, String::class.java, "")
    return myImei
}

fun getMyOaid(): String {
    val myOaid by SPDefault({ KEY_MY_OAID }, String::class.java, "")
    return myOaid
}

// Stores the value only when nothing has been saved yet.
fun setMyImeiIfEmpty(value: String?) {
    // Null or blank input is ignored, so these setters can never clear a stored identifier.
    if (!value.isNullOrBlank()) {
        var myImei by SPDefault({ KEY_MY_IMEI }, String::class.java, "")
        // A blank stored value counts as unset. After a non-blank value is saved, later calls with
        // different values leave it unchanged.
        if (myImei.isBlank()) {
            myImei = value
        }
    }
}

// Stores the value only when nothing has been saved yet.
fun setMyOaidIfEmpty(value: String?) {
    if (!value.isNullOrBlank()) {
        var myOaid by SPDefault({ KEY_MY_OAID }, String::class.java, "")
        // Same write-once rule as setMyImeiIfEmpty, applied to KEY_MY_OAID.
        if (myOaid.isBlank()) {
            myOaid = value
        }
    }
}
