/*
 * Response that carries a list of small categories and turns their names into an array for picking
 * one by name.
 */
package com.wx.jyh.stone.model;

import java.util.ArrayList;

public class SmallCategoryList extends BaseReponse{
    public ArrayList<SmallCategory> smallCategoryList;
    /**
     * Returns every category name in list order. When no entry matches name, or the list is null
     * or empty, a prefixed create entry is put at index 0. For example, list [A, B] with name C
     * gives [prefix C, A, B], while name A gives [A, B].
     */
    public String[] getArray(String name){
        ArrayList<String> list = new ArrayList<>();
        boolean isContain = false;
         if(smallCategoryList!=null&&smallCategoryList.size()>0){
             for(SmallCategory smallCategory :smallCategoryList){
                 if(smallCategory.smallCategoryName.equals(name)){
                     isContain = true;
                 }
                 list.add(smallCategory.smallCategoryName);
             }
         }
        if(!isContain){
            list.add(0,"创建分类 "+name);
        }
        String[] array = new String[list.size()];
        array = list.toArray(array);
        return array;
    }
}
