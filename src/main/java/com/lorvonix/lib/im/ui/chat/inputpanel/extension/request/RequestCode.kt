/*
 * Distinct integer request codes from 1 to 9 that tell apart the screens started for a result, so
 * each returning result reaches its handler; for example, REQUEST_PICK_FILE marks the document
 * picker.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension.request

interface RequestCode {
    companion object {
        const val REQUEST_CODE_MAP = 1
        const val REQUEST_CODE_CAMERA = 2 // 照相
        const val REQUEST_CODE_LOCAL = 3 // 相册
        const val REQUEST_CODE_VIEW = 4 // 查看

        // 联系人
        const val REQUEST_PICK_CONTACT = 5
        const val REQUEST_PICK_COLLECTION = 6
        const val REQUEST_CAPTURE_VIDEO = 7
        // 证件信息
        const val REQUEST_PICK_CERTIFICATE = 8
        // 文件选择
        const val REQUEST_PICK_FILE = 9
    }
}
