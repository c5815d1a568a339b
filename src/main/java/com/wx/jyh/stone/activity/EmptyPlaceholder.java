/*
 * Empty package-private class with no fields or methods.
 */
package com.wx.jyh.stone.activity;

class EmptyPlaceholder {
}
