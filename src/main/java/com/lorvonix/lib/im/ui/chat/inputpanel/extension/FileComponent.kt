/*
 * Lets the chat input panel send a document as a file message. launch stores the callback, asks
 * for permission to read external storage and, once granted, opens a system picker limited to
 * office and PDF types. The picker's result comes back through handle, which turns the returned
 * URI into a path. handle shows a centered toast if the path's suffix is unsupported or the file
 * is larger than MAX_SIZE, and otherwise calls the stored callback's onDataReady. produce wraps
 * the stored path in a single file-send message for the other user, so it depends on handle having
 * run first.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.tencent.matrix.trace.core.AppMethodBeat
import com.lorvonix.lib.im.ClientUtil
import com.lorvonix.lib.im.YmmMsgFactory
import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.bean.UserInfo
import com.lorvonix.lib.im.ui.chat.ResultHandler
import com.lorvonix.lib.im.ui.chat.card.CardFile
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent
import com.lorvonix.lib.im.ui.chat.inputpanel.extension.request.RequestCode
import com.lorvonix.lib.im.ui.easeui.R
import com.lorvonix.lib.im.util.IMFileUtil
import com.lorvonix.lib.permission.MbPermission
import com.lorvonix.lib.permission.RequestResult
import java.io.File

class FileComponent(private val mFragment: Fragment, private val mOtherUserInfo: UserInfo) :
    ResultHandler, MessageComponent {
    /**
     * Upper limit in bytes: 20 * 1024 * 1024 = 20,971,520 (20 MiB), computed once on first use by
     * the lazy delegate.
     */
    private val MAX_SIZE: Long by lazy {
        AppMethodBeat.i(261188)
        val l = 20 * 1024 * 1024L
        AppMethodBeat.o(261188)
        l
    }
    private var mCallback: MessageComponent.Callback? = null
    /**
     * Path chosen in the picker; starts empty, is overwritten by each handle call that gets a
     * picker result, and may become null when the URI cannot be resolved.
     */
    private var mSelectFilePath: String? = ""

    /**
     * Ignores data and builds exactly one message from whatever path handle last stored.
     */
    override fun produce(vararg data: Any): MutableList<YmmMsg> {
        AppMethodBeat.i(261194)
        val msg = YmmMsgFactory.createFileSendMsg(mOtherUserInfo.userIMId, mSelectFilePath)
        val list = ArrayList<YmmMsg>().apply { add(msg) }
        AppMethodBeat.o(261194)
        return list
    }

    override fun launch(callback: MessageComponent.Callback?) {
        AppMethodBeat.i(261195)
        // Kept so that handle, which runs later when the picker returns, can report a usable file.
        mCallback = callback
        // The rationale text is the host app's name followed by the localized storage-permission
        // explanation.
        MbPermission.with(mFragment.activity)
            .rationale(
                TextUtils.concat(
                    ClientUtil.getHostAppName(),
                    mFragment.getString(R.string.rationale_permission_external_storage)
                ).toString()
            )
            .request(object : RequestResult {
                override fun onGranted(permissions: List<String>) {
                    AppMethodBeat.i(261191)
                    openFileChooser()
                    AppMethodBeat.o(261191)
                }

                override fun onDenied(deniedPerms: List<String>, alwaysDeniedPerms: List<String>) {
                    AppMethodBeat.i(261192)
                    AppMethodBeat.o(261192)
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE)
        AppMethodBeat.o(261195)
    }

    object MimeType {
        const val DOC = "application/msword"
        const val DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        const val WPS = "application/vnd.ms-works"
        const val PDF = "application/pdf"
        const val PPT = "application/vnd.ms-powerpoint"
        const val PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
        const val XLS = "application/vnd.ms-excel"
        const val XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    }

    /**
     * 打开文件选择器
     */
    private fun openFileChooser() {
        AppMethodBeat.i(261196)
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        val mimeTypes = arrayOf(
            MimeType.DOC,
            MimeType.DOCX,
            MimeType.WPS,
            MimeType.PDF,
            MimeType.PPT,
            MimeType.PPTX,
            MimeType.XLS,
            MimeType.XLSX
        )
        // The wildcard type plus EXTRA_MIME_TYPES lets the picker offer only the listed types
        // while accepting all of them; CATEGORY_OPENABLE asks for URIs whose content can be opened
        // as a stream.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            // The result is delivered to the fragment under REQUEST_PICK_FILE, which handle checks
            // for.
            mFragment.startActivityForResult(intent, RequestCode.REQUEST_PICK_FILE)
        } catch (ex: ActivityNotFoundException) {
        }
        AppMethodBeat.o(261196)
    }

    override fun handle(requestCode: Int, data: Intent?) {
        AppMethodBeat.i(261197)
        // A null Intent or any other request code leaves the stored path and callback untouched.
        if (data != null) {
            if (requestCode == RequestCode.REQUEST_PICK_FILE) {
                val uri = data.data
                if ("file".equals(uri?.scheme, ignoreCase = true)) { // 文件系统uri
                    mSelectFilePath = uri?.path
                }

                // Resolution depends on the platform level: Q and newer use uriToFilePath, levels
                // above KitKat use getPath, and older ones use getRealPathFromURI.
                mSelectFilePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    IMFileUtil.uriToFilePath(mFragment.activity, uri)
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        IMFileUtil.getPath(mFragment.activity, uri)
                    } else {
                        IMFileUtil.getRealPathFromURI(mFragment.activity, uri)
                    }
                }

                // An empty or null path ends handling silently, with no toast and no callback.
                if (!TextUtils.isEmpty(mSelectFilePath)) {
                    val file = File(mSelectFilePath)
                    // The suffix is the text after the last dot; for example, "report.pdf" gives
                    // lastIndexOf 6 and suffix "pdf", while a name with no dot gives -1 + 1 = 0,
                    // so the whole name is checked as the suffix.
                    val fileSuffix = file.name.substring(file.name.lastIndexOf(".") + 1)
                    if (!CardFile.mSupportFileTypeList.contains(fileSuffix)) {
                        Toast.makeText(
                            mFragment.context,
                            mFragment.getString(R.string.unknown_file_type_tip),
                            Toast.LENGTH_LONG
                        ).apply {
                            setGravity(Gravity.CENTER, 0, 0)
                            show()
                        }
                    } else {
                        // File.length() returns 0 for a path that does not exist, so such a path
                        // passes this check; a 25 MiB file of 26,214,400 bytes exceeds MAX_SIZE
                        // and shows the size toast.
                        if (file.length() > MAX_SIZE) {
                            Toast.makeText(
                                mFragment.context,
                                mFragment.getString(R.string.over_max_size_tip),
                                Toast.LENGTH_LONG
                            ).apply {
                                setGravity(Gravity.CENTER, 0, 0)
                                show()
                            }
                        } else {
                            // Reached only when the type and size checks both pass; a null
                            // callback makes this a no-op.
                            mCallback?.onDataReady()
                        }
                    }
                }
            }
        }
        AppMethodBeat.o(261197)
    }
}
