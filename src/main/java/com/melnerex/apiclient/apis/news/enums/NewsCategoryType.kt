package com.melnerex.apiclient.apis.news.enums

/**
 * The type of NewsArticleCategoryDTO.Key, NewsArticleDetailsDTO.NewsCategory,
 * NewsArticleRowDTO.type. No caller names a value of it, so it lists none.
 */
enum class NewsCategoryType
