// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * CampaignAPI：活动（种子）：{id, title, type: STATIC|LINK, content (STATIC 的 HTML), contentUrl (LINK 的网页)}。
 */
public final class CampaignRoutes {

    private CampaignRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        b.get("v1/campaigns", r -> {
            JsonArray rows = new JsonArray();
            store.all("campaigns").forEach(rows::add);
            return Reply.ok(rows);
        });

        b.get("v1/campaigns/{cid}", r -> {
            JsonObject c = store.get("campaigns", r.pathId("cid"));
            return c == null ? Reply.fail("活动不存在") : Reply.ok(c);
        });
    }
}
