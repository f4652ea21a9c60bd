package com.melnerex.apiclient.apis.adcamp.enums

/**
 * The type of ActivityWithdrawalRuleRsp.FinshTaskType. No caller names a value of it, so it lists
 * none.
 */
enum class FinshTaskType
