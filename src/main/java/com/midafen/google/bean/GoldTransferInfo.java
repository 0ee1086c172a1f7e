/*
 * Holds a single gold amount kept as text, with a plain getter and setter.
 */
package com.midafen.google.bean;

public class GoldTransferInfo {
    String gold;

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }
}
