/*
 * Plain mutable bean for one purchasable product: id, name, price held as text, description, a day
 * count and a checked flag for the selection screen. Its setters return void.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A VIP product; checked marks the one selected on the pay screen.
 */
public class ProductVO {
    private long id;
    private String name;
    /**
     * Kept as a String, so the price is shown exactly as given and is not used in any arithmetic
     * in this class.
     */
    private String price;
    private String description;
    private int days;
    /**
     * Defaults to false until setChecked marks the chosen product.
     */
    private boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
