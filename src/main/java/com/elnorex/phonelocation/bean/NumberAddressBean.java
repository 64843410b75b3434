/*
 * Plain holder for where a phone number's segment belongs, filled either field by field through
 * the setters or all at once.
 */
package com.elnorex.phonelocation.bean;

/**
 * Where a phone number's segment belongs: province, city, area code and carrier (type).
 */
public class NumberAddressBean {
    private String province;
    private String city;
    private String area;
    private String type;

    public NumberAddressBean() {
    }

    /**
     * Takes the four values in field order; all are strings, so swapped arguments still compile.
     */
    public NumberAddressBean(String province, String city, String area, String type) {
        this.province = province;
        this.city = city;
        this.area = area;
        this.type = type;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
