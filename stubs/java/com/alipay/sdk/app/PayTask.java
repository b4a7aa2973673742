// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves here: the
// billing stand-in. It reaches no Alipay and answers every payment as not paid (resultStatus 6001,
// the user left). Only test code may set sResultStatus to "9000" (paid). Called members only.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer's resultStatus: 6001 not paid; tests alone may set 9000 */
    public static String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Blocks as the SDK does, so call it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String memo = "9000".equals(sResultStatus) ? "支付成功" : "用户中途取消";
        return "resultStatus={" + sResultStatus + "};memo={" + memo + "};result={}";
    }
}
