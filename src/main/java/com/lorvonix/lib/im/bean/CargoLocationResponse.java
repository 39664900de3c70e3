package com.lorvonix.lib.im.bean;

import com.google.gson.JsonObject;
import com.mb.lib.network.response.BaseResponse;

import java.util.List;

/**
 * The cargo's loading and unloading places, handed on to the place picker as they come.
 */
public class CargoLocationResponse extends BaseResponse {
    public List<JsonObject> locations;
}
