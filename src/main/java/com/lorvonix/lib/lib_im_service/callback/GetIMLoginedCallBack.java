package com.lorvonix.lib.lib_im_service.callback;

public interface GetIMLoginedCallBack {

    void onIMLoginedResult();

    void onIMLoginedError();
}
