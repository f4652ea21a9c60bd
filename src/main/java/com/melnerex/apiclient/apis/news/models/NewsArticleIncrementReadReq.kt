package com.melnerex.apiclient.apis.news.models

//增加文章表现的访问量
data class NewsArticleIncrementReadReq(val NewArticleId:Long)
