/*
 * Stand-in server: the store tab's filter conditions and hot merchant list.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsBase;
import yssproto.CsMerchant;

class StoreHandlers {

    StoreHandlers(final StubServer s) {
        s.on(CsMerchant.GetHotMerchantCondRequest.class, (req, call) ->
                CsMerchant.GetHotMerchantCondResponse.newBuilder().setJson(s.attrsJson(false)).build());
        s.on(CsMerchant.GetHotMerchantList2Request.class, (req, call) -> {
            List<StubSeedProto.MerchantRecord> found = new ArrayList<>();
            for (StubSeedProto.MerchantRecord record : s.merchants) {
                boolean match = true;
                for (CsBase.PairIntInt cond : req.getCondsList()) {
                    if (cond.getV() != 0 && !record.getTagsList().contains(cond)) {
                        match = false;
                    }
                }
                if (match) {
                    found.add(record);
                }
            }
            CsMerchant.GetHotMerchantList2Response.Builder res = CsMerchant.GetHotMerchantList2Response.newBuilder();
            for (StubSeedProto.MerchantRecord record : StubServer.page(found, req.getPageno())) {
                res.addMerchants(s.merchantFor(record, call));
                for (long itemId : record.getItemIdsList()) {
                    res.addItems(s.itemFor(itemId, call));
                    res.addPairs(CsBase.PairIntInt.newBuilder().setK((int) record.getMerchant().getMerchantid()).setV((int) itemId));
                }
            }
            return res.setMore(StubServer.hasMore(found, req.getPageno())).build();
        });
    }
}
