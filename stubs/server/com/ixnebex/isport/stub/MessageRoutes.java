// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

/**
 * MessageAPI：站内消息。消息只由服务器事件产生（注册、约战、战队申请、订单），见 send。
 */
public final class MessageRoutes {

    private MessageRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        // 按收件人、发件人、类别过滤，新的在前
        b.get("v1/messages", r -> {
            Long receiver = r.queryLong("receiver");
            Long sender = r.queryLong("sender");
            String category = r.query("messageCategory");
            List<JsonObject> found = store.filter("messages", m ->
                    (receiver == null || receiver == m.getAsJsonObject("receiver").get("id").getAsLong())
                    && (sender == null || (m.has("sender") && sender == m.getAsJsonObject("sender").get("id").getAsLong()))
                    && (category == null || category.equals(m.get("messageCategory").getAsString())));
            Collections.reverse(found);
            return Reply.page(r, found);
        });

        // 打开即为已读
        b.get("v1/messages/{mid}", r -> {
            JsonObject m = store.get("messages", r.pathId("mid"));
            if (m == null) {
                return Reply.fail("消息不存在");
            }
            m.addProperty("receiverRead", true);
            return Reply.ok(m);
        });
    }

    /** 给 receiverId 发一条消息；senderId 为 null 时是系统消息。category: NOTICE|NEWS|ANNOUNCEMENT|ASKLEAVE|DARE|ORDER。 */
    public static JsonObject send(Store store, long receiverId, Long senderId, String category, String subject, String body, Long transferId) {
        JsonObject m = new JsonObject();
        m.addProperty("subject", subject);
        m.addProperty("body", body);
        if (senderId != null) {
            m.add("sender", UserRoutes.summary(store, senderId));
        }
        m.add("receiver", UserRoutes.summary(store, receiverId));
        m.addProperty("receiverRead", false);
        m.addProperty("isAdjust", false);
        m.addProperty("createDate", Store.now());
        m.addProperty("messageCategory", category);
        if (transferId != null) {
            m.addProperty("transferId", transferId);
        }
        return store.add("messages", m);
    }
}
