/*
 * Wraps sendFileRequest for two upload shapes: one file sent with project, module, directory and
 * name fields, or a list of files sent with project and module fields. Each call fills a
 * FileRequestConfig in the init block, forwards progress unchanged, and turns the reply string
 * into a call to either the success callback or the error callback. Exceptions thrown while
 * sendFileRequest runs are caught, logged, shown through showText and reported as errors.
 */
package com.miroto.utillibrary.net

import com.alibaba.fastjson.JSON
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.getString
import com.miroto.mumulibrary.extentions.showText
import com.miroto.utillibrary.R
import com.miroto.utillibrary.data.ImageUpload2
import java.io.File

object FileUploader {
    /**
     * 单文件上传，返回结果包含 '/' 时视为上传成功的文件路径
     */
    fun upload(apiUrl: String, moduleName: String, dir: String, name: String,
              file: File,
               process: (Long, Long, Boolean) -> Unit, successCallback: (String) -> Unit,
               errorCallback: (String) -> Unit) {
        // This catches exceptions thrown by sendFileRequest itself; failures that arrive through
        // the callbacks go through the lambdas below instead.
        try {
            sendFileRequest {
                val params = RequestParams()
                params.put("ProjectName", R.string.app_package_key.getString())
                params.put("ModuleName", moduleName)
                params.put("Dir", dir)
                params.put("Name", name)
                this.url = apiUrl
                this.requestType = FileRequestConfig.uploadType
                this.files = listOf(file)
                this.params = params
                this.onProgress = process
                // A null exception message is passed on as an empty string.
                this.onError = { e: Exception ->
                    Log.error(e)
                    errorCallback(e.message ?: "")
                }

                // Only the first onFailure argument reaches errorCallback; the second is dropped.
                this.onFailure = { msg, _ ->
                    println("上传失败$msg")
                    errorCallback(msg)
                }
                this.onSuccess = {
                    try {
                        // A reply that is not a String makes this cast throw, and the catch below
                        // turns that into an errorCallback call.
                        val res = it as String
                        // A reply that contains a slash, such as "img/a.png", is treated as the
                        // stored path; a reply such as "failed" is passed to errorCallback as its
                        // message.
                        if (res.contains('/')) {
                            successCallback(res)
                        } else {
                            errorCallback(res)
                        }
                    } catch (e: Exception) {
                        Log.error(e)
                        errorCallback(e.message ?: "")
                    }
                }
            }
        } catch (e: Exception) {
            Log.error(e)
            showText("文件上传异常 " + e.message)
            errorCallback(e.message ?: "")
        }
    }

    /**
     * 多图片上传
     */
    fun uploadFiles(apiUrl: String, moduleName: String, file: List<File>,
               process: (Long, Long, Boolean) -> Unit, failureCallback: () -> Unit = {},
                    successCallback: (List<String>) -> Unit) {
        try {
            sendFileRequest {
                val params = RequestParams()
                params.put("ProjectName", R.string.app_package_key.getString())
                params.put("ModuleName", moduleName)
                this.url = apiUrl
                this.requestType = FileRequestConfig.uploadType
                this.files = file
                this.params = params
                this.onProgress = process
                // Every failure route here calls failureCallback with no argument, so the caller
                // does not learn the cause.
                this.onError = { e: Exception ->
                    Log.error(e)
                    failureCallback()
                }
                this.onFailure = { msg, _ ->
                    println("上传失败$msg")
                    failureCallback()
                }
                this.onSuccess = {
                    try {
                        // The reply must be JSON that maps onto ImageUpload2; a parse error or a
                        // non-String reply lands in the catch below.
                        val resultDto = JSON.parseObject(it as String, ImageUpload2::class.java)
                        if (resultDto.isSuccess) {
                            successCallback(resultDto.paths)
                        } else {
                            // The server's message is shown before failureCallback runs.
                            showText(resultDto.message)
                            failureCallback()
                        }

                    } catch (e: Exception) {
                        Log.error(e)
                        failureCallback()
                    }
                }
            }
        } catch (e: Exception) {
            Log.error(e)
            showText("文件上传异常 " + e.message)
            failureCallback()
        }
    }
}
