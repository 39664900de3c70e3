/*
 * Keeps the current IM user's files in per-type folders under the app's private files directory,
 * built from the IM app key and the user id. The path getters create their folder on each call,
 * and clearing removes a given user's whole tree. The uri helpers resolve a file path: file uris
 * give their path directly, media documents are mapped to a MediaStore row and read from its DATA
 * column, and uriToFilePath copies other content into a per-uri folder.
 */
package com.lorvonix.lib.im.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.lorvonix.lib.im.IMManager
import com.lorvonix.lib.im.base.util.ContextUtil
import java.io.File

/**
 * The signed-in user's IM files live under files/im/<appKey>/<userId>/{image,video,voice}.
 */
object IMFileUtil {

    /**
     * Kotlin string templates turn a null appKey or userId into the text "null", so such calls
     * still produce a path.
     */
    private fun userDir(context: Context, appKey: String?, userId: String?): File =
        File(context.filesDir, "im/$appKey/$userId")

    private fun currentDir(name: String): File {
        // The folder follows whichever user IMManager reports as current at the time of the call.
        // mkdirs runs every time, and its result is not checked.
        val dir = File(userDir(ContextUtil.get(), IMManager.getAppKey(), IMManager.getCurrentUserId()), name)
        dir.mkdirs()
        return dir
    }

    fun getImagePath(): File = currentDir("image")

    fun getVoicePath(): File = currentDir("voice")

    fun getVideoPath(fileName: String): String = File(currentDir("video"), fileName).absolutePath

    /**
     * Removes everything the user's chats stored on the device.
     */
    fun clearUserLocalData(appKey: String?, userId: String?, context: Context) {
        // deleteRecursively returns false when some files could not be removed, and that result is
        // dropped here.
        userDir(context, appKey, userId).deleteRecursively()
    }

    /**
     * A file uri is its path; a content uri is copied into the user's file folder.
     */
    fun uriToFilePath(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) return null
        if ("file" == uri.scheme) return uri.path
        // The name is the part of the last path segment after its final '/'. A uri with no path
        // gets a name built from the current time.
        val name = uri.lastPathSegment?.substringAfterLast('/') ?: "file_${System.currentTimeMillis()}"
        // Each uri gets its own subfolder, named from its string hash read as unsigned (a hash of
        // -1 becomes 4294967295). The same uri therefore copies over its earlier copy, while
        // different uris that share a file name do not clash.
        val target = File(currentDir("file/${uri.toString().hashCode().toUInt()}"), name)
        // If the resolver returns no stream the function returns null. Exceptions from
        // openInputStream or from the copy are not caught here.
        context.contentResolver.openInputStream(uri)?.use { input ->
            target.outputStream().use { input.copyTo(it) }
        } ?: return null
        return target.absolutePath
    }

    /**
     * The path of a media document or of a file uri.
     */
    fun getPath(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) return null
        if ("file" == uri.scheme) return uri.path
        if (DocumentsContract.isDocumentUri(context, uri)
            && "com.android.providers.media.documents" == uri.authority
        ) {
            // A document id such as "image:42" splits into the type "image" and the row id 42.
            // These select the images table and row 42 in it.
            val split = DocumentsContract.getDocumentId(uri).split(":")
            val contentUri = when (split[0]) {
                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Files.getContentUri("external")
            }
            // toLong throws if the id has no part after ':' or that part is not a number.
            return getRealPathFromURI(context, ContentUris.withAppendedId(contentUri, split[1].toLong()))
        }
        return getRealPathFromURI(context, uri)
    }

    /**
     * The DATA column of a content uri, or null when the provider has none.
     */
    fun getRealPathFromURI(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) return null
        // A null cursor gives null. Only the first row is read, and the cursor is closed by use.
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (index >= 0 && cursor.moveToFirst()) return cursor.getString(index)
        }
        return null
    }
}
