/* Stand-in for the app's backend (see Main): temples, temple services ("foshi", grouped in sets the app calls tags),
   dharma assemblies ("fahui"), wish packages, orders and the merit cart. Temples, sets, services with their specs,
   prices (fen), stock and postscript fields, assemblies and wishes come from data.json; orders and carts are state.
   Orders are made by the pay host's JSON call (POST order/genOrder, as FoshiTogetherActivity sends it), by the service
   form page (Pages: foshi/addition) or from the cart page; a priced order is unpaid until paid, and unpaid orders are
   cancelled after data.json's order_pay_minutes. Payment is billing: PayFoshi / PayOrder / PayTempleEvent answer the
   link that starts the Alipay or WeChat Pay SDK (chanzai://alipay?order=... or chanzai://wxpay?..., which the app's
   JsBridge hands to AliPayEntry / WeixinPayEntry); those SDKs' stand-ins answer cancelled, so no order is ever paid here.
   A free order (price 0) needs no payment and is in progress at once. Each order leaves a message for its owner that
   opens the order list (chanzai://order).
   JSON calls of the pay host: POST order/genOrder -> {"orderId","orderNo"}; POST cart/addCommodity -> {"code":0,"sum"};
   GET or POST cart/sum -> {"sum"} (the session: "sid" in the body or the header). */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserRequest;
import com.dallenia.basic.UserResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

final class TempleArea implements Area {

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Server server;
    private Content content;

    /** Gives the area its server (other areas use it this way for its messages). */
    void attach(Server s) {
        server = s;
        content = Content.of(s);
    }

    @Override
    public void register(Registry r) {
        attach(r.server());
        r.command(APP_COMMAND.GetTemple, this::getTemple);
        r.command(APP_COMMAND.GetFahui, this::getFahui);
        r.command(APP_COMMAND.GetFoshiSet, c -> foshiSet(c, c.body(UserRequest.GetFoshiSetReq.parser()).getTagId()));
        r.command(APP_COMMAND.GetTempleEvent, c -> foshiSet(c, c.body(UserRequest.GetTempleEventReq.parser()).getEventId()));
        r.command(APP_COMMAND.GetFoshi, this::getFoshi);
        r.command(APP_COMMAND.GetTempleEventItems, this::getEventItems);
        r.command(APP_COMMAND.GetWish2, c -> wish(c, c.body(UserRequest.GetWish2Req.parser()).getTagId()));
        r.command(APP_COMMAND.GetWish, c -> wish(c, c.body(UserRequest.GetWishReq.parser()).getWishId()));
        r.command(APP_COMMAND.PayFoshi, this::payFoshi);
        r.command(APP_COMMAND.PayTempleEvent, this::payFoshi);
        r.command(APP_COMMAND.GetOrder, this::getOrders);
        r.command(APP_COMMAND.GetSingleOrder, this::getOrder);
        r.command(APP_COMMAND.PayOrder, this::payOrder);
        r.command(APP_COMMAND.DelOrder, this::delOrder);
        r.http("/order/genOrder", ex -> json(ex, this::genOrder));
        r.http("/cart/addCommodity", ex -> json(ex, this::addToCart));
        r.http("/cart/sum", ex -> json(ex, this::cartSum));
    }

    // ---- temples and assemblies

    ModelProto.Temple temple(Store store, Content.Temple t) {
        ModelProto.Temple.Builder b = ModelProto.Temple.newBuilder()
                .setName(t.name)
                .setDesc(t.desc)
                .setAbbot(ModelProto.UserBrief.newBuilder().setName(t.abbot).setUsername(t.abbot))
                .setVisitorCnt(t.visitors + store.state.content.templeVisits.getOrDefault(t.id, 0));
        if (!t.img.isEmpty()) {
            b.setImg(Content.img(t.img));
        }
        return b.build();
    }

