/*
 * Declares eight Retrofit POST endpoints under /invitation. Four send a typed request and reply
 * with BaseRsp<Any>, whose payload a caller must check and cast itself. Three reads take no
 * request type and default their body to an empty string, and getInvitationRecode is the one paged
 * list. A method only builds a Call, which is sent when the caller executes or enqueues it.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.BindInvitationCodeReq
import com.melnerex.apiclient.apis.adcamp.models.ClickSharedInvitationUrlReq
import com.melnerex.apiclient.apis.adcamp.models.InvitationAccountDTO
import com.melnerex.apiclient.apis.adcamp.models.InvitationBaseDTO
import com.melnerex.apiclient.apis.adcamp.models.InvitationRecodeDTO
import com.melnerex.apiclient.apis.adcamp.models.InvitationRecodeReq
import com.melnerex.apiclient.apis.adcamp.models.SharedInvitationUrlRecordRsp
import com.melnerex.apiclient.apis.adcamp.models.SharedInvitationUrlReq

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The endpoints that InvitationApi calls; each posts its request, wrapped in the request envelope. */
interface InvitationService {

    @POST("/invitation/bind_invitation_code")
    fun bindInvitationCode(@Body req: BindInvitationCodeReq): Call<BaseRsp<Any>>

    /**
     * Takes the same BindInvitationCodeReq as bindInvitationCode, and only the path differs, so
     * any difference in effect lies with the server.
     */
    @POST("/invitation/bind_invitation_code_with_red_packet")
    fun bindInvitationCodeWithRedPacket(@Body req: BindInvitationCodeReq): Call<BaseRsp<Any>>

    @POST("/invitation/click_shared_invitation_url")
    fun clickSharedInvitationUrl(@Body req: ClickSharedInvitationUrlReq): Call<BaseRsp<Any>>

    @POST("/invitation/invitation_base_info")
    fun getInvitationBaseInfo(@Body body: String = ""): Call<BaseRsp<InvitationBaseDTO>>

    @POST("/invitation/invitation_recode")
    fun getInvitationRecode(@Body req: InvitationRecodeReq): Call<BasePageRsp<InvitationRecodeDTO>>

    @POST("/invitation/shared_invitation_url_info")
    fun getSharedInvitationUrlInfo(@Body body: String = ""): Call<BaseRsp<SharedInvitationUrlRecordRsp>>

    @POST("/invitation/user_invitation_info")
    fun getUserInvitationInfo(@Body body: String = ""): Call<BaseRsp<InvitationAccountDTO>>

    @POST("/invitation/shared_invitation_url")
    fun sharedInvitationUrl(@Body req: SharedInvitationUrlReq): Call<BaseRsp<Any>>
}
