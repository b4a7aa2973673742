/*
 * Stand-in server: each user's gift-card cart (list, delete, change count), gift-card orders
 * (list by status page by page, detail, change pay method) and ordering the cart's cards.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yssproto.CsCard;

class GiftCardHandlers {

    /** uin → the cards in that user's cart */
    final Map<Integer, List<CsCard.GiftItem.Builder>> carts = new HashMap<>();
    /** uin → that user's orders, newest first */
    final Map<Integer, List<StubSeedProto.GiftCardOrderRecord.Builder>> orders = new HashMap<>();
    private long nextOrderId = 9101;

    GiftCardHandlers(final StubServer s) {
        StubSeedProto.Seed seed = s.seed;
        for (StubSeedProto.GiftCardCartRecord r : seed.getGiftCardCartsList()) {
            cartOf(r.getUin()).add(r.getItem().toBuilder());
        }
        for (StubSeedProto.GiftCardOrderRecord r : seed.getGiftCardOrdersList()) {
            ordersOf(r.getUin()).add(0, r.toBuilder());
        }

        s.on(CsCard.GetGiftCardAlongCartRequest.class, (req, call) -> {
            CsCard.GiftCardCart.Builder cart = CsCard.GiftCardCart.newBuilder();
            long total = 0;
            for (CsCard.GiftItem.Builder item : cartOf(call.needUser().getInfo().getUin())) {
                cart.addGiftitem(item);
                total += item.getAmount() * item.getQty();
            }
            return CsCard.GetGiftCardAlongCartResponse.newBuilder().setGiftcardcart(cart.setGrandTotal(total))
                    .setPartPath("http://127.0.0.1:" + s.getPort() + "/card_template/").build();
        });
        s.on(CsCard.DeleteGiftCardCartNumberRequest.class, (req, call) -> {
            List<CsCard.GiftItem.Builder> cart = cartOf(call.needUser().getInfo().getUin());
            cart.remove(cartItem(cart, req.getGiftCardCartItemId()));
            return CsCard.DeleteGiftCardCartNumberResponse.getDefaultInstance();
        });
        s.on(CsCard.ModifyGiftCardCartNumberRequest.class, (req, call) -> {
            CsCard.GiftItem.Builder item = cartItem(cartOf(call.needUser().getInfo().getUin()), req.getGiftCardCartItemId());
            if (req.getNum() < 1 || req.getNum() > 9) {
                throw new StubServer.Fail(400, "数量须在1到9之间");
            }
            item.setQty(req.getNum());
            return CsCard.ModifyGiftCardCartNumberResponse.getDefaultInstance();
        });
        s.on(CsCard.GetGiftCardOrderListRequest.class, (req, call) -> {
            List<CsCard.GiftCardOrderItem> found = new ArrayList<>();
            for (StubSeedProto.GiftCardOrderRecord.Builder r : ordersOf(call.needUser().getInfo().getUin())) {
                CsCard.GiftCardOrderItem order = r.getOrder();
                if ((req.getStatus() == 0 || order.getStatus() == req.getStatus())
                        && (req.getType() != 1 || order.getOrderType() == 1)) {
                    found.add(order);
                }
            }
            return CsCard.GetGiftCardOrderListResponse.newBuilder()
                    .addAllGiftcarditems(StubServer.page(found, req.getPageno()))
                    .setMore(StubServer.hasMore(found, req.getPageno())).build();
        });
        s.on(CsCard.GetGiftCardOrderDetailRequest.class, (req, call) -> {
            StubSeedProto.GiftCardOrderRecord.Builder r = order(call, req.getGiftCardOrderId());
            return CsCard.GetGiftCardOrderDetailResponse.newBuilder().setOrder(r.getOrder())
                    .addAllGiftitems(r.getGiftitemsList()).addAllItems(r.getItemsList()).build();
        });
        s.on(CsCard.EditGiftCardOrderPayMethodRequest.class, (req, call) -> {
            StubSeedProto.GiftCardOrderRecord.Builder r = order(call, req.getGiftCardOrderId());
            if (r.getOrder().getStatus() != 1) {
                throw new StubServer.Fail(400, "只有待付款的订单可以更改支付方式");
            }
            r.getOrderBuilder().setPaymentCode(paymentCode(req.getPaymentCode()));
            return CsCard.EditGiftCardOrderPayMethodResponse.getDefaultInstance();
        });
        s.on(CsCard.CreateGiftCardOrderRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            String payment = paymentCode(req.getPaymentCode());
            List<CsCard.GiftItem.Builder> cart = cartOf(uin);
            List<CsCard.GiftItem.Builder> chosen = new ArrayList<>();
            for (long id : req.getGiftCardCartItemIdsList()) {
                CsCard.GiftItem.Builder item = cartItem(cart, id);
                if (!chosen.contains(item)) {
                    chosen.add(item);
                }
            }
            if (chosen.isEmpty()) {
                throw new StubServer.Fail(400, "请选择礼品卡");
            }
            long id = nextOrderId++;
            StubSeedProto.GiftCardOrderRecord.Builder r = StubSeedProto.GiftCardOrderRecord.newBuilder().setUin(uin);
            long total = 0;
            for (CsCard.GiftItem.Builder item : chosen) {
                r.addGiftitems(item);
                total += item.getAmount() * item.getQty();
                cart.remove(item);
            }
            String number = "GC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
            r.setOrder(CsCard.GiftCardOrderItem.newBuilder().setGiftCardOrderId(id).setOrderType(1).setStatus(1)
                    .setOrderNumber(number).setGrandTotal(total).setPaymentCode(payment));
            ordersOf(uin).add(0, r);
            StubServer.log("gift-card order " + number + " for " + uin + ": " + total);
            return CsCard.CreateGiftCardOrderResponse.newBuilder().setOrder(r.getOrder())
                    .setPayInfo(payment + ":" + number + ":" + total).build();
        });
    }

    List<CsCard.GiftItem.Builder> cartOf(int uin) {
        return carts.computeIfAbsent(uin, k -> new ArrayList<>());
    }

    List<StubSeedProto.GiftCardOrderRecord.Builder> ordersOf(int uin) {
        return orders.computeIfAbsent(uin, k -> new ArrayList<>());
    }

    private static CsCard.GiftItem.Builder cartItem(List<CsCard.GiftItem.Builder> cart, long id) {
        for (CsCard.GiftItem.Builder item : cart) {
            if (item.getGiftCardCartItemId() == id) {
                return item;
            }
        }
        throw new StubServer.Fail(404, "购物车中没有这张礼品卡");
    }

    private StubSeedProto.GiftCardOrderRecord.Builder order(StubServer.Call call, long id) {
        for (StubSeedProto.GiftCardOrderRecord.Builder r : ordersOf(call.needUser().getInfo().getUin())) {
            if (r.getOrder().getGiftCardOrderId() == id) {
                return r;
            }
        }
        throw new StubServer.Fail(404, "订单不存在");
    }

    private static String paymentCode(String code) {
        if (!"alipay".equals(code) && !"wxap".equals(code)) {
            throw new StubServer.Fail(400, "不支持的支付方式");
        }
        return code;
    }
}
