// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves here: the message
// a share carries. Called members only.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String description;
}
