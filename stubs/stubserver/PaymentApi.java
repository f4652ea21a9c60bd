// Part of the stand-in for the app's own server (see StubServer): member products and pre-orders.
// The payment providers never confirm an order here, so every order stays unpaid and no one
// becomes a member through it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

final class PaymentApi {
    private PaymentApi() {
    }

    private static JsonObject product(long id, String name, long price, String duration, boolean recommend) {
        JsonObject p = new JsonObject();
        p.addProperty("ProductId", id);
        p.addProperty("ProductName", name);
        p.addProperty("Price", price);
        p.addProperty("OriginalPrice", price);
        p.addProperty("DurationText", duration);
        p.addProperty("VipLevelName", "高级会员");
        p.addProperty("IsLifetime", duration.isEmpty());
        p.addProperty("IsRecommend", recommend);
        p.addProperty("Sort", (int) id);
        return p;
    }

    /** A new order for the product the app names; refused for an unknown product. */
    private static JsonObject order(StubServer s, StubServer.Req req, String provider) throws StubServer.Fail {
        long productId = req.param().has("ProductId") ? req.param().get("ProductId").getAsLong() : -1;
        for (JsonObject p : s.store.table("member_products")) {
            if (p.get("ProductId").getAsLong() != productId) continue;
            JsonObject o = new JsonObject();
            o.addProperty("OrderNo", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("ProductId", productId);
            o.addProperty("Price", p.get("Price").getAsLong());
            o.addProperty("Provider", provider);
            o.addProperty("Paid", false);
            o.addProperty("Token", req.token());
            s.store.table("member_orders").add(o);
            return o;
        }
        throw new StubServer.Fail("Fail", "会员商品不存在");
    }

    static void register(StubServer s) {
        // The products the server sells (server-side settings).
        s.store.table("member_products").add(product(1, "月度会员", 1200, "1个月", false));
        s.store.table("member_products").add(product(2, "年度会员", 6800, "12个月", true));
        s.store.table("member_products").add(product(3, "永久会员", 12800, "", false));

        s.route("/payment/member_products", req -> {
            JsonObject rsp = new JsonObject();
            rsp.add("Levels", new JsonArray());
            rsp.add("BenefitRows", new JsonArray());
            JsonArray products = new JsonArray();
            for (JsonObject p : s.store.table("member_products")) products.add(p);
            rsp.add("Products", products);
            return rsp;
        });
        s.route("/payment/wechat/member_pre_order", req -> {
            JsonObject o = order(s, req, "wechat");
            JsonObject rsp = new JsonObject();
            rsp.addProperty("SpBillNo", o.get("OrderNo").getAsString());
            rsp.addProperty("PrepayId", "wx" + o.get("OrderNo").getAsString());
            // Appid, PartnerId and Sign are left empty in this stub, while WeChat Pay's app
            // payment needs the app id, merchant id and a signature to open payment, so a payment
            // request built from this answer is refused.
            rsp.addProperty("Appid", "");
            rsp.addProperty("PartnerId", "");
            rsp.addProperty("Package", "Sign=WXPay");
            rsp.addProperty("NonceStr", UUID.randomUUID().toString().replace("-", ""));
            rsp.addProperty("TimeStamp", Long.toString(System.currentTimeMillis() / 1000));
            rsp.addProperty("Sign", "");
            rsp.addProperty("Price", o.get("Price").getAsLong());
            return rsp;
        });
        s.route("/payment/alipay/member_pre_order", req -> {
            JsonObject o = order(s, req, "alipay");
            JsonObject rsp = new JsonObject();
            rsp.addProperty("OutTradeNo", o.get("OrderNo").getAsString());
            rsp.addProperty("OrderString", "out_trade_no=" + o.get("OrderNo").getAsString()
                    + "&total_amount=" + o.get("Price").getAsLong() / 100.0);
            rsp.addProperty("Price", o.get("Price").getAsLong());
            return rsp;
        });
    }
}
