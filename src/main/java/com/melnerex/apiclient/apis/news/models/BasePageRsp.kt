/*
 * Paged response on top of BaseRsp, holding a total count, a has-next flag and optional rows.
 */
package com.melnerex.apiclient.apis.news.models

class BasePageRsp<BusinessParam>(
    total: Long,
    hasNext: Boolean,
    rows: Array<BusinessParam>? = null
) : BaseRsp<BusinessParam>("", "", false, "", "", null){
    var Total: Long = total
    var HasNext: Boolean = hasNext
    var Rows: Array<BusinessParam>? = rows
}
