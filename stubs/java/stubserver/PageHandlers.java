/*
 * Part of the stand-in server: the web pages that the app opens in its WebViews, as plain HTML made
 * from the stub's own data (the help centre, an item's detail, a group buy's rules and product), and
 * the form that adds an address to the address book of the user whose uin and ticket its URL carries.
 */
package stubserver;

import java.util.Map;

import yssproto.CsAddress;
import yssproto.CsBase;
import yssproto.CsCrowd;

class PageHandlers {

    private final StubServer s;

    PageHandlers(StubServer s) {
        this.s = s;
    }

    /** The page at path (h5/...), given the fields of its query and of a posted form. */
    String page(String path, Map<String, String> fields, boolean posted) {
        String[] parts = path.split("/");
        String page = parts.length > 1 ? parts[1] : "";
        if (page.equals("help") && parts.length == 2) {
            return html("帮助中心", "<p>商品在当地仓库入库后，由您提交发货，按所选的运输方式寄到您的收货地址。</p>"
                    + "<p><a href=\"/h5/help/shipping\">运输方式与运费</a></p>");
        }
        if (page.equals("help") && parts[2].equals("shipping")) {
            StringBuilder body = new StringBuilder("<ul>");
            for (StubSeedProto.ParcelMethod m : s.seed.getParcelMethodsList()) {
                body.append("<li>").append(esc(m.getMethod().getTitle())).append("：").append(esc(m.getMethod().getInfo()))
                        .append(String.format("，首重¥%.2f，续重每公斤¥%.2f</li>", m.getMethod().getFee(), m.getFeePerKg()));
            }
            return html("运输方式与运费", body + "</ul>");
        }
        if (page.equals("item") && parts.length == 4 && parts[3].equals("detail")) {
            CsBase.Item item = s.items.get(Long.parseLong(parts[2]));
            if (item == null) {
                throw new StubServer.Fail(404, "商品不存在");
            }
            StringBuilder images = new StringBuilder();
            for (CsBase.ItemImage image : s.item.detail(item.getItemid()).getImagesList()) {
                images.append("<p><img src=\"").append(esc(image.getImageUrl())).append("\"></p>");
            }
            if (images.length() == 0) {
                images.append("<p><img src=\"").append(esc(item.getImageUrl())).append("\"></p>");
            }
            return html(item.getTitle(), images.toString());
        }
        if (page.equals("crowd") && parts.length == 3) {
            StubSeedProto.ItemCrowdRecord.Builder record = s.item.crowds.get(Long.parseLong(parts[2]));
            if (record == null) {
                throw new StubServer.Fail(404, "拼单不存在");
            }
            CsCrowd.Crowd crowd = record.getCrowd();
            StringBuilder body = new StringBuilder("<p>拼单期间，参与的人一起买满以下件数，每件都按对应的优惠结算：</p><ul>");
            for (CsCrowd.CrowdLadder ladder : crowd.getLaddersList()) {
                body.append(String.format("<li>满%d件，每件立减%d%%</li>", ladder.getQty(), Math.round(ladder.getDiscount() * 100)));
            }
            body.append(String.format("</ul><p>已拼%d件</p>", crowd.getQty()));
            return html(crowd.getName() + "说明", body.toString());
        }
        if (page.equals("crowd_product") && parts.length == 3) {
            for (CsBase.Item item : s.items.values()) {
                if (item.getCrowdProductId() == Long.parseLong(parts[2])) {
                    return html(item.getTitle(), "<p><img src=\"" + esc(item.getImageUrl()) + "\"></p>"
                            + String.format("<p>¥%.2f</p>", item.getDefaultPrice()));
                }
            }
            throw new StubServer.Fail(404, "商品不存在");
        }
        if (page.equals("address") && parts.length == 3 && parts[2].equals("add")) {
            return addAddress(fields, posted);
        }
        throw new StubServer.Fail(404, "页面不存在");
    }

    /** The form, and on its post a new address in the book of the user that uin and ticket name. */
    private String addAddress(Map<String, String> fields, boolean posted) {
        int uin = fields.containsKey("uin") ? Integer.parseInt(fields.get("uin")) : 0;
        String ticket = fields.get("ticket");
        if (ticket == null || !ticket.equals(s.tickets.get(uin))) {
            throw new StubServer.Fail(403, "登录已失效，请重新登录");
        }
        if (!posted) {
            return html("新增收货地址", "<form method=\"post\">"
                    + "<p>收货人 <input name=\"name\"></p><p>手机号 <input name=\"phone\"></p>"
                    + "<p>地区代码 <input name=\"region\"></p><p>详细地址 <input name=\"street\"></p>"
                    + "<p><input type=\"submit\" value=\"保存\"></p></form>");
        }
        for (String field : new String[]{"name", "phone", "region", "street"}) {
            if (fields.getOrDefault(field, "").trim().isEmpty()) {
                throw new StubServer.Fail(400, "请填写完整的收货地址");
            }
        }
        int id = 0;
        for (java.util.List<CsAddress.CustomerAddress> book : s.account.addresses.values()) {
            for (CsAddress.CustomerAddress a : book) {
                id = Math.max(id, a.getAddressId());
            }
        }
        s.account.addressesOf(uin).add(CsAddress.CustomerAddress.newBuilder().setAddressId(id + 1)
                .setName(fields.get("name").trim()).setPhone(fields.get("phone").trim())
                .setRegion(fields.get("region").trim()).setStreet(fields.get("street").trim()).build());
        return html("新增收货地址", "<p>地址已保存。</p>");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
