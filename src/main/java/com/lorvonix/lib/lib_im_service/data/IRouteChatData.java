package com.lorvonix.lib.lib_im_service.data;

/**
 * A cargo's route and load, as the host hands it for a group send.
 */
public interface IRouteChatData {

    int getStart();

    int getEnd();

    String getTruckLengths();

    String getTruckTypeSet();

    double getWeight();

    double getCapacity();

    String getWeightRange();

    String getCapacityRange();
}
