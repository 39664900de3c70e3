package com.lorvonix.lib.im.biz_cs.api;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The knowledge tab of the intelligent recommendation card pages through the same list as
 * Knowledge.Service.
 */
public interface IntelligentApi {
    @POST(Knowledge.REFRESH_LIST)
    Observable<Knowledge.RefreshListResponse> refreshKnowledgeList(@Body Knowledge.RefreshKnowledgeRequest request);
}
