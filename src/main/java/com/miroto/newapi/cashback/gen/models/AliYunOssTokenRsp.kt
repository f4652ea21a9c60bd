package com.miroto.newapi.cashback.gen.models

/**
 * 阿里云OSS临时上传凭证
 * Every field may be missing; the uploader checks each one before use.
 */
data class AliYunOssTokenRsp(
    val accessKeyId: String?,
    val accessKeySecret: String?,
    val securityToken: String?,
    val bucketName: String?,
    val endpoint: String?,
    // 上传目录前缀
    val objectPrefix: String?
)
