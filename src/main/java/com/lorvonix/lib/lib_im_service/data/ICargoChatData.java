package com.lorvonix.lib.lib_im_service.data;

public interface ICargoChatData {

    String getCargoName();
}
