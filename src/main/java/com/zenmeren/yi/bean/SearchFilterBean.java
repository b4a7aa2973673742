/*
 * Models search filters as attributes that each hold a list of selectable options; both levels
 * carry an id, an alias name and a sort value. Nothing here sorts them, so both lists keep the
 * order in which they arrive.
 */
package com.zenmeren.yi.bean;

import java.util.List;

/**
 * 过滤条件
 */
public class SearchFilterBean {
    /**
     * attrs : [{"attr_id":1,"attr_alias_name":"attr","sort":1},{"attr_id":2,"attr_alias_name":"brand","sort":10},{"options":[{"option_id":15,"option_alias_name":"1选项14","sort":1},{"option_id":16,"option_alias_name":"1选项15","sort":2},{"option_id":17,"option_alias_name":"1选项16","sort":3},{"option_id":18,"option_alias_name":"1选项17","sort":4},{"option_id":19,"option_alias_name":"1选项18","sort":5},{"option_id":20,"option_alias_name":"1选项19","sort":6},{"option_id":21,"option_alias_name":"1选项20","sort":7},{"option_id":9,"option_alias_name":"1选项8","sort":8},{"option_id":10,"option_alias_name":"1选项9","sort":9},{"option_id":11,"option_alias_name":"1选项10","sort":10},{"option_id":12,"option_alias_name":"1选项11","sort":11},{"option_id":13,"option_alias_name":"1选项12","sort":12},{"option_id":14,"option_alias_name":"1选项13","sort":13},{"option_id":2,"option_alias_name":"1选项1","sort":14},{"option_id":3,"option_alias_name":"1选项2","sort":15},{"option_id":4,"option_alias_name":"1选项3","sort":16},{"option_id":5,"option_alias_name":"1选项4","sort":17},{"option_id":6,"option_alias_name":"1选项5","sort":18},{"option_id":7,"option_alias_name":"1选项6","sort":19},{"option_id":8,"option_alias_name":"1选项7","sort":20}],"attr_id":1,"attr_alias_name":"attr","sort":21},{"options":[{"option_id":22,"option_alias_name":"2选项1","sort":1},{"option_id":23,"option_alias_name":"2选项2","sort":2},{"option_id":24,"option_alias_name":"2选项3","sort":3},{"option_id":25,"option_alias_name":"2选项4","sort":4},{"option_id":26,"option_alias_name":"2选项5","sort":5},{"option_id":27,"option_alias_name":"2选项6","sort":6},{"option_id":28,"option_alias_name":"2选项7","sort":7},{"option_id":29,"option_alias_name":"2选项8","sort":8}],"attr_id":2,"attr_alias_name":"brand","sort":9}]
     */
    public List<AttrsEntity> attrs;

    /**
     * One filter attribute. The first two sample entries carry no options array, so code that
     * reads options must allow for an attribute that has none.
     */
    public static class AttrsEntity {
        /**
         * attr_id : 1
         * attr_alias_name : attr
         * sort : 1
         */
        public int attr_id;
        /**
         * The sample lists attr_id 1 twice, once with sort 1 and no options and once with sort 21
         * and twenty options, so neither ids nor alias names are unique within attrs.
         */
        public String attr_alias_name;
        /**
         * Among the sample entries that have options, brand has sort 9 and attr has sort 21, so
         * brand comes first in ascending order.
         */
        public int sort;
        /**
         * option_id : 15
         * option_alias_name : 1选项14
         * sort : 1
         */
        public List<OptionsEntity> options;

        /**
         * One choice under an attribute. Its sort value, not its id, gives its position: in the
         * sample, option_id 15 has sort 1 while option_id 2 has sort 14.
         */
        public static class OptionsEntity {
            public int option_id;
            public String option_alias_name;
            public int sort;
        }
    }
}
