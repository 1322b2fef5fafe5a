// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * VenueAPI：场馆列表、筛选、详情、项目日期与规格、收藏、评论。
 * 场馆 {id, venueName, cover, address, longitude, latitude, star, contactPhone, venuePrice, venuePosters,
 * venueServices, venueFeatures, _areaId, _isHot, _projects}；项目 {id, projectName, _sportTypeId, site,
 * projectType: free|sale|vip, _sites: [场地名], _slots: [{start, end (整点), price, stock (无场地项目每段的数量)}]}。
 * 项目日期 projectDates {id, _projectId, projectDate (当天零点), _booked: {规格编号: 已订数量}} 用到时才建，编号不变。
 * 规格编号 = 日期编号 × 10000 + 场地序号 × 100 + 时段序号，订单由它找回日期、场地和时段。
 */
public final class VenueRoutes {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private VenueRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        b.get("venueBaseInfos/v1/filters", r -> Reply.ok(array(store.all("venueFilters"))));

        // 场馆列表：sportTypeId、areaId (本区或其上级)、keyword (名称或地址) 过滤；isHot、hasFree、hasSale 为 true 时过滤；
        // filterId：nearly 按与 latitude/longitude 的距离，hot 热门在前，其余 (recommend) 按星级
        b.get("venueBaseInfos/mobile/v1", r -> {
            Long sportTypeId = r.queryLong("sportTypeId");
            Long areaId = r.queryLong("areaId");
            String keyword = r.query("keyword");
            Double lng = r.query("longitude") == null ? null : Double.valueOf(r.query("longitude"));
            Double lat = r.query("latitude") == null ? null : Double.valueOf(r.query("latitude"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject v : store.all("venues")) {
                if ((sportTypeId == null || hasProject(v, p -> p.get("_sportTypeId").getAsLong() == sportTypeId))
                        && (!Boolean.TRUE.equals(r.queryBool("isHot")) || v.get("_isHot").getAsBoolean())
                        && (!Boolean.TRUE.equals(r.queryBool("hasFree")) || hasProject(v, p -> type(p).equals("free")))
                        && (!Boolean.TRUE.equals(r.queryBool("hasSale")) || hasProject(v, p -> type(p).equals("sale")))
                        && (areaId == null || inArea(store, v.get("_areaId").getAsLong(), areaId))
                        && (keyword == null || keyword.isEmpty() || text(v, "venueName").contains(keyword)
                        || text(v, "address").contains(keyword))) {
                    found.add(venue(store, v, lat, lng));
                }
            }
            Comparator<JsonObject> byStar = Comparator.comparing(v -> -v.get("star").getAsInt());
            String filter = r.query("filterId");
            if ("nearly".equals(filter) && lat != null && lng != null) {
                found.sort(Comparator.comparing(v -> v.get("_meters").getAsDouble()));
            } else if ("hot".equals(filter)) {
                found.sort(Comparator.<JsonObject, Boolean>comparing(v -> !v.get("_isHot").getAsBoolean()).thenComparing(byStar));
            } else {
                found.sort(byStar);
            }
            return Reply.page(r, found);
        });

        b.get("venueBaseInfos/mobile/v1/{id}", r -> {
            JsonObject v = store.get("venues", r.pathId("id"));
            return v == null ? Reply.fail("场馆不存在") : Reply.ok(venue(store, v, null, null));
        });

        // 项目的日期：今天起 7 天，stock 为当天还能订的数量
        b.get("venueProjects/mobile/v1/{id}", r -> {
            JsonObject project = project(store, r.pathId("id"));
            if (project == null) {
                return Reply.fail("项目不存在");
            }
            JsonArray rows = new JsonArray();
            for (int i = 0; i < 7; i++) {
                Calendar day = today();
                day.add(Calendar.DAY_OF_MONTH, i);
                JsonObject date = date(store, project, day.getTimeInMillis(), true);
                JsonObject s = new JsonObject();
                s.add("id", date.get("id"));
                s.add("projectDate", date.get("projectDate"));
                s.addProperty("weekName", i == 0 ? "今天" : WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
                s.addProperty("stock", stock(project, date, day.getTimeInMillis()));
                s.addProperty("selected", false);
                rows.add(s);
            }
            return Reply.ok(rows);
        });

        // 一天的规格：每个时段一行，每行按场地顺序每个场地一格 (无场地项目只有一格)
        Backend.Handler specifications = r -> {
            JsonObject date = store.get("projectDates", r.pathId("id"));
            if (date == null) {
                return Reply.fail("项目日期不存在");
            }
            JsonObject project = project(store, date.get("_projectId").getAsLong());
            long venueId = venueOf(store, project).get("id").getAsLong();
            long projectId = project.get("id").getAsLong();
            JsonArray sites = new JsonArray();
            for (int i = 0; i < siteCount(project) && project.get("site").getAsBoolean(); i++) {
                JsonObject site = new JsonObject();
                site.addProperty("id", projectId * 100 + i + 1);
                site.addProperty("siteNo", String.valueOf(i + 1));
                site.addProperty("siteName", project.getAsJsonArray("_sites").get(i).getAsString());
                site.addProperty("sportTypeDictId", project.get("_sportTypeId").getAsString());
                site.addProperty("venueBaseInfoId", String.valueOf(venueId));
                site.addProperty("remark", "");
                sites.add(site);
            }
            JsonArray rows = new JsonArray();
            JsonArray slots = project.getAsJsonArray("_slots");
            for (int slot = 0; slot < slots.size(); slot++) {
                JsonObject s = slots.get(slot).getAsJsonObject();
                JsonObject block = new JsonObject();
                block.addProperty("id", projectId * 100 + slot + 1);
                block.add("startTimeSlot", s.get("start"));
                block.add("endTimeSlot", s.get("end"));
                block.addProperty("startTimeSlotString", String.format("%02d:00", s.get("start").getAsInt()));
                block.addProperty("endTimeSlotString", String.format("%02d:00", s.get("end").getAsInt()));
                block.add("sportTypeDictId", project.get("_sportTypeId"));
                block.addProperty("venueBaseInfoId", venueId);
                JsonArray cells = new JsonArray();
                for (int site = 0; site < siteCount(project); site++) {
                    int left = left(project, date, site, slot);
                    JsonObject cell = new JsonObject();
                    cell.addProperty("id", specId(date, site, slot));
                    if (project.get("site").getAsBoolean()) {
                        cell.addProperty("venueSiteID", projectId * 100 + site + 1);
                    }
                    cell.addProperty("timeSplotID", projectId * 100 + slot + 1);
                    cell.add("price", s.get("price"));
                    cell.addProperty("venueProjectSiteStatus", past(date, s) ? "unUse" : left > 0 ? "canUse" : "used");
                    cell.addProperty("stock", left);
                    cell.addProperty("quantity", 0);
                    cells.add(cell);
                }
                JsonObject row = new JsonObject();
                row.add("timeSlotBlock", block);
                row.add("venueSpecificationBlockList", cells);
                rows.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("venueProjectDateID", date.get("id"));
            answer.add("venueSiteBlockList", sites);
            answer.add("timeSlotRowBlockList", rows);
            return Reply.ok(answer);
        };
        b.get("venueProjects/v1/specificationsHasSite/venueProjectDate/{id}", specifications);
        b.get("venueProjects/v1/specificationsNoSite/venueProjectDate/{id}", specifications);

        // 收藏开关
        b.post("venueBaseInfos/v1/venue/{id}/collect", r -> {
            long venueId = r.pathId("id");
            Long memberId = r.lng("memberId");
            if (store.get("venues", venueId) == null) {
                return Reply.fail("场馆不存在");
            }
            if (memberId == null || store.get("members", memberId) == null) {
                return Reply.fail("请先登录");
            }
            return Reply.ok(store.toggleCollection(memberId, "VENUE", venueId) ? "收藏成功" : "已取消收藏");
        });

        b.get("venueBaseInfos/v1/venue/collected", r -> {
            Long memberId = r.queryLong("memberId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.collections(memberId, "VENUE")) {
                JsonObject v = store.get("venues", c.get("targetId").getAsLong());
                if (v != null) {
                    rows.add(venue(store, v, null, null));
                }
            }
            return Reply.page(r, rows);
        });

        b.get("venueBaseInfos/v1/venue/{id}/comments", r -> Reply.page(r, comments(store, r.pathId("id"))));
    }

    /** 发给 App 的场馆：加上 hasFree、hasSale、sportTypes、saleLeft、venueProjects、最近 3 条评论，有坐标时加 distance。 */
    static JsonObject venue(Store store, JsonObject v, Double lat, Double lng) {
        JsonObject o = v.deepCopy();
        o.addProperty("hasFree", hasProject(v, p -> type(p).equals("free")));
        o.addProperty("hasSale", hasProject(v, p -> type(p).equals("sale")));
        JsonArray sportTypes = new JsonArray();
        JsonArray projects = new JsonArray();
        int saleLeft = 0;
        for (JsonElement e : v.getAsJsonArray("_projects")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject out = project(store, p);
            projects.add(out);
            if (!sportTypes.contains(out.get("sportType"))) {
                sportTypes.add(out.get("sportType"));
            }
            for (int i = 0; i < 7 && !type(p).equals("vip"); i++) {
                Calendar day = today();
                day.add(Calendar.DAY_OF_MONTH, i);
                saleLeft += stock(p, date(store, p, day.getTimeInMillis(), false), day.getTimeInMillis());
            }
        }
        o.add("sportTypes", sportTypes);
        o.add("venueProjects", projects);
        o.addProperty("saleLeft", saleLeft);
        List<JsonObject> comments = comments(store, v.get("id").getAsLong());
        o.add("comments", array(comments.subList(0, Math.min(3, comments.size()))));
        if (lat != null && lng != null) {
            double meters = meters(lat, lng, v.get("latitude").getAsDouble(), v.get("longitude").getAsDouble());
            o.addProperty("_meters", meters);
            o.addProperty("distance", String.format("%.1fkm", meters / 1000));
        }
        return o;
    }

    /** 发给 App 的项目 {id, projectName, sportType, site, projectType}。 */
    static JsonObject project(Store store, JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("id", p.get("id"));
        o.add("projectName", p.get("projectName"));
        o.add("sportType", store.get("sportTypes", p.get("_sportTypeId").getAsLong()));
        o.add("site", p.get("site"));
        o.add("projectType", p.get("projectType"));
        return o;
    }

    /** 编号为 id 的项目（存储里的），没有时为 null。 */
    static JsonObject project(Store store, long id) {
        for (JsonObject v : store.all("venues")) {
            for (JsonElement p : v.getAsJsonArray("_projects")) {
                if (p.getAsJsonObject().get("id").getAsLong() == id) {
                    return p.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static JsonObject venueOf(Store store, JsonObject project) {
        return store.find("venues", v -> v.getAsJsonArray("_projects").contains(project));
    }

    /** 项目某天的日期记录；create 为 false 且还没有时为 null。 */
    static JsonObject date(Store store, JsonObject project, long day, boolean create) {
        long projectId = project.get("id").getAsLong();
        JsonObject date = store.find("projectDates", d -> d.get("_projectId").getAsLong() == projectId
                && d.get("projectDate").getAsLong() == day);
        if (date == null && create) {
            date = new JsonObject();
            date.addProperty("_projectId", projectId);
            date.addProperty("projectDate", day);
            date.add("_booked", new JsonObject());
            store.add("projectDates", date);
        }
        return date;
    }

    static int siteCount(JsonObject project) {
        return project.get("site").getAsBoolean() ? project.getAsJsonArray("_sites").size() : 1;
    }

    static long specId(JsonObject date, int site, int slot) {
        return date.get("id").getAsLong() * 10000 + site * 100 + slot;
    }

    /** 时段已开始 (不能再订)。 */
    static boolean past(JsonObject date, JsonObject slot) {
        return date.get("projectDate").getAsLong() + slot.get("start").getAsLong() * 3600_000 <= Store.now();
    }

    /** 规格还能订的数量 (不看时间)：有场地时每格 1 个，无场地时为时段的 stock，减去已订。date 可为 null (没人订过)。 */
    static int left(JsonObject project, JsonObject date, int site, int slot) {
        JsonObject s = project.getAsJsonArray("_slots").get(slot).getAsJsonObject();
        int capacity = project.get("site").getAsBoolean() ? 1 : s.get("stock").getAsInt();
        JsonElement booked = date == null ? null : date.getAsJsonObject("_booked").get(String.valueOf(specId(date, site, slot)));
        return capacity - (booked == null ? 0 : booked.getAsInt());
    }

    /** 订出或退回 quantity 个 (负数为退回)。 */
    static void book(JsonObject date, long specId, int quantity) {
        JsonObject booked = date.getAsJsonObject("_booked");
        String key = String.valueOf(specId);
        booked.addProperty(key, (booked.has(key) ? booked.get(key).getAsInt() : 0) + quantity);
    }

    /** 项目某天还能订的数量 (未开始的时段)。 */
    static int stock(JsonObject project, JsonObject date, long day) {
        JsonArray slots = project.getAsJsonArray("_slots");
        int stock = 0;
        for (int slot = 0; slot < slots.size(); slot++) {
            if (day + slots.get(slot).getAsJsonObject().get("start").getAsLong() * 3600_000 > Store.now()) {
                for (int site = 0; site < siteCount(project); site++) {
                    stock += Math.max(0, left(project, date, site, slot));
                }
            }
        }
        return stock;
    }

    static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** 场馆的评论，新的在前。 */
    static List<JsonObject> comments(Store store, long venueId) {
        List<JsonObject> found = store.filter("comments", c -> "VENUES".equals(text(c, "type"))
                && c.get("venueBaseInfoId").getAsLong() == venueId);
        found.sort(Comparator.comparing(c -> -c.get("createDate").getAsLong()));
        return found;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static boolean hasProject(JsonObject venue, Predicate<JsonObject> cond) {
        for (JsonElement p : venue.getAsJsonArray("_projects")) {
            if (cond.test(p.getAsJsonObject())) {
                return true;
            }
        }
        return false;
    }

    private static String type(JsonObject project) {
        return project.get("projectType").getAsString();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static boolean inArea(Store store, long venueAreaId, long areaId) {
        JsonObject area = store.get("areas", venueAreaId);
        return venueAreaId == areaId || area != null && area.has("parentId") && area.get("parentId").getAsLong() == areaId;
    }

    /** 两点间的大圆距离 (米)。 */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return MomentRoutes.EARTH_RADIUS_M * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
