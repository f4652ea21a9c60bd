/*
 * Holds an answer and its description, both nullable strings.
 */
package com.melnerex.apiclient.apis.news.models

data class Selection(val Answer:String?,val Description:String?)
