package com.melnerex.apiclient.apis.adcamp.models

/**
 * Used by AccountApi, GetUserBaseInfoCoroutine. No caller reads or sets a field of it, so it
 * declares none.
 */
class WeChatMiniProgramGetUserInfoReq
