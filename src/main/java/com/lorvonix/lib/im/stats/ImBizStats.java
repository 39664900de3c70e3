/*
 * Holds the string keys used when logging tracking events for the chat screens: page names,
 * element and click names, and keys for values attached to a sent-message event. As interface
 * fields these are implicitly public static final compile-time constants. Their values are
 * therefore copied into every class that reads them, so changing a value needs those callers
 * rebuilt before the new string is logged. The Chinese comments give the UI action behind an
 * entry; the string itself is what appears in logged data.
 */
package com.lorvonix.lib.im.stats;

public interface ImBizStats {
    /**
     * Page values do not follow the constant names (the list page logs as "inbox", the chat window
     * as "onlineSession-window"), so search by value when matching logged data.
     */
    public String PAGE_IM_LIST = "inbox";
    public String PAGE_IM_CS = "onlineSession-window";

    public String PAGE_IM_NEW = "im_new";
    public String PAGE_IM = "im";
    public String PAGE_IM_DRIVER = "im_drivers";

    // 消息tab页浏览
    public String ELEMENT_MESSAGE_TAB_VIEW = "message_tab_view";
    // 消息tab页点击
    public String ELEMENT_MESSAGE_TAB_CLICK = "message_tab_click";
    // 待办tab页浏览
    public String ELEMENT_TODO_TAB_VIEW = "todo_tab_view";
    // 待办tab页点击
    public String ELEMENT_TODO_TAB_CLICK = "todo_tab_click";

    // 语音录制
    public String CLICK_SPEECH_INPUT = "click_speech_input";


    public String CLICK_SPEAK = "click_speak";


    /**
     * The view constant logs "IMTop" and the click constant logs "view_imtop"; the values do not
     * mirror the constant names.
     */
    public String VIEW_TOP_BAR = "IMTop";
    public String CLICK_TOP_BAR = "view_imtop";


    // 设置
    public String CLICK_TOP_SETTINGS = "setting";
    public String CLICK_TOP_CALL_DRIVER = "call_driver";

    // 常用语
    public String VIEW_PHRASE = "commonlan";
    /**
     * Shares the value "commonlan" with VIEW_PHRASE, so an event logged under either constant
     * carries the same name and cannot be told apart by name alone.
     */
    public String CLICK_INPUT_PHRASE = "commonlan";

    // 常用短语添加
    public String CLICK_PHRASE_ADD = "addphrase";
    // 发送短语
    public String CLICK_SEND_PHRASE = "common_sentence";

    //相关知识问题展示和点击
    public String CLICK_RELATED_KNOWLEDGE = "contingency_question_click";
    //知识点明细被点击
    public String CLICK_KNOWLEDGE_ITEM = "knowledge_item_click";
    //猜你想问btn区域展示
    public String VIEW_GUESS_BAR = "want_buttonview";
    //猜你想问btn点击后
    public String CLICK_GUESS_BTN_CLICK = "want_buttonclick";
    //猜一猜明细点击
    public String CLICK_KNOWLEDGE_ITEM_GUESS = "knowledge_prediction_click";
    //定位
    public String CLICK_BOTTOM_PANEL_LOCATION = "location_card";
    //照片
    public String CLICK_BOTTOM_PANEL_PHOTO = "photo_card";
    /**
     * Logs "image_upload" rather than following the *_card pattern of the other bottom-panel
     * entries; CLICK_BOTTOM_PANEL_LOCATION_CS is its location counterpart with the bare value
     * "location".
     */
    public String CLICK_BOTTOM_PANEL_PHOTO_CS = "image_upload";
    //证件
    public String CLICK_BOTTOM_PANEL_CERTIFICATE = "certificate_card";
    //拍摄
    public String CLICK_BOTTOM_PANEL_CAMERA = "camera_card";
    //聚合支付
    public String CLICK_BOTTOM_PANEL_COLLECTION = "collection_card";
    //司机转账
    public String CLICK_BOTTOM_PANEL_TRANSFER = "transfer_card";
    //电话
    public String CLICK_BOTTOM_PANEL_CALL = "phone_card";
    //订单
    public String CLICK_BOTTOM_PANEL_ORDER = "order_card";
    public String CLICK_BOTTOM_PANEL_LOCATION_CS = "location";
    //退出排队
    public String CLICK_QUIT_LINE = "line_up";
    //已排队正常返回
    public String CLICK_BACK_IN_LINE = "continue_queuing";
    //返回键
    public String CLICK_BACK_ARROW = "backup";
    //评价键
    public String CLICK_BAR_EVALUATE_SUBMIT = "Service_evaluation_card_evaluation";
    //评价提交消息
    public String CLICK_CARD_EVALUATE_SUBMIT = "Invitation_card_submission";
    //智能回复明细
    public String CLICK_INTELI_ITEM = "click_inteli_knowledge_item";
    //自由输入
    public String CLICK_INPUT_FUNCTION = "common_function";
    //语音盒子
    public String CLICK_INPUT_VOICE = "voicebox";
    public String CLICK_SERVICE_EVALUATION = "service_evaluation";
    // 点击 "查看" 上传证件结果
    public String VIEW_UPLOADING_RESULT = "view_uploading_result";
    // 主动拨打电话
    public String CLICK_MSG_CALL = "IM_CallMessageStatusCallback";
    /**
     * CLICK_MSG_CALL and CLICK_MSG_PHONE both concern calls from a message but log different
     * values, so each counts as its own event.
     */
    public String CLICK_MSG_PHONE = "chat_click_telephone";

    public String CLICK_MSG_VOICE = "click_msg_voice";

    // 查看消息里面的无车订单, 专车消息
    public String CLICK_MSG_ORDER = "click_msg_order";

    public String CLICK_MSG_LOCATION = "click_msg_location";

    public String CLICK_MSG_CERTIFICATE = "click_msg_certificate";

    public String CLICK_MSG_TRANSFER = "click_msg_transfer_account";
    public String CLICK_MSG_QUICK_ACTION = "msg_quick_action";
    // 发送消息埋点字段
    public String PARAMS_MSG_TYPE = "message_type";
    /**
     * From here on the values are attribute keys attached to an event, not event names.
     * PARAMS_IS_SHORT_DISTANCE is camelCase while the others are snake_case, so the exact spelling
     * matters when reading logs.
     */
    public String PARAMS_USER_ID = "user_id";
    public String PARAMS_TO_ID = "to_id";

    public String PARAMS_IS_SHORT_DISTANCE = "isShortDistance";
    public String PARAMS_CARGO_ID = "cargo_id";
    public String PARAMS_TEXT_CONTENT = "text_content";
    public String PARAMS_ACTION_TYPE = "im_quick_action_type";
    // 呼转固话埋点字段
    public String PARAMS_CALL_TEXT = "callText";
    // 语音搜索页面
    public String PAGE_VOICE_SEARCH = "voice_search";

    // 货主待办列表
    public String PAGE_SHIPPER_TODO_LIST = "shipper_todo_list";
}
