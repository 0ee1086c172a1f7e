/*
 * Mutable holder of a uid, a date string and a time; both strings default to empty.
 */
package com.midafen.novel.bean;

public class TaskTimeInfo {
    public String uid = "";
    public String date = "";
    public long time;
}
