/*
 * Describes one paid feature with its name, price, type and description, Serializable for passing
 * between screens.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * 付费功能：名称、价格、类型、说明。
 */
public class PayToolsData implements Serializable {

    private String name;
    /**
     * Price is text, so arithmetic or comparison needs parsing, which throws on null or
     * non-numeric values.
     */
    private String price;
    private String type;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
