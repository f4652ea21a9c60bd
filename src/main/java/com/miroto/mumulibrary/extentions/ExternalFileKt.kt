/*
 * Reads and appends text files under the app's external files directory, taken from
 * ActivityStackManager's application. Paths are joined by plain string concatenation, so
 * relativeDir needs its own leading separator, as in "/log.txt". When that directory is
 * unavailable the functions return an empty string or false. I/O failures go to showText or
 * Log.error.
 */
package com.miroto.mumulibrary.extentions

import com.miroto.mumulibrary.manager.ActivityStackManager
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import okio.BufferedSink
import okio.appendingSink
import okio.buffer

fun readExternalFile(relativeDir: String): String {
    var response = ""
    val externalDir =
        ActivityStackManager.getApplication().getExternalFilesDir(null)?.absolutePath ?: return ""
    val file = File(externalDir + relativeDir)
    if (file.isDirectory) {
        showText("文件不存在")
    } else {
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(file)
            val inputStreamReader = InputStreamReader(inputStream)
            val reader = BufferedReader(inputStreamReader)
            var line: String? = reader.readLine()

            while (line != null) {
                // The trimmed raw string adds each line plus one newline, so lines "a" and "b"
                // give "a\nb\n".
                response +=
                    """
                            $line
                            
                            """.trimIndent()
                line = reader.readLine()
            }
            inputStream.close()
            return response
        } catch (e: FileNotFoundException) {
            showText("文件不存在")
        } catch (e: IOException) {
            // An error partway through reading falls through and returns the lines read so far.
            showText(e.message)
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                Log.error(e)
            }
        }
    }
    return response
}

/**
 * 向手机写入文件
 */
fun writeExternalFile(
    relativeDir: String = "",
    filename: String,
    data: String
): Boolean {
    val externalDir =
        ActivityStackManager.getApplication().getExternalFilesDir(null)?.absolutePath ?: return false

    val fileDir = externalDir + relativeDir
    val file = File(fileDir)
    if (!file.exists()) {
        file.mkdirs()
    }

    var sink: BufferedSink? = null
    try {
        // Blank data writes nothing but still returns true.
        if (data.isNotBlank()) {
            val txt = File(fileDir + "/" + filename)
            if (!txt.exists()) {
                txt.createNewFile()
            }
            // Append mode keeps existing content, and each call adds to the end of the file.
            sink = txt.appendingSink().buffer()
            sink.writeUtf8(data)
        }
    } catch (e: Exception) {
        Log.error(e)
        return false
    } finally {
        try {
            // Close flushes the buffer, so write errors can surface here and return false.
            sink?.close()
        } catch (e: IOException) {
            Log.error(e)
            return false
        }
    }
    return true
}
