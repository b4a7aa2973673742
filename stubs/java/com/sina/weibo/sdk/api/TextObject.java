// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves here: a text share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
