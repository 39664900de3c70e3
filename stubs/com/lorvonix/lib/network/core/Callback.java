// Stand-in for the host network module's callback of an enqueued call.
package com.lorvonix.lib.network.core;

public interface Callback<T> {

    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
