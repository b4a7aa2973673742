/*
 * Describes one navigation category and a tree of child entries, where each level carries an icon,
 * name, id, query and sort value. ChildrenEntity holds its own children list, so the tree can nest
 * to any depth, and siblings can be ordered by sort.
 */
package com.zenmeren.yi.bean;

import java.util.LinkedList;

/**
 * 首页 发现某个商品后   关联整个商品
 */
public class CategoryBean {

    public String icon;
    public String name;
    public int nav_id;
    public String query;
    public int sort;
    public LinkedList<ChildrenEntity> children;

    @Override
    public String toString() {
        // Prints children through the list's own toString, which calls each child's toString in
        // turn, so the whole subtree appears in the text.
        return "CategoryBean{" +
                "icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", nav_id=" + nav_id +
                ", query='" + query + '\'' +
                ", sort=" + sort +
                ", children=" + children +
                '}';
    }

    /**
     * The natural order puts lower sort values first: comparing sort 2 against sort 5 gives -3, so
     * the entry with sort 2 comes before the one with sort 5.
     */
    public static class ChildrenEntity implements Comparable<ChildrenEntity>{
        public String icon;
        public String name;
        public int nav_id;
        public String query;
        public int sort;
        public LinkedList<ChildrenEntity> children;

        @Override
        public int compareTo(ChildrenEntity another) {
            return sort-another.sort;
        }

        @Override
        public String toString() {
            return "ChildrenEntity{" +
                    "icon='" + icon + '\'' +
                    ", name='" + name + '\'' +
                    ", nav_id=" + nav_id +
                    ", query='" + query + '\'' +
                    ", sort=" + sort +
                    ", children=" + children +
                    '}';
        }
    }
}
