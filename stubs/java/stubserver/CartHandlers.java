/*
 * Stand-in server: each user's cart (list, add, change quantity, check), sales orders made from it
 * or from a group buy, the pay request, the order list by tab and page, order detail and cancel.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yssproto.CsBase;
import yssproto.CsCart;
import yssproto.CsOrder;

class CartHandlers {

    /** SalesOrder.state: waiting for payment, paid, cancelled; the order list's tabs 1-3. */
    static final int ORDER_UNPAID = 1, ORDER_PAID = 2, ORDER_CANCELLED = 3;
    /** SalesOrderItem.state of an item whose order is not paid yet, and of one cancelled. */
    static final int ITEM_UNPAID = 1, ITEM_CANCELLED = 8;

    final Map<Integer, CsBase.Warehouse> warehouses = new LinkedHashMap<>();
    final Map<Long, StubSeedProto.CartGoods> goods = new HashMap<>();
    /** uin → cart lines, in the order they were added */
    final Map<Integer, List<CsCart.SalesCartItem.Builder>> carts = new HashMap<>();
    /** order id → order, per user through CartOrder.uin */
    final Map<Long, StubSeedProto.CartOrder.Builder> orders = new LinkedHashMap<>();
    private long nextCartItemId = 1;
    private long nextOrderId = 1;
    private long nextOrderItemId = 1;

    CartHandlers(final StubServer s) {
        for (CsBase.Warehouse w : s.seed.getCartWarehousesList()) {
            warehouses.put(w.getWarehouseId(), w);
        }
        for (StubSeedProto.CartGoods g : s.seed.getCartGoodsList()) {
            goods.put(g.getItemId(), g);
        }
        for (StubSeedProto.CartLine line : s.seed.getCartLinesList()) {
            cartOf(line.getUin()).add(line.getItem().toBuilder());
            nextCartItemId = Math.max(nextCartItemId, line.getItem().getCartItemId() + 1);
        }
        for (StubSeedProto.CartOrder order : s.seed.getCartOrdersList()) {
            orders.put(order.getOrder().getOrderId(), order.toBuilder());
            nextOrderId = Math.max(nextOrderId, order.getOrder().getOrderId() + 1);
            for (CsOrder.SalesOrderItem item : order.getItemsList()) {
                nextOrderItemId = Math.max(nextOrderItemId, item.getOrderItemId() + 1);
            }
        }

        s.on(CsCart.GetSalesCartListRequest.class, (req, call) -> {
            CsCart.GetSalesCartListResponse.Builder res = CsCart.GetSalesCartListResponse.newBuilder();
            List<Integer> used = new ArrayList<>();
            for (CsCart.SalesCartItem.Builder line : cartOf(call.needUser().getInfo().getUin())) {
                res.addItems(line);
                if (!used.contains(line.getWarehouseId())) {
                    used.add(line.getWarehouseId());
                    res.addWarehouses(warehouse(line.getWarehouseId()));
                }
            }
            return res.build();
        });

        s.on(CsCart.AddSalesCartItemRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            if (req.getQty() < 1) {
                throw new StubServer.Fail(400, "数量不正确");
            }
            CsBase.Item item = s.itemFor(req.getItemId(), call);
            if (item.getCannotBuyit()) {
                throw new StubServer.Fail(400, "该商品已不能购买");
            }
            List<CsCart.SalesCartItem.Builder> cart = cartOf(uin);
            CsCart.SalesCartItem.Builder same = null;
            for (CsCart.SalesCartItem.Builder line : cart) {
                if (line.getItemId() == req.getItemId() && sameAttr(line, req.getAttr())) {
                    same = line;
                }
            }
            if (same != null) {
                same.setQty(same.getQty() + req.getQty());
                if (req.hasNote() && !req.getNote().isEmpty()) {
                    same.setNote(req.getNote());
                }
            } else {
                StubSeedProto.CartGoods g = goods.getOrDefault(req.getItemId(), StubSeedProto.CartGoods.getDefaultInstance());
                CsCart.SalesCartItem.Builder line = CsCart.SalesCartItem.newBuilder()
                        .setCartItemId(nextCartItemId++).setItemId(item.getItemid())
                        .setWarehouseId(warehouse(g.getWarehouseId()).getWarehouseId())
                        .setTitle(item.getTitle()).setSubtitle(item.getTitle()).setNote(req.getNote())
                        .setBuyfrom(g.getBuyfrom()).setSeller(g.getSeller()).setImageUrl(item.getImageUrl())
                        .setIsSelected(true).setQty(req.getQty()).setUnitPrice(unitPrice(s, item));
                if (req.hasAttr()) {
                    line.addExtends(CsBase.ItemExtend.newBuilder()
                            .setAttr(CsBase.ItemExtendAttr.newBuilder().setAttrId(req.getAttr().getK()))
                            .addOptions(CsBase.ItemExtendOption.newBuilder().setOptionId(req.getAttr().getV())
                                    .setOptionName(optionName(s, item.getItemid(), req.getAttr()))));
                }
                cart.add(line);
            }
            return CsCart.AddSalesCartItemResponse.newBuilder().setQtyCount(qtyCount(uin)).build();
        });

        s.on(CsCart.ModifySalesCartItemRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            if (req.getQty() < 1) {
                throw new StubServer.Fail(400, "数量不正确");
            }
            line(uin, req.getCartItemId()).setQty(req.getQty());
            return CsCart.ModifySalesCartItemResponse.newBuilder().setQtyCount(qtyCount(uin)).build();
        });

        s.on(CsCart.CheckSalesCartItemRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            for (long id : req.getCartItemIdsList()) {
                line(uin, id).setIsSelected(req.getIsSelected());
            }
            return CsCart.CheckSalesCartItemResponse.getDefaultInstance();
        });

        s.on(CsOrder.CreateSalesOrderRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            if (req.getItemsCount() == 0) {
                throw new StubServer.Fail(400, "请选择商品");
            }
            long orderId = nextOrderId++;
            String number = "SO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", orderId);
            StubSeedProto.CartOrder.Builder order = StubSeedProto.CartOrder.newBuilder().setUin(uin);
            List<CsCart.SalesCartItem.Builder> cart = cartOf(uin);
            float total = 0;
            for (CsCart.SalesCartItem wanted : req.getItemsList()) {
                if (wanted.getQty() < 1) {
                    throw new StubServer.Fail(400, "数量不正确");
                }
                CsBase.Item item = s.itemFor(wanted.getItemId(), call);
                // a cart line keeps the price the server gave it; a group buy's item comes with its price
                CsCart.SalesCartItem.Builder line = req.getCrowdId() == 0 ? find(cart, wanted.getCartItemId()) : null;
                if (req.getCrowdId() == 0 && line == null) {
                    throw new StubServer.Fail(400, "购物车中没有该商品");
                }
                float price = line != null ? line.getUnitPrice() : wanted.getUnitPrice();
                total += price * wanted.getQty();
                StubSeedProto.CartGoods g = goods.getOrDefault(item.getItemid(), StubSeedProto.CartGoods.getDefaultInstance());
                order.addItems(CsOrder.SalesOrderItem.newBuilder().setOrderItemId(nextOrderItemId++)
                        .setOrderId(orderId).setOrderNumber(number).setItemId(item.getItemid())
                        .setTitle(item.getTitle()).setUrl(item.getImageUrl()).setState(ITEM_UNPAID)
                        .setUnitPrice(price).setQty(wanted.getQty()).setBuyfrom(g.getBuyfrom())
                        .setExtendLabel(wanted.getExtendsCount() > 0 && wanted.getExtends(0).getOptionsCount() > 0
                                ? wanted.getExtends(0).getOptions(0).getOptionName() : ""));
                if (line != null) {
                    cart.remove(line);
                }
            }
            total = Math.round(total * 100) / 100f;
            order.setOrder(CsOrder.SalesOrder.newBuilder().setOrderId(orderId).setOrderNumber(number)
                    .setCreateTime(System.currentTimeMillis() / 1000).setState(ORDER_UNPAID)
                    .setShippingScheme(2).setGrandTotal(total).setIsCrowd(req.getCrowdId() != 0));
            order.setCrowdId(req.getCrowdId());
            orders.put(orderId, order);
            return CsOrder.CreateSalesOrderResponse.newBuilder().setOrderId(orderId).setOrderNumber(number)
                    .setGrandTotal(total).build();
        });

        s.on(CsOrder.ApplyForSalesOrderPayRequest.class, (req, call) -> {
            StubSeedProto.CartOrder.Builder order = order(call, req.getOrderId());
            if (order.getOrder().getState() != ORDER_UNPAID) {
                throw new StubServer.Fail(400, "订单不是待支付状态");
            }
            if (req.getPayMethod() != 1 && req.getPayMethod() != 2) {
                throw new StubServer.Fail(400, "不支持的支付方式");
            }
            String payInfo = "out_trade_no=" + order.getOrder().getOrderNumber()
                    + "&total_fee=" + String.format("%.2f", order.getOrder().getGrandTotal())
                    + "&pay_method=" + (req.getPayMethod() == 1 ? "alipay" : "wxpay");
            return CsOrder.ApplyForSalesOrderPayResponse.newBuilder().setPayInfo(payInfo).build();
        });

        s.on(CsOrder.GetSalesOrderListRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            List<StubSeedProto.CartOrder.Builder> found = new ArrayList<>();
            for (StubSeedProto.CartOrder.Builder order : orders.values()) {
                if (order.getUin() == uin && (req.getTab() == 0 || order.getOrder().getState() == req.getTab())) {
                    found.add(0, order);
                }
            }
            CsOrder.GetSalesOrderListResponse.Builder res = CsOrder.GetSalesOrderListResponse.newBuilder();
            for (StubSeedProto.CartOrder.Builder order : StubServer.page(found, req.getPageno())) {
                res.addOrders(order.getOrder());
                res.addOrderVsUrls(CsBase.PairIntStr.newBuilder().setK(order.getOrder().getOrderId())
                        .setV(order.getItemsCount() > 0 ? order.getItems(0).getUrl() : ""));
            }
            return res.setMore(StubServer.hasMore(found, req.getPageno())).build();
        });

        s.on(CsOrder.GetSalesOrderDetailRequest.class, (req, call) -> {
            StubSeedProto.CartOrder.Builder order = order(call, req.getOrderId());
            CsOrder.GetSalesOrderDetailResponse.Builder res = CsOrder.GetSalesOrderDetailResponse.newBuilder()
                    .setOrder(order.getOrder()).addAllOrderItems(order.getItemsList())
                    .addAllShippings(order.getShippingsList());
            if (order.hasAddress()) {
                res.setAddress(order.getAddress());
            }
            if (order.getCrowdId() != 0) {
                res.getCrowdBuilder().setCrowdId(order.getCrowdId());
            }
            return res.build();
        });

        s.on(CsOrder.CancelSalesOrderRequest.class, (req, call) -> {
            StubSeedProto.CartOrder.Builder order = order(call, req.getOrderId());
            if (order.getOrder().getState() == ORDER_CANCELLED) {
                throw new StubServer.Fail(400, "订单已取消");
            }
            // items already on their way (parcelled, waiting to ship, shipped) stay as they are
            for (CsOrder.SalesOrderItem.Builder item : order.getItemsBuilderList()) {
                if (item.getState() < 4 || item.getState() > 7) {
                    item.setQtyCancel(item.getQty()).setState(ITEM_CANCELLED);
                }
            }
            order.getOrderBuilder().setState(ORDER_CANCELLED);
            return CsOrder.CancelSalesOrderResponse.getDefaultInstance();
        });
    }

    private List<CsCart.SalesCartItem.Builder> cartOf(int uin) {
        return carts.computeIfAbsent(uin, k -> new ArrayList<>());
    }

    private int qtyCount(int uin) {
        int count = 0;
        for (CsCart.SalesCartItem.Builder line : cartOf(uin)) {
            count += line.getQty();
        }
        return count;
    }

    private CsBase.Warehouse warehouse(int id) {
        CsBase.Warehouse w = warehouses.get(id);
        if (w == null) {
            w = warehouses.values().iterator().next();
        }
        return w;
    }

    /** The price that the item's page shows: the default price less its offer's rate (type 2's rate is a service fee). */
    private static float unitPrice(StubServer s, CsBase.Item item) {
        CsBase.ItemOffer offer = s.item.detail(item.getItemid()).getOffer();
        return offer.getOfferType() == 2 ? item.getDefaultPrice() : item.getDefaultPrice() * (1 - offer.getRate());
    }

    /** The size's name from the item's page, else its number. */
    private static String optionName(StubServer s, long itemId, CsBase.PairIntInt attr) {
        for (CsBase.ItemExtend extend : s.item.detail(itemId).getExtendsList()) {
            for (CsBase.ItemExtendOption option : extend.getOptionsList()) {
                if (extend.getAttr().getAttrId() == attr.getK() && option.getOptionId() == attr.getV()) {
                    return option.getOptionName();
                }
            }
        }
        return String.valueOf(attr.getV());
    }

    private static boolean sameAttr(CsCart.SalesCartItem.Builder line, CsBase.PairIntInt attr) {
        if (line.getExtendsCount() == 0) {
            return attr.getV() == 0;
        }
        return line.getExtends(0).getOptions(0).getOptionId() == attr.getV();
    }

    private static CsCart.SalesCartItem.Builder find(List<CsCart.SalesCartItem.Builder> cart, long cartItemId) {
        for (CsCart.SalesCartItem.Builder line : cart) {
            if (line.getCartItemId() == cartItemId) {
                return line;
            }
        }
        return null;
    }

    private CsCart.SalesCartItem.Builder line(int uin, long cartItemId) {
        CsCart.SalesCartItem.Builder line = find(cartOf(uin), cartItemId);
        if (line == null) {
            throw new StubServer.Fail(404, "购物车中没有该商品");
        }
        return line;
    }

    private StubSeedProto.CartOrder.Builder order(StubServer.Call call, long orderId) {
        StubSeedProto.CartOrder.Builder order = orders.get(orderId);
        if (order == null || order.getUin() != call.needUser().getInfo().getUin()) {
            throw new StubServer.Fail(404, "订单不存在");
        }
        return order;
    }
}
