package com.melnerex.apiclient.apis.news.models

/**
 * Used by NewsArticleApi, NewsArticleService. No caller reads or sets a field of it, so it
 * declares none.
 */
class GetNewArticleDetailsReqDTO
