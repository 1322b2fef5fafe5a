// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * RankAPI：排行榜（种子）。rankSubjects {id, name, description, cover}；
 * rankTerms {id, _subjectId, term}；ranks {id, _termId, title, summary, cover, order}。
 */
public final class RankRoutes {

    private RankRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        b.get("v1/subjects", r -> {
            JsonArray rows = new JsonArray();
            store.all("rankSubjects").forEach(rows::add);
            return Reply.ok(rows);
        });

        // 某项目的排期，新的在前
        b.get("v1/subjects/{sid}/terms", r -> {
            long sid = r.pathId("sid");
            if (store.get("rankSubjects", sid) == null) {
                return Reply.fail("排行项目不存在");
            }
            List<JsonObject> terms = store.filter("rankTerms", t -> t.get("_subjectId").getAsLong() == sid);
            terms.sort(Comparator.comparing((JsonObject t) -> t.get("id").getAsLong()).reversed());
            return Reply.page(r, terms);
        });

        // 某排期的排行，按名次
        b.get("v1/subjects/{sid}/terms/{tid}/ranks", r -> {
            long sid = r.pathId("sid");
            long tid = r.pathId("tid");
            JsonObject term = store.get("rankTerms", tid);
            if (term == null || term.get("_subjectId").getAsLong() != sid) {
                return Reply.fail("排期不存在");
            }
            List<JsonObject> ranks = store.filter("ranks", k -> k.get("_termId").getAsLong() == tid);
            ranks.sort(Comparator.comparing((JsonObject k) -> k.get("order").getAsInt()));
            JsonArray rows = new JsonArray();
            ranks.forEach(rows::add);
            return Reply.ok(rows);
        });
    }
}
