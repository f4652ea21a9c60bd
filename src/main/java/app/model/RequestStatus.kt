package app.model

/**
 * Outcome of the account, app-setting and user-info requests made at start.
 */
enum class RequestStatus {
    USER_ACCOUNT_OK, USER_ACCOUNT_FAIL, CASHBACK_OK, CASHBACK_FAIL, USER_INFO_OK, USER_INFO_FAIL, TIME_OUT
}
