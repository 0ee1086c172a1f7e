/*
 * Holds one list item's height and its offset from the top, both starting at zero.
 */
package com.midafen.google.business.detail.comment;

public class ItemRecod {
    //height:当前item高度，top:当前item距离顶部的偏移量
    int height = 0;
    int top = 0;
}
