package com.melnerex.apiclient.apis.collies.models.rsp

/** Used by APIService. No caller reads or sets a field of it, so it declares none. */
class GlobalSettingBean
