package com.lorvonix.lib.im.sdk.http.response

import android.content.Context
import java.io.File

/**
 * Where a user's media files live on the device: files/im/<appKey>/<userId>/{image,video,voice,file}.
 */
object LocalUrlGenerater {
    private var root: File? = null

    fun initDirs(appKey: String?, userId: String?, context: Context?) {
        if (context == null) {
            return
        }
        root = File(context.filesDir, "im/$appKey/$userId").apply {
            listOf("image", "video", "voice", "file").forEach { File(this, it).mkdirs() }
        }
    }

    fun getImagePath(fileName: String?): String = path("image", fileName)

    fun getVideoPath(fileName: String?): String = path("video", fileName)

    fun getVoicePath(fileName: String?): String = path("voice", fileName)

    fun getFilePath(fileName: String?): String = path("file", fileName)

    private fun path(dir: String, fileName: String?): String = File(File(root, dir), File(fileName ?: "").name).path
}
