/*
 * A label category with its labels. labelList starts empty, and each label carries large and small
 * image URLs and a creation time.
 */
package com.wx.jyh.stone.model;

import java.util.ArrayList;

public class LabelCategory {
    public  int labelCategoryId;
    public String labelCategoryName;

    public class label{
        public  int labelId;
        public int labelCategory;
        public String labelName;
        public String labelUrlMax;
        public String labelUrlMin;
        public Time labelCreateTime;
    }
    public ArrayList<label> labelList  = new ArrayList<label>();
}
