/*
 * Declares an empty class with no fields or methods.
 */
package com.wx.jyh.stone.activity;

class PlaceholderHolder{
}
