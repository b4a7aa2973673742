/*
 * Stand-in server: an item's page (basic, purchase and group-buy detail), the items of a place or
 * website, and group buys (the list, a crowd's detail, starting one).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yssproto.CsBase;
import yssproto.CsCrowd;
import yssproto.CsItem;

class ItemHandlers {

    private final StubServer s;
    final Map<Long, StubSeedProto.ItemDetailRecord> details = new LinkedHashMap<>();
    /** crowd id → crowd, newest last */
    final Map<Long, StubSeedProto.ItemCrowdRecord.Builder> crowds = new LinkedHashMap<>();
    private long nextCrowdId = 1000;

    ItemHandlers(final StubServer s) {
        this.s = s;
        for (StubSeedProto.ItemDetailRecord d : s.seed.getItemDetailsList()) {
            details.put(d.getItemId(), d);
        }
        for (StubSeedProto.ItemCrowdRecord c : s.seed.getItemCrowdsList()) {
            crowds.put(c.getCrowd().getCrowdId(), c.toBuilder());
            nextCrowdId = Math.max(nextCrowdId, c.getCrowd().getCrowdId() + 1);
        }

        s.on(CsItem.GetItemBasicDetailRequest.class, (req, call) -> {
            CsBase.Item item = s.itemFor(req.getItemId(), call);
            StubSeedProto.ItemDetailRecord d = detail(item.getItemid());
            CsItem.GetItemBasicDetailResponse.Builder res = CsItem.GetItemBasicDetailResponse.newBuilder()
                    .setItem(item).setItemLink(link(item.getItemid())).setItemPlace(place(item.getItemid()));
            if (d.getImagesCount() > 0) {
                res.addAllItemImages(d.getImagesList());
            } else {
                res.addItemImages(CsBase.ItemImage.newBuilder().setImageUrl(item.getImageUrl()));
            }
            return res.build();
        });

        s.on(CsItem.GetItemPurchaseDetailRequest.class, (req, call) -> {
            CsBase.Item item = s.itemFor(req.getItemId(), call);
            StubSeedProto.ItemDetailRecord d = detail(item.getItemid());
            return CsItem.GetItemPurchaseDetailResponse.newBuilder()
                    .addAllItemExtends(d.getExtendsList()).setItemOffer(offer(item, d))
                    .addAllItemOfferGroups(d.getOfferGroupsList()).setWarehouse(warehouse(item.getItemid()))
                    .setSeller(seller(item.getItemid())).setItemProduct(product(d)).build();
        });

        s.on(CsItem.GetItemCrowdDetailRequest.class, (req, call) -> {
            CsBase.Item item = s.itemFor(req.getItemId(), call);
            StubSeedProto.ItemDetailRecord d = detail(item.getItemid());
            StubSeedProto.ItemCrowdRecord.Builder crowd = crowds.get(item.getCrowdId());
            // a crowd of this item that the caller started or joined comes before the item's own
            if (call.user != null) {
                for (StubSeedProto.ItemCrowdRecord.Builder c : crowds.values()) {
                    if (c.getItemIdsList().contains(item.getItemid())
                            && c.getUserUinsList().contains(call.user.getInfo().getUin()) && c.getCrowd().getState() != 4) {
                        crowd = c;
                    }
                }
            }
            if (crowd == null) {
                throw new StubServer.Fail(404, "该商品没有拼单");
            }
            return CsItem.GetItemCrowdDetailResponse.newBuilder().setCrowd(crowd.getCrowd())
                    .addAllItemExtends(d.getExtendsList()).setItemOffer(offer(item, d))
                    .addAllItemOfferGroups(d.getOfferGroupsList()).setWarehouse(warehouse(item.getItemid()))
                    .setSeller(seller(item.getItemid())).setItemProduct(product(d)).build();
        });

        s.on(CsItem.GetPlaceItemListRequest.class, (req, call) -> {
            List<CsBase.Item> found = new ArrayList<>();
            for (long itemId : s.items.keySet()) {
                boolean match = req.getFromWhere() == 2 ? link(itemId).getWebsiteId() == req.getId()
                        : place(itemId).getPlaceId() == req.getId();
                if (req.getId() != 0 && match) {
                    found.add(s.itemFor(itemId, call));
                }
            }
            return CsItem.GetPlaceItemListResponse.newBuilder().addAllItems(StubServer.page(found, req.getPageno()))
                    .setMore(StubServer.hasMore(found, req.getPageno())).build();
        });

        s.on(CsCrowd.GetCrowdListRequest.class, (req, call) -> {
            List<CsCrowd.Crowd> open = new ArrayList<>();
            for (StubSeedProto.ItemCrowdRecord.Builder c : crowds.values()) {
                open.add(0, c.getCrowd());
            }
            return CsCrowd.GetCrowdListResponse.newBuilder().addAllCrowds(StubServer.page(open, req.getPageno()))
                    .setMore(StubServer.hasMore(open, req.getPageno())).build();
        });

        s.on(CsCrowd.GetCrowdDetailRequest.class, (req, call) -> {
            StubSeedProto.ItemCrowdRecord.Builder crowd = crowds.get(req.getCrowdId());
            if (crowd == null) {
                throw new StubServer.Fail(404, "拼单不存在");
            }
            CsCrowd.GetCrowdDetailResponse.Builder res = CsCrowd.GetCrowdDetailResponse.newBuilder()
                    .setCrowd(crowd.getCrowd()).addAllDiscounts(crowd.getDiscountsList())
                    .setUsersTotal(crowd.getUserUinsCount());
            for (long itemId : crowd.getItemIdsList()) {
                res.addItems(s.itemFor(itemId, call));
            }
            for (int uin : crowd.getUserUinsList()) {
                StubSeedProto.Account.Builder account = s.accounts.get(uin);
                if (account != null) {
                    res.addUsers(account.getInfo());
                }
            }
            return res.build();
        });

        // Starts a new group buy of the item's open crowd, with the caller as its first member.
        s.on(CsCrowd.InitiateCrowdRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            if (req.getCustomerId() != uin) {
                throw new StubServer.Fail(403, "用户不符");
            }
            CsBase.Item item = s.itemFor(req.getMatchItemId(), call);
            StubSeedProto.ItemCrowdRecord.Builder template = crowds.get(item.getCrowdId());
            CsCrowd.InitiateCrowdResponse.Builder res = CsCrowd.InitiateCrowdResponse.newBuilder();
            if (template == null || template.getCrowd().getState() == 4
                    || template.getCrowd().getEndTime() < System.currentTimeMillis() / 1000) {
                return res.setFlag("fail").setMsg("该商品暂时不能发起拼单").build();
            }
            long crowdId = nextCrowdId++;
            StubSeedProto.ItemCrowdRecord.Builder started = template.clone().clearUserUins().addUserUins(uin);
            started.getCrowdBuilder().setCrowdId(crowdId).setQty(0)
                    .setStartTime(System.currentTimeMillis() / 1000);
            crowds.put(crowdId, started);
            return res.setFlag("success").setMsg("发起拼单成功").setCrowdOrderId(crowdId).build();
        });
    }

    /** the item's page details from the seed, or empty ones */
    StubSeedProto.ItemDetailRecord detail(long itemId) {
        StubSeedProto.ItemDetailRecord d = details.get(itemId);
        return d != null ? d : StubSeedProto.ItemDetailRecord.getDefaultInstance();
    }

    /** the seed's place, else the listing merchant's shop */
    private CsBase.ItemPlace place(long itemId) {
        StubSeedProto.ItemDetailRecord d = detail(itemId);
        if (d.hasPlace()) {
            return d.getPlace();
        }
        StubSeedProto.MerchantRecord m = s.merchantOf(itemId);
        if (m == null) {
            return CsBase.ItemPlace.getDefaultInstance();
        }
        return CsBase.ItemPlace.newBuilder().setMerchantId(m.getMerchant().getMerchantid())
                .setPlaceId((int) m.getMerchant().getMerchantid()).setPlaceMarket(m.getMerchant().getPlace())
                .setPlaceName(m.getMerchant().getName()).build();
    }

    private CsBase.ItemLink link(long itemId) {
        StubSeedProto.ItemDetailRecord d = detail(itemId);
        if (d.hasLink()) {
            return d.getLink();
        }
        StubSeedProto.MerchantRecord m = s.merchantOf(itemId);
        return m == null ? CsBase.ItemLink.getDefaultInstance()
                : CsBase.ItemLink.newBuilder().setMerchantId(m.getMerchant().getMerchantid()).build();
    }

    private static CsBase.ItemOffer offer(CsBase.Item item, StubSeedProto.ItemDetailRecord d) {
        if (d.hasOffer()) {
            return d.getOffer();
        }
        return CsBase.ItemOffer.newBuilder().setOfferType(item.getCannotBuyit() ? 0 : 1).build();
    }

    private static CsBase.ItemProduct product(StubSeedProto.ItemDetailRecord d) {
        return d.hasProduct() ? d.getProduct() : CsBase.ItemProduct.newBuilder().setMinQty(1).setMaxQty(10).build();
    }

    private StubSeedProto.CartGoods goods(long itemId) {
        for (StubSeedProto.CartGoods g : s.seed.getCartGoodsList()) {
            if (g.getItemId() == itemId) {
                return g;
            }
        }
        return null;
    }

    /** the warehouse the cart ships the item from; the first one when the item has none */
    private CsBase.Warehouse warehouse(long itemId) {
        StubSeedProto.CartGoods g = goods(itemId);
        for (CsBase.Warehouse w : s.seed.getCartWarehousesList()) {
            if (g == null || w.getWarehouseId() == g.getWarehouseId()) {
                return w;
            }
        }
        return CsBase.Warehouse.getDefaultInstance();
    }

    private CsBase.Seller seller(long itemId) {
        StubSeedProto.CartGoods g = goods(itemId);
        String name = g != null ? g.getSeller() : place(itemId).getPlaceName();
        return CsBase.Seller.newBuilder().setNickname(name.isEmpty() ? link(itemId).getWebsiteName() : name).build();
    }
}