    private UserResponse.GetTempleRsp getTemple(Call c) throws Exception {
        UserRequest.GetTempleReq req = c.body(UserRequest.GetTempleReq.parser());
        List<Content.Temple> list = new ArrayList<>();
        for (Content.Temple t : content.temples) {
            if ((req.getRecommend() != 1 || t.recommend)
                    && (req.getProvince().isEmpty() || t.province.startsWith(req.getProvince()))
                    && (req.getCity().isEmpty() || req.getCity().equals(t.city))
                    && (req.getDistrict().isEmpty() || req.getDistrict().equals(t.district))) {
                list.add(t);
            }
        }
        UserResponse.GetTempleRsp.Builder b = UserResponse.GetTempleRsp.newBuilder();
        for (Content.Temple t : Content.page(list, req.getPage(), Content.PAGE)) {
            b.addTemples(temple(c.store, t));
        }
        return b.build();
    }

    /** Orders (not deleted) that hold a service of the set. */
    int joins(Store store, Content.FoshiSet set) {
        int n = 0;
        for (ContentState.Order o : store.state.content.orders) {
            for (ContentState.OrderItem i : o.items) {
                if (!o.deleted && set != null && set.items.contains(i.foshiId)) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /** Where the app opens a service set. */
    static String setLink(Content.FoshiSet set, String title) {
        return "chanzai://templeevent?id=" + set.id + "&title=" + Content.enc(title)
                + "&type=" + CommProto.BenefitSourceType.BENEFIT_FROM_EVENT.name();
    }

    ModelProto.Fahui fahui(Store store, Content.Fahui f) {
        Content.Temple t = content.temple(f.temple);
        Content.FoshiSet set = content.foshiSet(f.foshi_set);
        ModelProto.Fahui.Builder b = ModelProto.Fahui.newBuilder()
                .setId(f.id)
                .setName(f.name)
                .setTempleName(t == null ? "" : t.name)
                .setDeadLine(Content.millis(store, f.deadline) + 24L * 3600 * 1000 - 1)
                .setJoinNum(f.join_base + joins(store, set))
                .addAllTags(f.tags)
                .setLink(set == null ? "" : setLink(set, f.name));
        if (!f.img.isEmpty()) {
            b.setImg(Content.img(f.img));
        }
        return b.build();
    }

    /** The assemblies still open (soonest deadline first), then the closed ones (latest first). */
    List<Content.Fahui> fahuiOrder(Store store) {
        long now = store.now();
        List<Content.Fahui> list = new ArrayList<>(content.fahuis);
        list.sort((a, b) -> {
            long x = Content.millis(store, a.deadline);
            long y = Content.millis(store, b.deadline);
            boolean ax = x + 24L * 3600 * 1000 <= now;
            boolean bx = y + 24L * 3600 * 1000 <= now;
            if (ax != bx) {
                return ax ? 1 : -1;
            }
            return ax ? Long.compare(y, x) : Long.compare(x, y);
        });
        return list;
    }

    private UserResponse.GetFahuiRsp getFahui(Call c) throws Exception {
        int page = c.body(UserRequest.GetFahuiReq.parser()).getPage();
        UserResponse.GetFahuiRsp.Builder b = UserResponse.GetFahuiRsp.newBuilder();
        for (Content.Fahui f : Content.page(fahuiOrder(c.store), page, Content.PAGE)) {
            b.addList(fahui(c.store, f));
        }
        return b.build();
    }

    // ---- services

    /** Postscript fields as the app parses them: a JSON array, "[]" for none (FoshiTogetherActivity.initSubItem). */
    static String ps(List<Content.Postscript> ps) {
        return GSON.toJson(ps);
    }

    String paydoneLink() {
        return server.base + "order/paydone?order_id={{order_id}}";
    }

    /** Orders (not deleted) that hold the service. */
    int joins(Store store, Content.Foshi f) {
        int n = f.join_base;
        for (ContentState.Order o : store.state.content.orders) {
            for (ContentState.OrderItem i : o.items) {
                if (!o.deleted && i.foshiId == f.id) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    static String priceDesc(Content.Foshi f) {
        if (!f.price_desc.isEmpty()) {
            return f.price_desc;
        }
        if (!f.random_price_list.isEmpty()) {
            return "随喜";
        }
        int min = f.price;
        for (Content.Spec s : f.specs) {
            min = min == 0 ? s.price : Math.min(min, s.price);
        }
        return min == 0 ? "免费" : Content.yuan(min) + (f.specs.size() > 1 ? "起" : "");
    }

    ModelProto.Foshi foshi(Store store, Content.Foshi f) {
        ModelProto.Foshi.Builder b = ModelProto.Foshi.newBuilder()
                .setFoshiId(f.id)
                .setShowName(f.name)
                .setImgUrl(f.img)
                .setPrice(f.price)
                .setPriceDesc(priceDesc(f))
                .setPs(ps(f.ps))
                .setDetails(f.details)
                .addAllRandomPriceList(f.random_price_list)
                .setOpStatus(f.op_status)
                .setFeedbackType(f.feedback_type)
                .setIsShowParticipant(f.is_show_participant)
                .setPaydoneLink(paydoneLink())
                .setJoinNum(joins(store, f));
        for (Content.Spec s : f.specs) {
            b.addFoshiSpec(ModelProto.FoshiSpec.newBuilder()
                    .setId(s.id)
                    .setName(s.name)
                    .setPrice(s.price)
                    .setPriceDesc(s.random_price_list.isEmpty() ? Content.yuan(s.price) : "随喜")
                    .setStock(s.stock)
                    .setImgUrl(s.img.isEmpty() ? f.img : s.img)
                    .setPs(ps(s.ps.isEmpty() ? f.ps : s.ps))
                    .addAllRandomPriceList(s.random_price_list));
        }
        return b.build();
    }

    private UserResponse.GetFoshiSetRsp foshiSet(Call c, int id) throws ApiError {
        Content.FoshiSet set = content.foshiSet(id);
        if (set == null) {
            throw ApiError.notFound("佛事不存在");
        }
        ModelProto.FoshiSet.Builder b = ModelProto.FoshiSet.newBuilder().setId(set.id).setBenefit(set.benefit);
        if (!set.img.isEmpty()) {
            b.setImg(Content.img(set.img));
        }
        for (int fid : set.items) {
            Content.Foshi f = content.foshi(fid);
            if (f != null) {
                b.addItems(foshi(c.store, f));
            }
        }
        return UserResponse.GetFoshiSetRsp.newBuilder().setFoshiSet(b).build();
    }

    private List<Content.Foshi> servicesOf(int setId) throws ApiError {
        List<Content.Foshi> list = new ArrayList<>();
        if (setId == 0) {
            list.addAll(content.foshis);
            return list;
        }
        Content.FoshiSet set = content.foshiSet(setId);
        if (set == null) {
            throw ApiError.notFound("佛事不存在");
        }
        for (int fid : set.items) {
            Content.Foshi f = content.foshi(fid);
            if (f != null) {
                list.add(f);
            }
        }
        return list;
    }

    private UserResponse.GetFoshiRsp getFoshi(Call c) throws Exception {
        UserRequest.GetFoshiReq req = c.body(UserRequest.GetFoshiReq.parser());
        UserResponse.GetFoshiRsp.Builder b = UserResponse.GetFoshiRsp.newBuilder();
        for (Content.Foshi f : Content.page(servicesOf(req.getTagId()), req.getPage(), Content.PAGE)) {
            b.addItems(foshi(c.store, f));
        }
        return b.build();
    }

    private UserResponse.GetFoshiRsp getEventItems(Call c) throws Exception {
        UserRequest.GetTempleEventItemsReq req = c.body(UserRequest.GetTempleEventItemsReq.parser());
        UserResponse.GetFoshiRsp.Builder b = UserResponse.GetFoshiRsp.newBuilder();
        for (Content.Foshi f : Content.page(servicesOf(req.getEventId()), req.getPage(), Content.PAGE)) {
            b.addItems(foshi(c.store, f));
        }
        return b.build();
    }

    private ModelProto.WishItem wishItem(Content.WishItem w, int[] ids) {
        ModelProto.WishItem.Builder b = ModelProto.WishItem.newBuilder().setId(++ids[0]).setName(w.name)
                .setLink(w.link).setBenefit(w.benefit);
        if (!w.img.isEmpty()) {
            b.setImg(Content.img(w.img));
        }
        for (Content.WishItem x : w.items) {
            b.addItems(wishItem(x, ids));
        }
        return b.build();
    }

    private UserResponse.GetWish2Rsp wish(Call c, int id) throws ApiError {
        Content.Wish w = content.wish(id);
        if (w == null) {
            throw ApiError.notFound("心愿不存在");
        }
        UserResponse.GetWish2Rsp.Builder b = UserResponse.GetWish2Rsp.newBuilder();
        for (String img : w.imgs) {
            b.addImgs(Content.img(img));
        }
        int[] ids = {w.id * 1000};
        for (Content.WishItem x : w.items) {
            b.addItems(wishItem(x, ids));
        }
        return b.build();
    }

    // ---- orders

    /** Unpaid orders past their time are cancelled. */
    void expire(Store store) {
        long limit = store.now() - content.orderPayMinutes * 60_000L;
        for (ContentState.Order o : store.state.content.orders) {
            if (o.status == ContentState.NOT_PAY && o.created < limit) {
                o.status = ContentState.CANCELED;
                store.changed();
            }
        }
    }

    static int total(ContentState.Order o) {
        int n = 0;
        for (ContentState.OrderItem i : o.items) {
            n += i.price;
        }
        return n;
    }

    static String statusText(int status) {
        switch (status) {
            case ContentState.NOT_PAY:
                return "待支付";
            case ContentState.PAY_DONE:
                return "处理中";
            case ContentState.FINISHED:
                return "已完成";
            default:
                return "已取消";
        }
    }

    String title(ContentState.Order o) {
        StringBuilder sb = new StringBuilder();
        for (ContentState.OrderItem i : o.items) {
            Content.Foshi f = content.foshi(i.foshiId);
            Content.Spec s = f == null ? null : Content.spec(f, i.specId);
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(f == null ? "佛事" : f.name).append(s == null ? "" : "·" + s.name);
        }
        return sb.toString();
    }

    ModelProto.Order order(Store store, ContentState.Order o) {
        ModelProto.Order.Builder b = ModelProto.Order.newBuilder()
                .setOrderId(o.id)
                .setOrderNo(o.no)
                .setPriceDesc("<font color='#d0021b'>" + Content.yuan(total(o)) + "</font>")
                .setOrderType(CommProto.Order_Type.forNumber(o.status))
                .setOrderTypeStr(statusText(o.status))
                .setCreateTime(TIME.format(Instant.ofEpochMilli(o.created).atZone(store.zone)))
                .setPaydoneLink(paydoneLink().replace("{{order_id}}", String.valueOf(o.id)));
        int line = 0;
        for (ContentState.OrderItem i : o.items) {
            // A finished order's line has its merit certificate and tablet pages (Pages: order/gongde, order/paiwei).
            String page = o.status != ContentState.FINISHED ? "" : "?order_id=" + o.id + "&line=" + line;
            line++;
            Content.Foshi f = content.foshi(i.foshiId);
            Content.Spec s = f == null ? null : Content.spec(f, i.specId);
            Content.FoshiSet set = content.setOf(i.foshiId);
            Content.Temple t = set == null ? null : content.temple(set.temple);
            b.addItems(ModelProto.OrderItem.newBuilder()
                    .setTitle(f == null ? "佛事" : f.name)
                    .setSpec(s == null ? "" : s.name)
                    .setBuyNum(i.buyNum)
                    .setPriceDesc(Content.yuan(i.price))
                    .setPs(i.ps.isEmpty() ? "[]" : i.ps)
                    .setPhone(t == null ? "" : t.phone)
                    .setSpecImg(s != null && !s.img.isEmpty() ? s.img : f == null ? "" : f.img)
                    .setFeedbackUrl(i.feedbackUrl)
                    .setGongdeCert(page.isEmpty() ? "" : server.base + "order/gongde" + page)
                    .setPaiweiLink(page.isEmpty() ? "" : server.base + "order/paiwei" + page)
                    .setLink(set == null ? "" : setLink(set, set.name)));
        }
        return b.build();
    }

    ContentState.Order find(Call c, ModelProto.Order in) throws ApiError {
        Store.User u = c.requireUser();
        expire(c.store);
        for (ContentState.Order o : Content.state(c).orders) {
            if (!o.deleted && o.userId == u.id
                    && ((in.getOrderId() != 0 && o.id == in.getOrderId())
                    || (in.getOrderId() == 0 && !in.getOrderNo().isEmpty() && o.no.equals(in.getOrderNo())))) {
                return o;
            }
        }
        throw ApiError.notFound("善缘不存在或已删除");
    }

    private UserResponse.GetOrderRsp getOrders(Call c) throws Exception {
        UserRequest.GetOrderReq req = c.body(UserRequest.GetOrderReq.parser());
        Store.User u = c.requireUser();
        expire(c.store);
        List<ContentState.Order> list = new ArrayList<>();
        for (ContentState.Order o : Content.state(c).orders) {
            if (!o.deleted && o.userId == u.id
                    && (req.getOrderType() == CommProto.Order_Type.Order_All || o.status == req.getOrderTypeValue())) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparingLong((ContentState.Order o) -> o.created).reversed());
        UserResponse.GetOrderRsp.Builder b = UserResponse.GetOrderRsp.newBuilder();
        for (ContentState.Order o : Content.page(list, req.getPage(), Content.PAGE)) {
            b.addOrder(order(c.store, o));
        }
        return b.build();
    }

    private UserResponse.GetSingleOrderRsp getOrder(Call c) throws Exception {
        ContentState.Order o = find(c, c.body(UserRequest.GetSingleOrderReq.parser()).getOrder());
        return UserResponse.GetSingleOrderRsp.newBuilder().setOrder(order(c.store, o)).build();
    }

    private UserResponse.DelOrderRsp delOrder(Call c) throws Exception {
        ContentState.Order o = find(c, c.body(UserRequest.DelOrderReq.parser()).getOrder());
        if (o.status == ContentState.PAY_DONE) {
            throw ApiError.conflict("处理中的善缘不能删除");
        }
        o.deleted = true;
        c.store.changed();
        c.ok("删除成功");
        return UserResponse.DelOrderRsp.newBuilder().setOrder(order(c.store, o)).build();
    }

    private UserResponse.PayOrderRsp payOrder(Call c) throws Exception {
        UserRequest.PayOrderReq req = c.body(UserRequest.PayOrderReq.parser());
        ContentState.Order o = find(c, req.getOrder());
        return UserResponse.PayOrderRsp.newBuilder().setLink(payLink(c, o, req.getPayType(), title(o))).build();
    }

    /** Pays an order made by genOrder: zzh_order_id, total_fee (fen) as the order's; the postscripts are kept. */
    private UserResponse.PayTempleEventRsp payFoshi(Call c) throws Exception {
        UserRequest.PayTempleEventReq req = c.body(UserRequest.PayTempleEventReq.parser());
        ContentState.Order o = find(c, ModelProto.Order.newBuilder().setOrderId(req.getZzhOrderId()).build());
        if (req.getTotalFee() != total(o)) {
            throw ApiError.bad("订单金额有误");
        }
        if (!req.getPs().isEmpty() && !req.getPs().equals("[]") && !o.items.isEmpty()) {
            try {
                JsonParser.parseString(req.getPs()).getAsJsonArray();
                o.items.get(0).ps = req.getPs();
            } catch (RuntimeException e) {
                throw ApiError.bad("附言格式有误");
            }
        }
        String name = req.getOrderName().isEmpty() ? title(o) : req.getOrderName();
        return UserResponse.PayTempleEventRsp.newBuilder().setLink(payLink(c, o, req.getPayType(), name)).build();
    }

    /** The link that starts the payment SDK for an unpaid order; the payment started is noted on the order. */
    String payLink(Call c, ContentState.Order o, CommProto.Pay_Type type, String subject) throws ApiError {
        if (o.status != ContentState.NOT_PAY) {
            throw ApiError.conflict(o.status == ContentState.CANCELED ? "善缘已取消，请重新下单" : "该善缘无需支付");
        }
        long ts = c.store.now() / 1000;
        String link;
        if (type == CommProto.Pay_Type.PAY_ALI) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", o.no);
            biz.addProperty("total_amount", Content.yuan(total(o)).substring(1));
            biz.addProperty("subject", subject);
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            // The parameter names follow Alipay's app-pay order string, but app_id is the fixed
            // value standin and timestamp is epoch seconds, whereas Alipay expects the merchant's
            // registered app id and a timestamp written as yyyy-MM-dd HH:mm:ss.
            String unsigned = "app_id=standin&biz_content=" + Content.enc(biz.toString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + ts + "&version=1.0";
            // The string declares sign_type RSA2, but sign() gives a Base64 HMAC-SHA256 of the
            // unsigned string keyed with the store's secret, whereas Alipay's RSA2 is a
            // SHA256withRSA signature made with the merchant's private key.
            String order = unsigned + "&sign=" + Content.enc(sign(c, unsigned));
            link = "chanzai://alipay?order=" + Content.enc(order);
            o.payments.add("alipay " + ts);
        } else if (type == CommProto.Pay_Type.PAY_WX) {
            // The prepay id is made locally from random hex, whereas WeChat Pay issues it from its
            // unified-order call; appid and partnerid are the fixed value standin.
            String prepay = "wx" + Store.randomHex(14);
            String nonce = Store.randomHex(8);
            // WeChat Pay's V2 app signature appends the merchant API key as &key=... and gives
            // uppercase hex MD5 or HMAC-SHA256; here it is a Base64 HMAC-SHA256 of these fields
            // with no key appended.
            String unsigned = "appid=standin&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=standin&prepayid="
                    + prepay + "&timestamp=" + ts;
            link = "chanzai://wxpay?appid=standin&partnerid=standin&prepayid=" + prepay + "&noncestr=" + nonce
                    + "&timestamp=" + ts + "&package=" + Content.enc("Sign=WXPay") + "&sign="
                    + Content.enc(sign(c, unsigned));
            o.payments.add("wxpay " + prepay);
        } else {
            throw ApiError.bad("请选择支付方式");
        }
        c.store.changed();
        Server.log("payment started for order " + o.no + " (" + Content.yuan(total(o)) + ", " + type
                + "): the pay SDK stand-in answers cancelled");
        return link;
    }

    private static String sign(Call c, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(c.store.state.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- making orders (shared with the pages)

    static final class Line {
        Content.Foshi foshi;
        Content.Spec spec;
        int buyNum = 1;
        int price;
        String ps = "";
    }

    /**
     * Checks one line of an order: the service, its spec (required when it has specs; in stock), the count and the
     * price in fen (a fixed price is given as the unit price and made times the count; a "suixi" service takes any
     * amount above 0).
     */
    Line line(int foshiId, int specId, int buyNum, Integer price) throws ApiError {
        Line l = new Line();
        l.foshi = content.foshi(foshiId);
        if (l.foshi == null) {
            throw ApiError.notFound("佛事不存在");
        }
        if (!l.foshi.specs.isEmpty() || specId != 0) {
            l.spec = Content.spec(l.foshi, specId);
            if (l.spec == null) {
                throw ApiError.bad("请选择规格");
            }
            if (l.spec.stock <= 0) {
                throw ApiError.conflict("该规格已无库存");
            }
        }
        if (buyNum <= 0 || buyNum > 999 || (l.spec != null && buyNum > l.spec.stock)) {
            throw ApiError.bad("数量有误");
        }
        l.buyNum = buyNum;
        boolean suixi = l.spec != null ? !l.spec.random_price_list.isEmpty() : !l.foshi.random_price_list.isEmpty();
        int unit = l.spec != null ? l.spec.price : l.foshi.price;
        if (suixi) {
            if (price == null || price <= 0) {
                throw ApiError.bad("请选择随喜金额");
            }
            l.price = price;
        } else {
            l.price = unit * buyNum;
            if (price != null && price != unit) {
                throw ApiError.bad("金额有误");
            }
        }
        return l;
    }

    /** A new order of user; a priced one waits for its payment, a free one is in progress at once. */
    static ContentState.Order newOrder(Store store, Content content, Store.User u, List<Line> lines, String name,
                                       boolean anonymous) {
        ContentState s = store.state.content;
        ContentState.Order o = new ContentState.Order();
        o.id = s.nextOrderId++;
        o.created = store.now();
        o.no = "SY" + store.today().replace("-", "") + String.format("%06d", o.id);
        o.userId = u.id;
        o.name = name == null ? "" : name;
        o.anonymous = anonymous;
        for (Line l : lines) {
            ContentState.OrderItem i = new ContentState.OrderItem();
            i.foshiId = l.foshi.id;
            i.specId = l.spec == null ? 0 : l.spec.id;
            i.buyNum = l.buyNum;
            i.price = l.price;
            i.ps = l.ps;
            o.items.add(i);
        }
        int total = 0;
        for (ContentState.OrderItem i : o.items) {
            total += i.price;
        }
        o.status = total == 0 ? ContentState.PAY_DONE : ContentState.NOT_PAY;
        s.orders.add(o);
        store.changed();
        Content.Foshi first = lines.get(0).foshi;
        String what = first.name + (lines.get(0).spec == null ? "" : "·" + lines.get(0).spec.name)
                + (lines.size() > 1 ? "等" + lines.size() + "项" : "");
        Content.message(store, u.id, total == 0
                        ? "你的善缘「" + what + "」已登记，善缘号 " + o.no
                        : "你的善缘「" + what + "」已生成，待支付 " + Content.yuan(total) + "，善缘号 " + o.no,
                "chanzai://order", first.img);
        Server.log("order " + o.no + " by user " + u.id + ": " + what + " " + Content.yuan(total) + " ("
                + (total == 0 ? "free" : "unpaid") + ")");
        return o;
    }

    // ---- the pay host's JSON calls

    interface JsonHandler {
        JsonObject handle(Store.User u, JsonObject in) throws ApiError;
    }

    /** A JSON call: the session from "sid" (body or header); errors answer 400/401 with {"code","msg"}. */
    private void json(HttpExchange ex, JsonHandler h) throws IOException {
        try {
            JsonObject in = new JsonObject();
            if ("POST".equals(ex.getRequestMethod())) {
                String text = new String(Api.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                if (!text.isEmpty()) {
                    try {
                        in = JsonParser.parseString(text).getAsJsonObject();
                    } catch (RuntimeException e) {
                        reply(ex, 400, error(10, "请求数据有误"));
                        return;
                    }
                }
            }
            String sid = in.has("sid") ? in.get("sid").getAsString() : ex.getRequestHeaders().getFirst("sid");
            JsonObject out;
            int status = 200;
            synchronized (server.store) {
                Store.User u = Content.userOfSid(server.store, sid);
                if (u == null || u.guest) {
                    out = error(1100, "请先登录");
                    status = 401;
                } else {
                    try {
                        out = h.handle(u, in);
                    } catch (ApiError e) {
                        out = error(e.code.getNumber(), e.getMessage());
                        status = 400;
                    }
                }
                server.store.saveIfChanged();
            }
            Server.log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + ": " + status + " " + out);
            reply(ex, status, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, error(10, "服务器繁忙，请稍后再试"));
        } finally {
            ex.close();
        }
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static void reply(HttpExchange ex, int status, JsonObject o) throws IOException {
        Server.send(ex, status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static int num(JsonObject in, String name, int fallback) throws ApiError {
        JsonElement e = in.get(name);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        try {
            return (int) Math.round(e.getAsDouble());
        } catch (RuntimeException x) {
            throw ApiError.bad("参数有误：" + name);
        }
    }

    /** FoshiTogetherActivity.doSuixi: {commodityId, name, price (fen), buyNum, subdirideId, isCryptonymBuy, sid, source}. */
    private JsonObject genOrder(Store.User u, JsonObject in) throws ApiError {
        Line l = line(num(in, "commodityId", 0), num(in, "subdirideId", 0), num(in, "buyNum", 1),
                in.has("price") ? num(in, "price", 0) : null);
        String name = in.has("name") && !in.get("name").isJsonNull() ? in.get("name").getAsString() : "";
        List<Line> lines = new ArrayList<>();
        lines.add(l);
        ContentState.Order o = newOrder(server.store, content, u, lines, name, num(in, "isCryptonymBuy", 0) == 1);
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("orderId", o.id);
        out.addProperty("orderNo", o.no);
        out.addProperty("totalFee", total(o));
        return out;
    }

    static int cartCount(ContentState s, Store.User u) {
        int n = 0;
        for (ContentState.CartItem i : s.carts.getOrDefault(u.id, new ArrayList<>())) {
            n += i.buyNum;
        }
        return n;
    }

    /** FoshiTogetherActivity.version2: {commodityId, buy_num, subdivide_id, sid, source}; same line adds up. */
    private JsonObject addToCart(Store.User u, JsonObject in) throws ApiError {
        int foshiId = num(in, "commodityId", 0);
        int specId = num(in, "subdivide_id", 0);
        int buyNum = num(in, "buy_num", 1);
        Line l = line(foshiId, specId, buyNum, null);
        if (l.price == 0) {
            throw ApiError.bad("该佛事无需加入功德车");
        }
        ContentState s = server.store.state.content;
        List<ContentState.CartItem> cart = s.carts.computeIfAbsent(u.id, k -> new ArrayList<>());
        ContentState.CartItem item = null;
        for (ContentState.CartItem i : cart) {
            if (i.foshiId == foshiId && i.specId == specId) {
                item = i;
            }
        }
        line(foshiId, specId, (item == null ? 0 : item.buyNum) + buyNum, null);
        if (item == null) {
            item = new ContentState.CartItem();
            item.foshiId = foshiId;
            item.specId = specId;
            cart.add(item);
        }
        item.buyNum += buyNum;
        item.time = server.store.now();
        server.store.changed();
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("msg", "已加入功德车");
        out.addProperty("sum", cartCount(s, u));
        return out;
    }

    private JsonObject cartSum(Store.User u, JsonObject in) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("sum", cartCount(server.store.state.content, u));
        JsonArray items = new JsonArray();
        for (ContentState.CartItem i : server.store.state.content.carts.getOrDefault(u.id, new ArrayList<>())) {
            JsonObject o = new JsonObject();
            o.addProperty("commodityId", i.foshiId);
            o.addProperty("subdivide_id", i.specId);
            o.addProperty("buy_num", i.buyNum);
            items.add(o);
        }
        out.add("items", items);
        return out;
    }
}
