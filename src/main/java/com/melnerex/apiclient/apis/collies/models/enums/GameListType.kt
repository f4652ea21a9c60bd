package com.melnerex.apiclient.apis.collies.models.enums

/**
 * The type of GameListBean.type, GameListTypeBean.Key. No caller names a value of it, so it lists
 * none.
 */
enum class GameListType
