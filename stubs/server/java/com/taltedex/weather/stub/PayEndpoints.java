// Stand-in for the member server's VIP shop (app/config/ApiUrls selectCommodityInfomation, orderProduct, queryOrder)
// and the billing behind it: not the real service. The products come from /stub/vip.tsv; an order is the member's
// request to pay an amount, with made-up WeChat Pay fields (no real merchant). An order stays unpaid: only a test's own
// call to pay(orderId) marks it paid. A paid order that covers the product's price grants its VIP days once, as the
// member's "vipExpiry"; the check answers "unpaid" for any other.
package com.taltedex.weather.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PayEndpoints {
    static final String PRODUCTS = "/auth/api/selectCommodityInfomation";
    static final String ORDER = "/auth/api/orderProduct";
    static final String QUERY = "/auth/api/queryOrder";
    private static final List<String[]> PRODUCT_ROWS = AdEndpoints.load("/stub/vip.tsv");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new Gson();

    /** An order: whose, how much (fen), for which product if named, whether paid and whether its VIP was granted. */
    public static final class Order {
        final String mobile;
        final int amount;
        final String productId;
        public volatile boolean paid;
        boolean granted;

        Order(String mobile, int amount, String productId) {
            this.mobile = mobile;
            this.amount = amount;
            this.productId = productId;
        }
    }

    /** The orders by id. */
    public static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();

    private PayEndpoints() {
    }

    /** A test's own paid answer for this order; the app never reaches it. */
    public static void pay(String orderId) {
        ORDERS.get(orderId).paid = true;
    }

    static void handle(HttpExchange ex, String path) throws IOException {
        Map<String, String> params = EncryptedBodies.read(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String mobile = MemberEndpoints.TOKENS.get(params.getOrDefault("access_token", ""));
        Object result = mobile == null ? TaskEndpoints.error("not signed in") : switch (path) {
            case PRODUCTS -> products(params.get("commodityType"));
            case ORDER -> order(mobile, params);
            default -> check(mobile, params);
        };
        WeatherServer.send(ex, 200, EncryptedBodies.answer(GSON.toJson(result)));
    }

    private static Object products(String type) {
        List<Map<String, Object>> products = new ArrayList<>();
        for (String[] row : PRODUCT_ROWS) {
            if (row[1].equals(type)) {
                products.add(Map.of("id", row[0], "title", row[2], "price", Integer.parseInt(row[3]),
                        "days", Integer.parseInt(row[4]), "imageUrl", ""));
            }
        }
        return TaskEndpoints.ok(products);
    }

    private static Object order(String mobile, Map<String, String> params) {
        int amount = Integer.parseInt(params.getOrDefault("amount", "0"));
        String orderId = UUID.randomUUID().toString().replace("-", "");
        ORDERS.put(orderId, new Order(mobile, amount, params.getOrDefault("commodityId", params.get("aliasId"))));
        String nonce = UUID.randomUUID().toString().substring(0, 16);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return TaskEndpoints.ok(Map.of("orderId", orderId, "codeUrl", "weixin://wxpay/bizpayurl?pr=" + orderId,
                "appId", "wx0000000000000000", "partnerId", "1900000000", "prepayId", "wx" + orderId,
                "nonceStr", nonce, "timeStamp", time, "packageValue", "Sign=WXPay",
                "sign", Integer.toHexString((orderId + nonce + time).hashCode())));
    }

    private static synchronized Object check(String mobile, Map<String, String> params) {
        Order order = ORDERS.get(params.getOrDefault("orderId", ""));
        String productId = params.getOrDefault("commodityId", "");
        String[] product = PRODUCT_ROWS.stream()
                .filter(r -> r[0].equals(productId.isEmpty() && order != null ? order.productId : productId))
                .findFirst().orElse(null);
        if (order == null || !order.mobile.equals(mobile) || !order.paid || product == null
                || order.amount < Integer.parseInt(product[3])) {
            return TaskEndpoints.error("订单未支付");
        }
        Map<String, String> member = MemberEndpoints.MEMBERS.get(mobile);
        if (!order.granted) {
            LocalDateTime now = LocalDateTime.now();
            String current = member.get("vipExpiry");
            LocalDateTime from = current == null || LocalDateTime.parse(current, TIME).isBefore(now) ? now : LocalDateTime.parse(current, TIME);
            member.put("vipExpiry", TIME.format(from.plusDays(Integer.parseInt(product[4]))));
            order.granted = true;
        }
        return TaskEndpoints.ok(Map.of("vipExpiry", member.get("vipExpiry")));
    }
}
