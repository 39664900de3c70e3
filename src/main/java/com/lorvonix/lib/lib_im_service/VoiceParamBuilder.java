package com.lorvonix.lib.lib_im_service;

import com.lorvonix.lib.lib_im_service.callback.VoiceSendListener;

/**
 * What a voice message needs: the peer, the recording and, for cargo chats, the cargo.
 */
public class VoiceParamBuilder {
    public long userId;
    public String userName;
    public String userAvatar;
    public String imUserid;
    public long cargoId;
    public String filePath;
    public int duration;
    public String voiceContent;
    public String startCity;
    public String endCity;
    public int cargoStatus;
    public String cargoMessage;
    public VoiceSendListener listener;

    public VoiceParamBuilder setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public VoiceParamBuilder setName(String userName) {
        this.userName = userName;
        return this;
    }

    public VoiceParamBuilder setAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
        return this;
    }

    public VoiceParamBuilder setImUserid(String imUserid) {
        this.imUserid = imUserid;
        return this;
    }

    public VoiceParamBuilder setCargoId(long cargoId) {
        this.cargoId = cargoId;
        return this;
    }

    public VoiceParamBuilder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public VoiceParamBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public VoiceParamBuilder setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
        return this;
    }

    public VoiceParamBuilder setStartCity(String startCity) {
        this.startCity = startCity;
        return this;
    }

    public VoiceParamBuilder setEndCity(String endCity) {
        this.endCity = endCity;
        return this;
    }

    public VoiceParamBuilder setCargoStatus(int cargoStatus) {
        this.cargoStatus = cargoStatus;
        return this;
    }

    public VoiceParamBuilder setCargoMessage(String cargoMessage) {
        this.cargoMessage = cargoMessage;
        return this;
    }

    public VoiceParamBuilder setListener(VoiceSendListener listener) {
        this.listener = listener;
        return this;
    }
}
