// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * OrderAPI：订单、支付、退订、评价。
 * 订单 {id, sn, fee, createDate, useDate, orderStatus, orderStatusName, consumptionVerificationCode, commented,
 * venueBaseInfo, venueProject, cartItems, _memberId, _dateId}；支付 payments {id, _orderId, sn, expire, _done}。
 * 支付宝没有真的商户：启动时生成一把 RSA 私钥，和商户号、账号一起 Base64 后发给 App (key 是私钥 Base64 文本的 Base64)。
 */
public final class OrderRoutes {

    private static final String[][] STATUSES = {{"unpaid", "待付款"}, {"paid", "已支付"}, {"used", "已使用"},
            {"canceled", "已取消"}, {"unsubscribed", "已退订"}, {"expired", "已过期"}};
    private static final String[][] TIME_TYPES = {{"all", "全部"}, {"today", "今天"}, {"week", "近一周"},
            {"month", "近一个月"}, {"threeMonths", "近三个月"}};
    private static final long DAY = 24 * 3600_000L;

    private static final String KEY;
    private static final String PARTNER = base64("2088000000000001");
    private static final String SELLER = base64("pay@isport.example.com");

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KEY = base64(Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Random RANDOM = new Random();

    private OrderRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        b.get("venueSiteOrders/v1/filters", r -> keys(STATUSES));
        b.get("venueSiteOrders/v1/timeTypes", r -> keys(TIME_TYPES));

        // 下单：规格须属于该项目的同一天、尚未开始且够数；会员卡项目要有该场馆有效的卡。费用按服务器价格算，
        // 为 0 或会员卡预订时直接为已支付
        b.post("venueSiteOrders/v1", r -> {
            Long memberId = r.lng("memberId");
            JsonObject project = VenueRoutes.project(store, r.lng("venueProjectId") == null ? -1 : r.lng("venueProjectId"));
            JsonArray items = r.body.getAsJsonArray("cartItems");
            if (memberId == null || store.get("members", memberId) == null) {
                return Reply.fail("请先登录");
            }
            if (project == null || items == null || items.size() == 0) {
                return Reply.fail("未选择商品");
            }
            JsonObject venue = VenueRoutes.venueOf(store, project);
            boolean vip = project.get("projectType").getAsString().equals("vip");
            if (vip && CardRoutes.validCard(store, memberId, venue.get("id").getAsLong()) == null) {
                return Reply.fail("您在该场馆没有有效的会员卡");
            }
            JsonObject date = null;
            JsonArray cart = new JsonArray();
            double fee = 0;
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                long specId = item.get("specificationId").getAsLong();
                int quantity = item.get("quantity").getAsInt();
                JsonObject d = store.get("projectDates", specId / 10000);
                int site = (int) (specId % 10000 / 100);
                int slot = (int) (specId % 100);
                if (d == null || d.get("_projectId").getAsLong() != project.get("id").getAsLong() || date != null && d != date
                        || site >= VenueRoutes.siteCount(project) || slot >= project.getAsJsonArray("_slots").size()) {
                    return Reply.fail("商品不存在");
                }
                date = d;
                JsonObject s = project.getAsJsonArray("_slots").get(slot).getAsJsonObject();
                String reserve = String.format("%02d:00-%02d:00", s.get("start").getAsInt(), s.get("end").getAsInt());
                if (quantity <= 0 || VenueRoutes.past(date, s) || VenueRoutes.left(project, date, site, slot) < quantity) {
                    return Reply.fail(reserve + " 已不可预订，请重新选择");
                }
                fee += s.get("price").getAsDouble() * quantity;
                JsonObject c = new JsonObject();
                c.addProperty("specificationId", specId);
                c.addProperty("quantity", quantity);
                c.add("price", s.get("price"));
                if (project.get("site").getAsBoolean()) {
                    c.add("siteName", project.getAsJsonArray("_sites").get(site));
                }
                c.addProperty("reserveDate", reserve);
                cart.add(c);
            }
            for (JsonElement c : cart) {
                VenueRoutes.book(date, c.getAsJsonObject().get("specificationId").getAsLong(), c.getAsJsonObject().get("quantity").getAsInt());
            }
            JsonObject order = new JsonObject();
            order.addProperty("fee", fee);
            order.addProperty("createDate", Store.now());
            order.add("useDate", date.get("projectDate"));
            order.addProperty("consumptionVerificationCode", String.format("%08d", RANDOM.nextInt(100_000_000)));
            order.addProperty("commented", false);
            JsonObject venueInfo = new JsonObject();
            for (String k : new String[]{"id", "venueName", "address"}) {
                venueInfo.add(k, venue.get(k));
            }
            order.add("venueBaseInfo", venueInfo);
            order.add("venueProject", VenueRoutes.project(store, project));
            order.add("cartItems", cart);
            order.addProperty("_memberId", memberId);
            order.add("_dateId", date.get("id"));
            status(order, fee == 0 || vip ? "paid" : "unpaid");
            store.add("orders", order);
            order.addProperty("sn", String.format("%tY%<tm%<td%05d", Store.now(), order.get("id").getAsLong()));
            notify(store, order, "订单已提交");
            return Reply.ok("订单提交成功", order);
        });

