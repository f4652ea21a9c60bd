/*
 * Bundles a feedback topic type, imported under an alias, with optional text and three optional
 * image strings.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.miroto.newapi.cashback.gen.enums.FeedBackTopicType as FeelBackTopicType

data class AddFeelBackReq(
    val TopicType: FeelBackTopicType,
    val TopicContent: String?,
    val TopicImg1: String?,
    val TopicImg2: String?,
    val TopicImg3: String?
)
