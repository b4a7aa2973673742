// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves here: a text share.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
