/*
 * Turns a chats scheme URI into an Intent for MessageListActivity, copying the has_todo_user query
 * value onto it as an int extra before ChatIntentBuilder finishes the Intent.
 */
package com.lorvonix.lib.im.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvonix.lib.im.aspect.StatsTrack;
import com.lorvonix.lib.im.aspect.TrackType;
import com.lorvonix.lib.im.ui.chats.MessageListActivity;
import com.lorvonix.lib.scheme.SchemeParser;
import com.lorvonix.lib.util.StringUtil;

public class ChatsParser implements SchemeParser {
    public static final String KEY_HAS_TODO_USER = "has_todo_user";

    @StatsTrack(scene = "visit_route_chats", type = TrackType.COST)
    @Override
    public Intent parse(Context context, Uri uri) {
        // A missing or unparsable parameter is given 0 as the default, so the extra is put on
        // every Intent this method builds.
        int toDo = StringUtil.toInt(uri.getQueryParameter(KEY_HAS_TODO_USER), 0);
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra(KEY_HAS_TODO_USER, toDo);
        return ChatIntentBuilder.get().chats(intent);
    }
}
