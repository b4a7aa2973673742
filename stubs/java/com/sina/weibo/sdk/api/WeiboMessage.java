// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves here: the message a
// share carries.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public TextObject mediaObject;
}
