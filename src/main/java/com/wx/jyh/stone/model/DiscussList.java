/*
 * Response carrying comments; discussList has no initializer, so it is null unless set.
 */
package com.wx.jyh.stone.model;

import java.util.ArrayList;

/**
 * 评论
 */
public class DiscussList extends BaseReponse {

    public ArrayList<Discuss> discussList;
}
