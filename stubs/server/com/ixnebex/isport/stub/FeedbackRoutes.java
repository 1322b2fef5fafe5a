// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonObject;

/**
 * FeedbackAPI：意见反馈，存为 feedback {memberId, date, content}。
 */
public final class FeedbackRoutes {

    private FeedbackRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        b.post("v1/feedback", r -> {
            Long memberId = r.lng("memberId");
            String content = r.str("content");
            if (memberId == null || store.get("members", memberId) == null) {
                return Reply.fail("请先登录");
            }
            if (content == null || content.trim().isEmpty()) {
                return Reply.fail("请输入反馈内容");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("memberId", memberId);
            feedback.add("date", r.body.get("date"));
            feedback.addProperty("content", content.trim());
            store.add("feedback", feedback);
            return Reply.ok("提交成功");
        });
    }
}
