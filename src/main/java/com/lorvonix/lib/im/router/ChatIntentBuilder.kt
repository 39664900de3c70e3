/*
 * Builds and reads the extras of the intents that open NewChatActivity. Each create*Chat function
 * fixes a conversation type and fills in defaults, then delegates to createChatIntent.
 * createChatIntent writes every extra under the private keys below and points the component at the
 * package that PluginUtil reports. parseChatParams reads the same keys back into a ChatParams.
 * Each function brackets its work with AppMethodBeat.i and .o calls that use one id, and every
 * return path closes the id it opened.
 */
package com.lorvonix.lib.im.router

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.tencent.matrix.trace.core.AppMethodBeat
import com.lorvonix.lib.im.PluginUtil
import com.lorvonix.lib.im.ui.chat.NewChatActivity
import com.lorvonix.lib.lib_im_service.data.ChatEntrance
import java.io.Serializable

@JvmOverloads
fun createNormalChat(
    context: Context, toUserId: Long, entranceId: Int,
    cargoId: Long = -1, extAction: Int = -1, backToRoot: Int = -1,
    locations: String? = "",
): Intent {
    AppMethodBeat.i(260616);
    // Passes -1 as the default cargoId rather than createChatIntent's 0. For example,
    // createNormalChat(ctx, 42, 3) yields type 1, toUserId 42, driverUserId -1, cargoId -1, and
    // empty scene, orderId and missingCallMsgId.
    val intent = createChatIntent(
        context,
        1, toUserId, -1, cargoId, entranceId, "", "",
        extAction, backToRoot, locations, ""
    )
    AppMethodBeat.o(260616);
    return intent
}

@JvmOverloads
fun createCargoChat(
    context: Context, toUserId: Long, driverUserId: Long, cargoId: Long, entranceId: Int,
    extAction: Int = -1, backToRoot: Int = -1,
    locations: String? = "",
    missingCallMsgId: String? = "",
): Intent {
    AppMethodBeat.i(260622);
    // This is the only builder that forwards a caller-supplied driverUserId; the others always
    // send -1.
    val intent = createChatIntent(
        context,
        10001, toUserId, driverUserId, cargoId,
        entranceId, "", "", extAction, backToRoot, locations, missingCallMsgId
    )
    AppMethodBeat.o(260622);
    return intent
}

@JvmOverloads
fun createDriverChat(
    context: Context, toUserId: Long, cargoId: Long, entranceId: Int,
    extAction: Int = -1, backToRoot: Int = -1,
    locations: String? = "",
    missingCallMsgId: String? = "",
): Intent {
    AppMethodBeat.i(260628);
    val intent = createChatIntent(
        context,
        6, toUserId, -1, cargoId, entranceId, "", "",
        extAction, backToRoot, locations, missingCallMsgId
    )
    AppMethodBeat.o(260628);
    return intent
}

/**
 * Because cargoId has no default and comes last, Kotlin callers that skip scene or orderId must
 * pass cargoId by name.
 */
@JvmOverloads
fun createCustomServiceChat(
    context: Context, toUserId: Long, entranceId: Int,
    scene: String? = "YNORMAL", orderId: String? = "", cargoId: Long
): Intent {
    AppMethodBeat.i(260634);
    // The extra action, back-to-root flag and locations are fixed at -1, -1 and empty here, not
    // taken from the caller.
    val intent = createChatIntent(
        context,
        4, toUserId, -1, cargoId, entranceId, scene, orderId,
        -1, -1, "", ""
    )
    AppMethodBeat.o(260634);
    return intent
}

