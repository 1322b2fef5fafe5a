// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * CardAPI：会员卡。卡 {id, vipCardNo, _ownerId, _venueId, grantTime, expiredTime, cardType: year,
 * cardStatus: normal|expired|disabled}；过了 expiredTime 的卡读出时改为 expired。
 */
public final class CardRoutes {

    private static final long YEAR = 365 * 24 * 3600_000L;

    private CardRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        // 绑定：卡号在该场馆还没人绑定过
        b.post("venueVipCardApis/v1/mobile/binding", r -> {
            String no = r.str("vipCardNo");
            Long ownerId = r.lng("ownerID");
            Long venueId = r.lng("venueBaseInfoID");
            if (no == null || no.trim().isEmpty()) {
                return Reply.fail("请输入有效的卡号");
            }
            if (ownerId == null || store.get("members", ownerId) == null) {
                return Reply.fail("用户不存在");
            }
            if (venueId == null || store.get("venues", venueId) == null) {
                return Reply.fail("场馆不存在");
            }
            if (store.find("cards", c -> c.get("vipCardNo").getAsString().equals(no.trim())
                    && c.get("_venueId").getAsLong() == venueId) != null) {
                return Reply.fail("该会员卡已被绑定");
            }
            JsonObject card = new JsonObject();
            card.addProperty("vipCardNo", no.trim());
            card.addProperty("_ownerId", ownerId);
            card.addProperty("_venueId", venueId);
            card.addProperty("grantTime", Store.now());
            card.addProperty("expiredTime", Store.now() + YEAR);
            card.addProperty("cardType", "year");
            card.addProperty("cardStatus", "normal");
            store.add("cards", card);
            return Reply.ok("绑定会员卡成功");
        });

        b.get("venueVipCardApis/v1/mobile/myVipCard/{ownerId}", r -> {
            long ownerId = r.pathId("ownerId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.filter("cards", c -> c.get("_ownerId").getAsLong() == ownerId)) {
                expire(c);
                JsonObject card = c.deepCopy();
                JsonObject venue = new JsonObject();
                JsonObject v = store.get("venues", c.get("_venueId").getAsLong());
                for (String k : new String[]{"id", "venueName", "address"}) {
                    venue.add(k, v.get(k));
                }
                card.add("venueBaseInfo", venue);
                card.add("owner", UserRoutes.summary(store, ownerId));
                card.add("ownerName", card.getAsJsonObject("owner").get("realName"));
                rows.add(card);
            }
            return Reply.page(r, rows);
        });
    }

    /** 会员在该场馆的有效 (normal) 卡，没有时为 null。 */
    static JsonObject validCard(Store store, long memberId, long venueId) {
        for (JsonObject c : store.filter("cards", c -> c.get("_ownerId").getAsLong() == memberId
                && c.get("_venueId").getAsLong() == venueId)) {
            expire(c);
            if (c.get("cardStatus").getAsString().equals("normal")) {
                return c;
            }
        }
        return null;
    }

    private static void expire(JsonObject card) {
        if (card.get("expiredTime").getAsLong() < Store.now() && card.get("cardStatus").getAsString().equals("normal")) {
            card.addProperty("cardStatus", "expired");
        }
    }
}
