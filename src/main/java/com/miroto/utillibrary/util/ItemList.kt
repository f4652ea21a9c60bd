package com.miroto.utillibrary.util

/** The rows of a multi-type list, of any type. */
open class ItemList : ArrayList<Any> {
    constructor() : super()

    constructor(items: Collection<Any>) : super(items)
}
