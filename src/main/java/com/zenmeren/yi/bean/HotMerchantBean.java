package com.zenmeren.yi.bean;

import java.util.List;

/**
 * 逛页面的筛选条件，由 GetHotMerchantCondResponse 的 json 解析而来
 */
public class HotMerchantBean {

    private List<AttrsBean> attrs;

    public List<AttrsBean> getAttrs() {
        return attrs;
    }

    public static class AttrsBean {
        private int attr_id;
        private String attr_alias_name;
        private List<OptionsBean> options;

        public int getAttr_id() {
            return attr_id;
        }

        public String getAttr_alias_name() {
            return attr_alias_name;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public static class OptionsBean {
            private int option_id;
            private String option_alias_name;

            public int getOption_id() {
                return option_id;
            }

            public String getOption_alias_name() {
                return option_alias_name;
            }
        }
    }
}
