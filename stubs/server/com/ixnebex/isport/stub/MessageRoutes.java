// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonObject;

/**
 * MessageAPI：站内消息。消息只由服务器事件产生（注册、约战、战队申请、订单），见 send。
 */
public final class MessageRoutes {

    private MessageRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();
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
