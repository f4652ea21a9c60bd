/*
 * Holds one news article's details: its category, cover images, publish times, author info, read
 * count and comment count.
 */
package com.melnerex.apiclient.apis.news.models

import com.melnerex.apiclient.apis.news.enums.NewsCategoryType

/**
 * The text fields may be null, while CoverImgs and both counts are non-null; PublishTime and
 * PublishTimeStr are two separate strings and nothing here parses either one.
 */
data class NewsArticleDetailsDTO(val Comment:String?
                                 ,val NewsCategory:NewsCategoryType
                                 ,val Id :Long
                                 ,val Title:String?
                                 ,val CoverImgs:List<String>
                                 ,val PublishTime:String?
                                 ,val PublishTimeStr:String?
                                 ,val AuthorName:String?
                                 ,val AuthorHeaderImgUrl:String?
                                 ,val ReadCount:Long
                                 ,val CommentCount:Long)
