/*
 * Mutable font record holding a name and path, both null after the no-argument constructor.
 */
package com.miroto.mumulibrary.data

class FontEntity {
    var name: String? = null
    var path: String? = null

    constructor()

    constructor(name: String, path: String) {
        this.name = name
        this.path = path
    }

    /**
     * Null fields print as the text null.
     */
    override fun toString(): String {
        return "FontEntity{" +
                "name='" + name + '\''.toString() +
                ", path=" + path +
                '}'.toString()
    }
}
