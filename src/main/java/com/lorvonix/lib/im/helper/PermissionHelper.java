/*
 * Shows a dialog explaining why permissions are needed and, when the user taps the set button,
 * requests them through MbPermission. A boolean stored under the caller's key, in the "permission"
 * kv storage of the "im" module, records that a request has happened. A later denial then sends
 * the user to system settings instead of only recording the attempt.
 */
package com.lorvonix.lib.im.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.mb.framework.CoreContext;
import com.mb.framework.MBModule;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.permission.MbPermission;
import com.lorvonix.lib.permission.RequestResult;
import com.lorvonix.lib.permission.SettingListener;

import java.util.List;

public class PermissionHelper {
    private static final CoreContext coreContext = MBModule.of("im");

    /**
     * msg is appended to the host app name; the permission varargs are requested together in one
     * call.
     */
    public static void showPermissionGuideDialog(Context context, String msg, String kvStoragePermission, String... permission) {
        XWAlertDialog.Builder builder = new XWAlertDialog.Builder(context)
                .setMessage(ClientUtil.getHostAppName() + msg)
                .setPositiveButton(context.getString(R.string.btn_permission_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MbPermission.with(context).request(new RequestResult() {
                            @Override
                            public void onGranted(List<String> grantedList) {
                                // Granting also sets the flag, so any later denial of the same key
                                // goes straight to settings.
                                coreContext.kvStorage("permission").put(kvStoragePermission, true);
                            }

                            @Override
                            public void onDenied(List<String> grantedList, List<String> deniedList) {
                                // Reads false when the key has never been written.
                                boolean isReqTwice = coreContext.kvStorage("permission").get(kvStoragePermission, false);
                                // 这里需要判断是否请求过权限
                                if (CollectionUtil.isNotEmpty(deniedList) && isReqTwice) {
                                    // 跳转到设置页面
                                    MbPermission.goToSettings(context, new SettingListener() {
                                        @Override
                                        public void onBack() {
                                        }
                                    });
                                } else {
                                    // Example: the first denial reads false, so it only stores
                                    // true; the next denial reads true and, with a non-empty
                                    // denied list, opens settings.
                                    coreContext.kvStorage("permission").put(kvStoragePermission, true);
                                }
                            }
                        }, permission);
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), null);
        builder.show();
    }
}
