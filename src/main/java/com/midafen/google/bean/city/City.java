/*
 * Represents a region node with an ID, a name mapped from "title", a pinyin string and child nodes
 * mapped from "son", forming a tree. convertMunicipalityCity builds a copy of the node whose
 * children are its grandchildren.
 */
package com.midafen.google.bean.city;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class City implements Serializable {

    private int id;
    @SerializedName("title")
    private String name;
    private String pinyin;

    @SerializedName("son")
    private List<City> childList;

    public City(int id, String name, String pinyin, List<City> childList) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
        this.childList = childList;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public List<City> getChildList() {
        return childList;
    }

    // 将下级的子节点合并为本级的直接子节点
    public City convertMunicipalityCity() {
        // Example: children A with [a1, a2] and B with [b1] give a new City with children [a1, a2,
        // b1]. A child without its own list adds nothing, a null childList yields an empty list,
        // and this node is left unchanged.
        List<City> list = new ArrayList<>();
        if (childList != null) {
            for (City city : childList) {
                if (city.getChildList() != null) {
                    list.addAll(city.getChildList());
                }
            }
        }
        return new City(id, name, pinyin, list);
    }
}
