/*
 * Sends each protobuf request as an HTTP POST on one background thread and hands the parsed
 * response or an error back to the main thread through UIUtils.postTaskSafely. Both the endpoint
 * path and the response class are derived from the request's class. The session key and login
 * headers are read from shared static state at send time, so they must be set before a request
 * runs.
 */
package com.zenmeren.yi.net;

import com.google.protobuf.Message;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.ui.utils.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把请求消息 POST 到 服务器地址/请求消息名，应答类为同一外部类中把 Request 换成 Response 的消息。
 * 服务端成功时回 200 和应答字节，失败时回错误码（头 X-Ret）和错误信息。
 */
public class NetEngine {

    /** 服务器地址，可用 -Dyi.server=http://host:port 指定 */
    public static String sServerUrl = System.getProperty("yi.server", "http://127.0.0.1:8686");

    /** 会话随机串，由 AccountManager.getSession 取得 */
    public static String sRandomKey = "";

    /** 一次一个请求：回调按请求的先后到达（切换页签时，旧页签迟到的结果不会追加到新列表） */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static <T> void postRequest(final Message.Builder builder, final INetEngineListener<T> listener) {
        // Built on the caller's thread, so edits to the builder after this call do not affect the
        // queued request.
        final Message request = builder.build();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T response = send(request);
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(response);
                        }
                    });
                } catch (final NetException e) {
                    fail(listener, e.ret, e.getMessage());
                } catch (Exception e) {
                    // Any other failure, including a non-numeric X-Ret header that makes parseInt
                    // throw, is reported as -1.
                    fail(listener, -1, "网络异常");
                }
            }
        });
    }

    private static <T> void fail(final INetEngineListener<T> listener, final int ret, final String errMsg) {
        UIUtils.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(ret, errMsg);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T send(Message request) throws Exception {
        Class<?> requestClass = request.getClass();
        String name = requestClass.getSimpleName();
        // Example: a request class named yssproto.CsUser$GetUserCountRequest posts to
        // /GetUserCountRequest and is parsed as yssproto.CsUser$GetUserCountResponse; only a
        // trailing Request is replaced.
        String responseName = requestClass.getName().replaceAll("Request$", "Response");
        HttpURLConnection conn = (HttpURLConnection) new URL(sServerUrl + "/" + name).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setRequestProperty("Content-Type", "application/x-protobuf");
        conn.setRequestProperty("X-Random-Key", sRandomKey == null ? "" : sRandomKey);
        AccountManager account = AccountManager.getInstance();
        // Uin and ticket headers are sent only while logged in; otherwise only the random key goes
        // out.
        if (AccountManager.isLogin) {
            conn.setRequestProperty("X-Uin", String.valueOf(account.mUin));
            conn.setRequestProperty("X-Ticket", account.mH5Ticket == null ? "" : account.mH5Ticket);
        }
        OutputStream out = conn.getOutputStream();
        request.writeTo(out);
        out.close();
        int code = conn.getResponseCode();
        // Non-200 bodies come from the error stream, which may be null, hence the check below.
        InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
        }
        conn.disconnect();
        if (code != 200) {
            String ret = conn.getHeaderField("X-Ret");
            // The X-Ret header takes precedence over the HTTP status; with no header, a 500 reply
            // yields ret 500 and the body as the message.
            throw new NetException(ret == null ? code : Integer.parseInt(ret), body.toString("UTF-8"));
        }
        // Looks up the generated static parseFrom(byte[]) of the response class and invokes it
        // without an instance.
        Method parseFrom = Class.forName(responseName).getMethod("parseFrom", byte[].class);
        return (T) parseFrom.invoke(null, body.toByteArray());
    }

    private static class NetException extends Exception {
        final int ret;

        NetException(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }
}