        b.post("venueSiteOrders/v1/cancel", r -> {
            JsonObject order = order(store, r.lng("id"));
            if (order == null || !is(order, "unpaid")) {
                return Reply.fail("只能取消未付款的订单");
            }
            release(store, order);
            status(order, "canceled");
            notify(store, order, "订单已取消");
            return Reply.ok("订单已取消", order);
        });

        b.post("venueSiteOrders/v1/unsubscribe", r -> {
            JsonObject order = order(store, r.lng("id"));
            if (order == null || !is(order, "paid")) {
                return Reply.fail("只能退订已支付且未使用的订单");
            }
            release(store, order);
            status(order, "unsubscribed");
            notify(store, order, "订单已退订，款项将原路退回");
            return Reply.ok("退订成功", order);
        });

        // 支付：未付款订单取一笔 30 分钟内有效的待支付记录 (有就沿用)
        b.post("venueSiteOrders/v1/payment", r -> {
            JsonObject order = order(store, r.lng("id"));
            if (order == null || !is(order, "unpaid") || !Long.valueOf(order.get("_memberId").getAsLong()).equals(r.lng("memberId"))) {
                return Reply.fail("订单不能支付");
            }
            JsonObject payment = store.find("payments", p -> p.get("_orderId").equals(order.get("id"))
                    && !p.get("_done").getAsBoolean() && p.get("expire").getAsLong() > Store.now());
            if (payment == null) {
                payment = new JsonObject();
                payment.add("_orderId", order.get("id"));
                payment.add("sn", order.get("sn"));
                payment.addProperty("expire", Store.now() + 30 * 60_000);
                payment.addProperty("_done", false);
                store.add("payments", payment);
            }
            JsonObject rows = new JsonObject();
            rows.add("paymentId", payment.get("id"));
            rows.add("sn", payment.get("sn"));
            rows.addProperty("key", KEY);
            rows.addProperty("seller", SELLER);
            rows.addProperty("partner", PARTNER);
            rows.add("expire", payment.get("expire"));
            return Reply.ok(rows);
        });

        // 支付宝付款后的通知：订单变为已支付 (重复通知无妨)
        b.post("venueSiteOrders/v1/notify/{paymentId}", r -> {
            JsonObject payment = store.get("payments", r.pathId("paymentId"));
            JsonObject order = payment == null ? null : order(store, payment.get("_orderId").getAsLong());
            if (order == null || !is(order, "unpaid") && !is(order, "paid")) {
                return Reply.fail("支付记录无效");
            }
            payment.addProperty("_done", true);
            if (is(order, "unpaid")) {
                status(order, "paid");
                notify(store, order, "订单已支付");
            }
            return Reply.ok("支付成功");
        });

