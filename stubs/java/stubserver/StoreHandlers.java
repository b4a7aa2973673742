/*
 * Stand-in server: the store tab's filter conditions and hot merchant list.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yssproto.CsBase;
import yssproto.CsMerchant;

class StoreHandlers {

    StoreHandlers(final StubServer s) {
        s.on(CsMerchant.GetHotMerchantCondRequest.class, (req, call) -> {
            List<Map<String, Object>> attrList = new ArrayList<>();
            for (StubSeedProto.Attr attr : s.attrs) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("attr_id", attr.getAttrId());
                json.put("attr_alias_name", attr.getAttrAliasName());
                List<Map<String, Object>> options = new ArrayList<>();
                for (StubSeedProto.Option option : attr.getOptionsList()) {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("option_id", option.getOptionId());
                    o.put("option_alias_name", option.getOptionAliasName());
                    options.add(o);
                }
                json.put("options", options);
                attrList.add(json);
            }
            Map<String, Object> root = new HashMap<>();
            root.put("attrs", attrList);
            return CsMerchant.GetHotMerchantCondResponse.newBuilder().setJson(new Gson().toJson(root)).build();
        });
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
            int from = Math.max(0, (req.getPageno() - 1) * StubServer.PAGE_SIZE);
            for (int i = from; i < Math.min(found.size(), from + StubServer.PAGE_SIZE); i++) {
                StubSeedProto.MerchantRecord record = found.get(i);
                res.addMerchants(s.merchantFor(record, call));
                for (long itemId : record.getItemIdsList()) {
                    res.addItems(s.itemFor(itemId, call));
                    res.addPairs(CsBase.PairIntInt.newBuilder().setK((int) record.getMerchant().getMerchantid()).setV((int) itemId));
                }
            }
            return res.setMore(from + StubServer.PAGE_SIZE < found.size()).build();
        });
    }
}
