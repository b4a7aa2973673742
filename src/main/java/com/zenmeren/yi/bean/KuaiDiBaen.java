package com.zenmeren.yi.bean;

import java.util.List;

/**
 * Every top-level value, including status and state, is held as a string, so numeric codes must be
 * parsed before any numeric comparison.
 */
public class KuaiDiBaen {


    /**
     * message : ok
     * nu : 71582994036621
     * ischeck : 0
     * com : yunda
     * status : 200
     * condition : F00
     * state : 0
     * data : [{"time":"2015-08-08 17:45:13","ftime":"2015-08-08 17:45:13","context":"重庆市【渝中区】，卖家在重庆EMS揽收了包裹"},{"time":"2015-08-08 19:50:42","ftime":"2015-08-08 19:50:42","context":"包裹在重庆市【渝中区】由渝中区分部公司揽收，正发往三亚市【海棠区】"},{"time":"2015-08-10 03:16:49","ftime":"2015-08-10 03:16:49","context":"包裹到达三亚市【海棠区】"},{"time":"2015-08-11 08:40:47","ftime":"2015-08-11 08:40:47","context":"包裹到达三亚市【市区区】，正在派件"},{"time":"2015-08-16 12:46:21","ftime":"2015-08-16 12:46:21","context":"包裹已在三亚市【市区区】签收，签收人是：本人，感谢使用韵达快递，期待再次服务"}]
     */

    public String message;
    public String nu;
    public String ischeck;
    public String com;
    public String status;
    public String condition;
    public String state;
    /**
     * time : 2015-08-08 17:45:13
     * ftime : 2015-08-08 17:45:13
     * context : 重庆市【渝中区】，卖家在重庆EMS揽收了包裹
     */

    public List<DataBean> data;

    /**
     * One tracking event. Its time and ftime stay strings as received and are never parsed into
     * dates here.
     */
    public static class DataBean {
        public String time;
        public String ftime;
        public String context;
    }
}
