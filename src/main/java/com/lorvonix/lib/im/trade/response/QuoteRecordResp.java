/*
 * Fixes the generic JSON result wrapper to a page of quote records, giving responses a concrete
 * class.
 */
package com.lorvonix.lib.im.trade.response;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.JsonResult;
import com.lorvonix.lib.im.trade.data.PageData;
import com.lorvonix.lib.im.trade.data.QuoteRecordInfo;

public class QuoteRecordResp extends JsonResult<PageData<QuoteRecordInfo>> {
}
