package com.melnerex.apiclient.apis.adcamp.models

/** Used by ArticleApi. No caller reads or sets a field of it, so it declares none. */
class ReceiveBrowserRewardRep