@JvmOverloads
fun createChatIntent(
    context: Context,
    conversationType: Int,
    toUserId: Long,
    driverUserId: Long = -1,
    cargoId: Long = 0,
    entranceId: Int = -1,
    scene: String? = "",
    orderId: String? = "",
    extAction: Int = -1,
    backToRoot: Int = -1,
    locations: String? = "",
    missingCallMsgId: String? = "",
): Intent {

    AppMethodBeat.i(260638);
    val intent = Intent(context, NewChatActivity::class.java)
        .putExtra(CONVERSATION_TYPE, conversationType)
        .putExtra(TO_USER_ID, toUserId)
        .putExtra(DRIVER_USER_ID, driverUserId)
        .putExtra(CARGO_ID, cargoId)
        .putExtra(ENTRANCE, ChatEntrance.valueOf(entranceId) as Serializable)
        .putExtra(CS_SCENE, scene)
        .putExtra(ORDER_ID, orderId)
        .putExtra(KEY_EXT_ACTION, extAction)
        .putExtra(KEY_BACK_TO_ROOT, backToRoot)
        .putExtra(KEY_LOCATION_MSG_INFO, locations)
        .putExtra(KEY_MISSING_CALL_MSG_ID, missingCallMsgId)
    // Changes the component's package in place while keeping the activity class name.
    val replacePackage = replacePackage(intent)
    AppMethodBeat.o(260638);
    return replacePackage
}

fun parseChatParams(intent: Intent): ChatParams {
    AppMethodBeat.i(260649);
    // Defaults apply only when a key is absent. Intents from createChatIntent always carry every
    // key, so the -1 cargo default here never meets createChatIntent's default of 0.
    val conversationType = intent.getIntExtra(CONVERSATION_TYPE, 1)
    val toUserId = intent.getLongExtra(TO_USER_ID, -1)
    val driverUserId = intent.getLongExtra(DRIVER_USER_ID, -1)
    val cargoId = intent.getLongExtra(CARGO_ID, -1)
    // The entrance extra is required, because this non-null cast throws when it is missing;
    // intents must come from createChatIntent or set the same key.
    val entrance = intent.getSerializableExtra(ENTRANCE) as ChatEntrance
    // String extras can come back null, because the builders accept nullable strings and store
    // them as given.
    val csScene = intent.getStringExtra(CS_SCENE)
    val orderId = intent.getStringExtra(ORDER_ID)
    val extAction = intent.getIntExtra(KEY_EXT_ACTION, -1)
    val backToRoot = intent.getIntExtra(KEY_BACK_TO_ROOT, -1)
    val locationMsgInfo = intent.getStringExtra(KEY_LOCATION_MSG_INFO)
    val missingCallMsgId = intent.getStringExtra(KEY_MISSING_CALL_MSG_ID)

    val chatParams = ChatParams(
        conversationType,
        toUserId,
        driverUserId,
        cargoId,
        entrance,
        csScene,
        orderId,
        extAction,
        backToRoot,
        locationMsgInfo,
        missingCallMsgId
    )
    AppMethodBeat.o(260649);
    return chatParams
}

private fun replacePackage(intent: Intent): Intent {
    AppMethodBeat.i(260650);
    val component = intent.component
    // The Intent constructor in createChatIntent always sets a component, so that path takes this
    // branch; an intent without a component is returned unchanged.
    if (component != null) {
        val target = ComponentName(getPackageName(), component.className)
        intent.component = target
        AppMethodBeat.o(260650);
        return intent
    }
    AppMethodBeat.o(260650);
    return intent
}

private fun getPackageName(): String {
    AppMethodBeat.i(260651);
    val packageName = PluginUtil.getPackageName()
    AppMethodBeat.o(260651);
    return packageName
}

//路由协议
private const val CONVERSATION_TYPE = "conversation_type"
/**
 * createChatIntent and parseChatParams share these keys, so changing a value here changes both the
 * writer and the reader at once.
 */
private const val TO_USER_ID = "to_user_id"
private const val DRIVER_USER_ID = "driver_user_id"
private const val CARGO_ID = "cargo_id"
private const val ENTRANCE = "entrance"
private const val CS_SCENE = "cs_scene"
private const val ORDER_ID = "order_id"
private const val KEY_EXT_ACTION = "key_ext_action"
private const val KEY_BACK_TO_ROOT = "key_back_to_root"
private const val KEY_LOCATION_MSG_INFO = "key_locations"
private const val KEY_MISSING_CALL_MSG_ID = "key_missing_call_msg_id"