        // 评价已使用的订单：建一条场馆评论，场馆星级改为评论星级的平均
        b.post("venueSiteOrders/v1/{id}/comments", r -> {
            JsonObject order = order(store, r.pathId("id"));
            String content = r.str("content");
            Long star = r.lng("star");
            if (order == null || !is(order, "used") || order.get("commented").getAsBoolean()) {
                return Reply.fail("只能评价已使用且未评价的订单");
            }
            if (content == null || content.trim().isEmpty() || star == null || star < 1 || star > 5) {
                return Reply.fail("请输入评论内容和 1-5 星");
            }
            long venueId = order.getAsJsonObject("venueBaseInfo").get("id").getAsLong();
            JsonObject comment = new JsonObject();
            comment.add("member", UserRoutes.summary(store, order.get("_memberId").getAsLong()));
            comment.addProperty("commentsInfo", content.trim());
            comment.addProperty("star", star);
            comment.addProperty("createDate", Store.now());
            comment.addProperty("type", "VENUES");
            comment.addProperty("venueBaseInfoId", venueId);
            store.add("comments", comment);
            order.addProperty("commented", true);
            List<JsonObject> comments = VenueRoutes.comments(store, venueId);
            store.get("venues", venueId).addProperty("star",
                    Math.round(comments.stream().mapToInt(c -> c.get("star").getAsInt()).average().orElse(0)));
            return Reply.ok("评价成功");
        });

        b.get("venueSiteOrders/v1/{id}", r -> {
            JsonObject order = order(store, r.pathId("id"));
            return order == null ? Reply.fail("订单不存在") : Reply.ok(order);
        });

        // 我的订单：sportTypeId、orderStatus 过滤，timeType 按下单时间，新的在前
        b.get("venueSiteOrders/v1", r -> {
            Long memberId = r.queryLong("memberId");
            Long sportTypeId = r.queryLong("sportTypeId");
            String status = r.query("orderStatus");
            long since = since(r.query("timeType"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : store.all("orders")) {
                expire(o);
                if (memberId != null && o.get("_memberId").getAsLong() == memberId
                        && (sportTypeId == null || o.getAsJsonObject("venueProject").getAsJsonObject("sportType").get("id").getAsLong() == sportTypeId)
                        && (status == null || is(o, status)) && o.get("createDate").getAsLong() >= since) {
                    found.add(o);
                }
            }
            found.sort(Comparator.comparing(o -> -o.get("id").getAsLong()));
            return Reply.page(r, found);
        });
    }

    private static JsonObject order(Store store, Long id) {
        JsonObject order = id == null ? null : store.get("orders", id);
        if (order != null) {
            expire(order);
        }
        return order;
    }

    /** 使用日已过：已支付的订单变为已使用，未付款的变为已过期。 */
    private static void expire(JsonObject order) {
        if (order.get("useDate").getAsLong() + DAY <= Store.now()) {
            if (is(order, "paid")) {
                status(order, "used");
            } else if (is(order, "unpaid")) {
                status(order, "expired");
            }
        }
    }

    private static boolean is(JsonObject order, String status) {
        return order.get("orderStatus").getAsString().equals(status);
    }

    private static void status(JsonObject order, String status) {
        order.addProperty("orderStatus", status);
        for (String[] s : STATUSES) {
            if (s[0].equals(status)) {
                order.addProperty("orderStatusName", s[1]);
            }
        }
    }

    private static void release(Store store, JsonObject order) {
        JsonObject date = store.get("projectDates", order.get("_dateId").getAsLong());
        for (JsonElement c : order.getAsJsonArray("cartItems")) {
            VenueRoutes.book(date, c.getAsJsonObject().get("specificationId").getAsLong(), -c.getAsJsonObject().get("quantity").getAsInt());
        }
    }

    private static void notify(Store store, JsonObject order, String subject) {
        MessageRoutes.send(store, order.get("_memberId").getAsLong(), null, "ORDER", subject,
                String.format("订单 %s（%s %s）%s。", order.get("sn").getAsString(),
                        order.getAsJsonObject("venueBaseInfo").get("venueName").getAsString(),
                        order.getAsJsonObject("venueProject").get("projectName").getAsString(), subject),
                order.get("id").getAsLong());
    }

    private static long since(String timeType) {
        Calendar c = VenueRoutes.today();
        if ("today".equals(timeType)) {
            return c.getTimeInMillis();
        }
        int days = "week".equals(timeType) ? 7 : "month".equals(timeType) ? 30 : "threeMonths".equals(timeType) ? 90 : -1;
        return days < 0 ? Long.MIN_VALUE : Store.now() - days * DAY;
    }

    private static JsonObject keys(String[][] keys) {
        JsonArray rows = new JsonArray();
        for (String[] k : keys) {
            JsonObject o = new JsonObject();
            o.addProperty("key", k[0]);
            o.addProperty("name", k[1]);
            rows.add(o);
        }
        return Reply.ok(rows);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
