/*
 * Plain mutable holder; nothing checks that selected lies within filterList.
 */
package com.garnoza.ajz.base.bean;

import java.util.List;

/**
 * 筛选项：标题、可选列表与当前选中位置
 */
public class FilterBean {
    public String title;
    public List<String> filterList;
    public int selected;
}
