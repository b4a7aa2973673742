/*
 * Stand-in server: the user's parcels in the warehouses (list, detail, items), their shipping
 * methods and fees, the gift-card balance that pays for sending, submitting a parcel for sending,
 * declaring its values and splitting it. State is kept per user.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yssproto.CsAddress;
import yssproto.CsBase;
import yssproto.CsCard;
import yssproto.CsOrder;
import yssproto.CsParcel;

class ParcelHandlers {

    private final StubServer s;
    /** parcel id → record, in seed order (newest parcels are put first) */
    final Map<Long, StubSeedProto.ParcelRecord.Builder> parcels = new LinkedHashMap<>();
    final Map<Integer, CsBase.Warehouse> warehouses = new LinkedHashMap<>();
    final List<StubSeedProto.ParcelMethod> methods;
    /** uin → free gift-card balance */
    final Map<Integer, Float> balances = new LinkedHashMap<>();
    private long nextParcelId = 6001;
    /** recharge id → the unpaid recharge */
    final Map<Long, CsCard.RechargeRequest> recharges = new LinkedHashMap<>();
    private long nextRechargeId = 1;

    ParcelHandlers(final StubServer s) {
        this.s = s;
        StubSeedProto.Seed seed = s.seed;
        for (StubSeedProto.ParcelRecord record : seed.getParcelRecordsList()) {
            StubSeedProto.ParcelRecord.Builder b = record.toBuilder();
            recount(b);
            parcels.put(b.getParcel().getParcelId(), b);
        }
        for (CsBase.Warehouse w : seed.getParcelWarehousesList()) {
            warehouses.put(w.getWarehouseId(), w);
        }
        methods = seed.getParcelMethodsList();
        for (StubSeedProto.ParcelBalance b : seed.getParcelBalancesList()) {
            balances.put(b.getUin(), b.getFreeBalance());
        }

        s.on(CsParcel.GetParcelListRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            List<StubSeedProto.ParcelRecord.Builder> found = new ArrayList<>();
            for (StubSeedProto.ParcelRecord.Builder r : parcels.values()) {
                if (r.getUin() == uin && (req.getTab() == 0 || r.getParcel().getState() == req.getTab())) {
                    found.add(r);
                }
            }
            CsParcel.GetParcelListResponse.Builder res = CsParcel.GetParcelListResponse.newBuilder();
            for (StubSeedProto.ParcelRecord.Builder r : StubServer.page(found, req.getPageno())) {
                res.addParcels(r.getParcel());
                StringBuilder urls = new StringBuilder();
                for (StubSeedProto.ParcelItem item : r.getItemsList()) {
                    urls.append(urls.length() == 0 ? "" : ",").append(item.getItem().getUrl());
                }
                res.addParcelVsUrls(CsBase.PairIntStr.newBuilder().setK(r.getParcel().getParcelId()).setV(urls.toString()));
            }
            return res.setMore(StubServer.hasMore(found, req.getPageno())).build();
        });

        s.on(CsParcel.GetParcelDetailRequest.class, (req, call) -> {
            StubSeedProto.ParcelRecord.Builder r = parcelOf(req.getParcelId(), call);
            CsParcel.GetParcelDetailResponse.Builder res = CsParcel.GetParcelDetailResponse.newBuilder()
                    .setParcel(r.getParcel());
            CsBase.Warehouse w = warehouses.get(r.getWarehouseId());
            if (w != null) {
                res.setWarehouse(w);
            }
            CsParcel.ParcelShipping.Builder shipping = r.getShipping().toBuilder();
            if (r.getParcel().getState() == 1) {
                // the cheapest method to anywhere is the estimate
                float cheapest = -1;
                for (StubSeedProto.ParcelMethod m : methods) {
                    if (m.getWarehouseIdsCount() > 0 && !m.getWarehouseIdsList().contains(r.getWarehouseId())) {
                        continue;
                    }
                    float fee = feeOf(m, r);
                    if (cheapest < 0 || fee < cheapest) {
                        cheapest = fee;
                    }
                }
                shipping.setEstimateShippingFee(Math.max(cheapest, 0));
            }
            res.setShipping(shipping);
            if (r.hasAddressId()) {
                CsAddress.CustomerAddress address = addressOf(call, r.getAddressId());
                if (address != null) {
                    res.setAddress(address);
                }
            }
            return res.build();
        });

        s.on(CsParcel.GetParcelItemListRequest.class, (req, call) -> {
            StubSeedProto.ParcelRecord.Builder r = parcelOf(req.getParcelId(), call);
            CsParcel.GetParcelItemListResponse.Builder res = CsParcel.GetParcelItemListResponse.newBuilder();
            for (StubSeedProto.ParcelItem item : r.getItemsList()) {
                res.addOrderItems(item.getItem());
            }
            return res.build();
        });

        s.on(CsParcel.GetParcelShippingMethodListRequest.class, (req, call) -> {
            StubSeedProto.ParcelRecord.Builder r = parcelOf(req.getParcelId(), call);
            CsAddress.CustomerAddress address = addressOf(call, req.getShippingAddressId());
            if (address == null) {
                throw new StubServer.Fail(404, "收货地址不存在");
            }
            CsParcel.GetParcelShippingMethodListResponse.Builder res = CsParcel.GetParcelShippingMethodListResponse.newBuilder();
            for (StubSeedProto.ParcelMethod m : methods) {
                if (ships(m, r, address)) {
                    res.addShippings(m.getMethod().toBuilder().setFee(feeOf(m, r)));
                }
            }
            if (res.getShippingsCount() == 0) {
                throw new StubServer.Fail(404, "暂无可用的快递方式");
            }
            return res.setEstimateWeight(r.getParcel().getWeight()).build();
        });

        s.on(CsCard.GetGiftCardBalanceRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            return CsCard.GetGiftCardBalanceResponse.newBuilder().setFreeBalance(balanceOf(uin)).build();
        });

        // a recharge of the balance for a parcel's fee: recorded unpaid until the payment arrives
        s.on(CsCard.RechargeRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            if (!(req.getAmount() > 0)) {
                throw new StubServer.Fail(400, "充值金额须大于0");
            }
            if (req.hasParcelId()) {
                parcelOf(req.getParcelId(), call);
            }
            long id = nextRechargeId++;
            recharges.put(id, req);
            StubServer.log("recharge " + id + " of " + req.getAmount() + " for " + uin + " waits for payment");
            return CsCard.RechargeResponse.newBuilder().setPayInfo("recharge_id=" + id + "&amount=" + req.getAmount()
                    + "&pay_method=" + req.getPayMethod()).build();
        });

        s.on(CsParcel.SubmitParcelNoticeRequest.class, (req, call) -> {
            int uin = call.needUser().getInfo().getUin();
            StubSeedProto.ParcelRecord.Builder r = parcelOf(req.getParcelId(), call);
            if (r.getParcel().getState() != 1) {
                throw new StubServer.Fail(409, "该包裹已提交发货");
            }
            CsAddress.CustomerAddress address = addressOf(call, req.getShippingAddressId());
            if (address == null) {
                throw new StubServer.Fail(404, "收货地址不存在");
            }
            StubSeedProto.ParcelMethod method = null;
            for (StubSeedProto.ParcelMethod m : methods) {
                if (m.getMethod().getShippingMethodId() == req.getShippingMethodId() && ships(m, r, address)) {
                    method = m;
                }
            }
            if (method == null) {
                throw new StubServer.Fail(404, "快递方式不可用");
            }
            CsBase.ShippingMethod sm = method.getMethod();
            CsParcel.Parcel p = r.getParcel();
            float declaration = r.getShipping().getDeclaration();
            if (sm.getNeedInsurance()) {
                if (sm.getQty() > 0 && p.getQty() > sm.getQty()) {
                    throw new StubServer.Fail(400, "包裹件数超过该快递方式的上限");
                }
                if (declaration > sm.getMaxDeclaration()) {
                    throw new StubServer.Fail(400, "申报价值超过该快递方式的上限");
                }
            }
            float fee = feeOf(method, r) + (sm.getNeedInsurance() ? sm.getPremiumRate() * declaration / 100f : 0);
            float balance = balanceOf(uin);
            if (balance < fee) {
                throw new StubServer.Fail(402, "余额不足");
            }
            balances.put(uin, balance - fee);
            r.setAddressId(address.getAddressId());
            r.setParcel(p.toBuilder().setState(2));
            r.getShippingBuilder().setShippingMethodTitle(sm.getTitle()).setShippingMethodInfo(sm.getInfo())
                    .setEstimateShippingFee(fee);
            // a submitted parcel goes to the top of the list
            parcels.remove(p.getParcelId());
            putFirst(r);
            StubServer.log("parcel " + p.getParcelId() + " submitted by " + uin + ", fee " + fee);
            return CsParcel.SubmitParcelNoticeResponse.getDefaultInstance();
        });

        s.on(CsParcel.GetParcelDeclareItemListRequest.class, (req, call) -> {
            StubSeedProto.ParcelRecord.Builder r = parcelOf(req.getParcelId(), call);
            CsParcel.GetParcelDeclareItemListResponse.Builder res = CsParcel.GetParcelDeclareItemListResponse.newBuilder();
            for (StubSeedProto.ParcelItem item : r.getItemsList()) {
                CsOrder.SalesOrderItem i = item.getItem();
                res.addItems(CsOrder.SalesOrderItemListID.newBuilder().setOrderItemId(i.getOrderItemId())
                        .setImagepath(i.getUrl()).setProductentityname(i.getTitle()).setBuyfrom(i.getBuyfrom())
                        .setMessage(item.getMessage()).setProductextendattributenames(item.getAttrs())
                        .setQtypack(i.getQtyPack()).setDeclaredvalue(item.getDeclaredValue()).setPrice(i.getUnitPrice()));
            }
            return res.build();
        });

        s.on(CsParcel.DeclareParcelRequest.class, (req, call) -> {
            StubSeedProto.ParcelRecord.Builder r = sendable(parcelOf(req.getParcelId(), call));
            for (CsOrder.SalesOrderItemListID declared : req.getItemsList()) {
                StubSeedProto.ParcelItem.Builder item = itemOf(r, declared.getOrderItemId());
                float value = declared.getDeclaredvalue();
                if (!(value >= 1) || value > item.getItem().getUnitPrice()) {
                    throw new StubServer.Fail(400, "申报价值须在1元与商品单价之间");
                }
                item.setDeclaredValue(value);
            }
            recount(r);
            return CsParcel.DeclareParcelResponse.newBuilder().setDeclaration(r.getShipping().getDeclaration()).build();
        });

        s.on(CsParcel.GetParcelSplitItemListRequest.class, (req, call) -> {
            StubSeedProto.ParcelRecord.Builder r = parcelOf(req.getParcelId(), call);
            CsParcel.GetParcelSplitItemListResponse.Builder res = CsParcel.GetParcelSplitItemListResponse.newBuilder();
            for (StubSeedProto.ParcelItem item : r.getItemsList()) {
                CsOrder.SalesOrderItem i = item.getItem();
                res.addItems(CsParcel.SalesOrderItemList.newBuilder().setOrderItemId(i.getOrderItemId())
                        .setImagepath(i.getUrl()).setCaptioncutprice(i.getTitle()).setBuyfrom(i.getBuyfrom())
                        .setMessage(item.getMessage()).setProductextendattributenames(item.getAttrs())
                        .setQtypack(i.getQtyPack()).setDeclaredvalue(item.getDeclaredValue()).setPrice(i.getUnitPrice())
                        .setIschecked(0));
            }
            return res.build();
        });

        s.on(CsParcel.SplitParcelRequest.class, (req, call) -> {
            StubSeedProto.ParcelRecord.Builder r = sendable(parcelOf(req.getParcelId(), call));
            if (req.getItemsCount() == 0) {
                throw new StubServer.Fail(400, "请选择要拆出的商品");
            }
            if (req.getItemsCount() >= r.getItemsCount()) {
                throw new StubServer.Fail(400, "原包裹至少保留一件商品");
            }
            StubSeedProto.ParcelRecord.Builder split = r.clone().clearItems().clearAddressId();
            long id = nextParcelId++;
            for (CsParcel.SalesOrderItemList chosen : req.getItemsList()) {
                StubSeedProto.ParcelItem.Builder item = itemOf(r, chosen.getOrderItemId());
                if (chosen.getDeclaredvalue() >= 1 && chosen.getDeclaredvalue() <= item.getItem().getUnitPrice()) {
                    item.setDeclaredValue(chosen.getDeclaredvalue());
                }
                item.getItemBuilder().setParcelId(id).setParcelNumber(r.getParcel().getParcelNumber() + "-" + id);
                split.addItems(item.build());
                for (int i = 0; i < r.getItemsCount(); i++) {
                    if (r.getItems(i).getItem().getOrderItemId() == chosen.getOrderItemId()) {
                        r.removeItems(i);
                        break;
                    }
                }
            }
            split.setParcel(r.getParcel().toBuilder().setParcelId(id)
                    .setParcelNumber(r.getParcel().getParcelNumber() + "-" + id));
            recount(r);
            recount(split);
            putFirst(split);
            return CsParcel.SplitParcelResponse.newBuilder().setParcel(split.getParcel()).build();
        });
    }

    float balanceOf(int uin) {
        Float b = balances.get(uin);
        return b == null ? 0 : b;
    }

    private void putFirst(StubSeedProto.ParcelRecord.Builder r) {
        Map<Long, StubSeedProto.ParcelRecord.Builder> rest = new LinkedHashMap<>(parcels);
        parcels.clear();
        parcels.put(r.getParcel().getParcelId(), r);
        parcels.putAll(rest);
    }

    private StubSeedProto.ParcelRecord.Builder parcelOf(long id, StubServer.Call call) {
        int uin = call.needUser().getInfo().getUin();
        StubSeedProto.ParcelRecord.Builder r = parcels.get(id);
        if (r == null || r.getUin() != uin) {
            throw new StubServer.Fail(404, "包裹不存在");
        }
        return r;
    }

    private static StubSeedProto.ParcelRecord.Builder sendable(StubSeedProto.ParcelRecord.Builder r) {
        if (r.getParcel().getState() != 1) {
            throw new StubServer.Fail(409, "该包裹已提交发货");
        }
        return r;
    }

    private static StubSeedProto.ParcelItem.Builder itemOf(StubSeedProto.ParcelRecord.Builder r, long orderItemId) {
        for (StubSeedProto.ParcelItem.Builder item : r.getItemsBuilderList()) {
            if (item.getItem().getOrderItemId() == orderItemId) {
                return item;
            }
        }
        throw new StubServer.Fail(404, "包裹中没有该商品");
    }

    /** qty, subtotal, weight and declared value follow the parcel's items */
    private static void recount(StubSeedProto.ParcelRecord.Builder r) {
        int qty = 0;
        float subtotal = 0, weight = 0, declaration = 0;
        for (StubSeedProto.ParcelItem item : r.getItemsList()) {
            int n = item.getItem().getQty();
            qty += n;
            subtotal += item.getItem().getUnitPrice() * n;
            weight += item.getWeight() * n;
            declaration += item.getDeclaredValue() * n;
        }
        r.setParcel(r.getParcel().toBuilder().setQty(qty).setSubtotal(subtotal).setWeight(weight));
        r.getShippingBuilder().setDeclaration(declaration);
    }

    /** the method ships from the parcel's warehouse to the address's region */
    private static boolean ships(StubSeedProto.ParcelMethod m, StubSeedProto.ParcelRecord.Builder r,
                                 CsAddress.CustomerAddress address) {
        return (m.getRegionsCount() == 0 || m.getRegionsList().contains(address.getRegion()))
                && (m.getWarehouseIdsCount() == 0 || m.getWarehouseIdsList().contains(r.getWarehouseId()));
    }

    /** first kilogram at the method's fee, each further started kilogram at fee_per_kg */
    private static float feeOf(StubSeedProto.ParcelMethod m, StubSeedProto.ParcelRecord.Builder r) {
        double extra = Math.max(0, Math.ceil(r.getParcel().getWeight()) - 1);
        return (float) (m.getMethod().getFee() + m.getFeePerKg() * extra);
    }

    private List<CsAddress.CustomerAddress> addressesOf(StubServer.Call call) {
        return s.account.addressesOf(call.needUser().getInfo().getUin());
    }

    /** the user's address with this id, from the account's address book, or null */
    private CsAddress.CustomerAddress addressOf(StubServer.Call call, int addressId) {
        for (CsAddress.CustomerAddress a : addressesOf(call)) {
            if (a.getAddressId() == addressId) {
                return a;
            }
        }
        return null;
    }
}
