/*
 * Stand-in for the app's server, which can't be had here: a small working server on the JDK's
 * HTTP server. The app POSTs a yssproto request message to /<request name>; the answer is 200 with
 * the response message, or an error code (header X-Ret) and message. State lives in memory,
 * seeded from stubs/seed.txt. A code that the real server would send by SMS or e-mail is printed
 * to this server's log.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import yssproto.CsBase;
import yssproto.CsLogin;

public class StubServer {

    /** A request that the server refuses: ret becomes X-Ret, the message the body. */
    public static class Fail extends RuntimeException {
        final int ret;

        public Fail(int ret, String message) {
            super(message);
            this.ret = ret;
        }
    }

    /** Who sends a request: the session key and, once logged in, the account. */
    public static class Call {
        public String randomKey;
        public StubSeedProto.Account.Builder user;

        public StubSeedProto.Account.Builder needUser() {
            if (user == null) {
                throw new Fail(401, "请先登录");
            }
            return user;
        }
    }

    public interface Handler<R extends Message> {
        Message handle(R request, Call call) throws Exception;
    }

    static final int PAGE_SIZE = 3;

    /** The page pageno (from 1) of all, PAGE_SIZE long. */
    static <T> List<T> page(List<T> all, int pageno) {
        return page(all, pageno, PAGE_SIZE);
    }

    static <T> List<T> page(List<T> all, int pageno, int size) {
        int from = Math.max(0, (pageno - 1) * size);
        return all.subList(Math.min(from, all.size()), Math.min(all.size(), from + size));
    }

    /** Whether pages follow the page pageno of all. */
    static boolean hasMore(List<?> all, int pageno) {
        return hasMore(all, pageno, PAGE_SIZE);
    }

    static boolean hasMore(List<?> all, int pageno, int size) {
        return Math.max(1, pageno) * size < all.size();
    }

    private final HttpServer http;
    private final Map<String, Handler<Message>> handlers = new HashMap<>();
    private final Map<String, Class<?>> requestClasses = new HashMap<>();

    public final Set<String> sessions = new HashSet<>();
    public final Map<Integer, StubSeedProto.Account.Builder> accounts = new LinkedHashMap<>();
    final Map<Integer, String> tickets = new HashMap<>();
    final List<StubSeedProto.Attr> attrs;
    final List<StubSeedProto.MerchantRecord> merchants;
    final Map<Long, CsBase.Item> items = new LinkedHashMap<>();
    /** The whole seed, for the handlers classes that keep their own area's data. */
    final StubSeedProto.Seed seed;
    /** Accounts; likes and follows, applied by the hooks below; the albums. */
    AccountHandlers account;
    FeedHandlers feed;
    ProfileHandlers profile;
    /** the items' page details and group buys, which the cart and the web pages use too */
    ItemHandlers item;
    private final PageHandlers pages = new PageHandlers(this);

    public StubServer(int port, String seedFile) throws Exception {
        StubSeedProto.Seed.Builder seed = StubSeedProto.Seed.newBuilder();
        TextFormat.merge(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8), seed);
        this.seed = seed.build();
        for (StubSeedProto.Account account : seed.getAccountsList()) {
            accounts.put(account.getInfo().getUin(), account.toBuilder());
        }
        attrs = seed.getAttrsList();
        merchants = seed.getMerchantsList();
        for (CsBase.Item item : seed.getItemsList()) {
            items.put(item.getItemid(), item);
        }
        registerHandlers();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    static void log(String text) {
        System.out.println("[stub-server] " + text);
    }

    @SuppressWarnings("unchecked")
    <R extends Message> void on(Class<R> requestClass, Handler<R> handler) {
        handlers.put(requestClass.getSimpleName(), (Handler<Message>) handler);
        requestClasses.put(requestClass.getSimpleName(), requestClass);
    }

    private void serve(HttpExchange exchange) {
        try {
            String name = exchange.getRequestURI().getPath().substring(1);
            byte[] body = readAll(exchange.getRequestBody());
            byte[] answer;
            int code = 200;
            try {
                if (name.startsWith("h5/")) {
                    serveHtml(exchange, name, body);
                    return;
                }
                Handler<Message> handler = handlers.get(name);
                if (handler == null) {
                    throw new Fail(404, "未知请求 " + name);
                }
                Message request = (Message) requestClasses.get(name).getMethod("parseFrom", byte[].class).invoke(null, body);
                Message response;
                synchronized (this) {
                    response = handler.handle(request, callOf(exchange));
                }
                answer = response.toByteArray();
            } catch (Fail fail) {
                code = 400;
                exchange.getResponseHeaders().add("X-Ret", String.valueOf(fail.ret));
                answer = fail.getMessage().getBytes(StandardCharsets.UTF_8);
                log(name + " refused: " + fail.ret + " " + fail.getMessage());
            }
            exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** A web page (PageHandlers): the query's and a posted form's fields in, HTML out, or the refusal as a page. */
    private void serveHtml(HttpExchange exchange, String name, byte[] body) throws Exception {
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + new String(body, StandardCharsets.UTF_8)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String html;
        int code = 200;
        try {
            synchronized (this) {
                html = pages.page(name, fields, exchange.getRequestMethod().equals("POST"));
            }
        } catch (Fail fail) {
            code = fail.ret;
            html = PageHandlers.html(fail.getMessage(), "");
            log(name + " refused: " + fail.ret + " " + fail.getMessage());
        }
        byte[] answer = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.getResponseBody().close();
    }

    private Call callOf(HttpExchange exchange) {
        Call call = new Call();
        call.randomKey = exchange.getRequestHeaders().getFirst("X-Random-Key");
        String uin = exchange.getRequestHeaders().getFirst("X-Uin");
        String ticket = exchange.getRequestHeaders().getFirst("X-Ticket");
        if (uin != null && ticket != null && ticket.equals(tickets.get(Integer.valueOf(uin)))) {
            call.user = accounts.get(Integer.valueOf(uin));
        }
        return call;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void registerHandlers() {
        on(CsLogin.SessionRequest.class, (req, call) -> {
            String key = UUID.randomUUID().toString().replace("-", "");
            sessions.add(key);
            return CsLogin.SessionResponse.newBuilder().setRandomKey(key).build();
        });
        new StoreHandlers(this);
        item = new ItemHandlers(this);
        account = new AccountHandlers(this);
        profile = new ProfileHandlers(this);
        new CartHandlers(this);
        new GiftCardHandlers(this);
        new ParcelHandlers(this);
        feed = new FeedHandlers(this);
    }

    /** The merchant as the caller sees it. */
    CsBase.Merchant merchantFor(StubSeedProto.MerchantRecord record, Call call) {
        return feed.merchant(record.getMerchant(), call);
    }

    /** The album as the caller sees it: its follow count and whether the caller follows it. */
    CsBase.Album albumFor(CsBase.Album album, Call call) {
        return feed.album(album, call);
    }

    /** The item as the caller sees it. */
    CsBase.Item itemFor(long itemId, Call call) {
        CsBase.Item item = items.get(itemId);
        if (item == null) {
            throw new Fail(404, "商品不存在");
        }
        return feed.item(item, call);
    }

    /** The filter attributes and their options as the client's JSON; withSort numbers both from 1. */
    String attrsJson(boolean withSort) {
        List<Map<String, Object>> attrList = new ArrayList<>();
        for (StubSeedProto.Attr attr : attrs) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("attr_id", attr.getAttrId());
            json.put("attr_alias_name", attr.getAttrAliasName());
            List<Map<String, Object>> options = new ArrayList<>();
            for (StubSeedProto.Option option : attr.getOptionsList()) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("option_id", option.getOptionId());
                o.put("option_alias_name", option.getOptionAliasName());
                if (withSort) {
                    o.put("sort", options.size() + 1);
                }
                options.add(o);
            }
            if (withSort) {
                json.put("sort", attrList.size() + 1);
            }
            json.put("options", options);
            attrList.add(json);
        }
        return new Gson().toJson(Collections.singletonMap("attrs", attrList));
    }

    /** The merchant that sells the item, or null. */
    StubSeedProto.MerchantRecord merchantOf(long itemId) {
        for (StubSeedProto.MerchantRecord record : merchants) {
            if (record.getItemIdsList().contains(itemId)) {
                return record;
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        String seed = args.length > 1 ? args[1] : "stubs/seed.txt";
        StubServer server = new StubServer(port, seed).start();
        log("listening on http://127.0.0.1:" + server.getPort());
    }
}
