/*
 * Body holding the token and a city name. A null city is left out of the JSON written by the
 * shared Gson.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * isCityFree {city}.
 */
public class IsCityFreeDto extends BaseDto {
    private String city;

    public IsCityFreeDto(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
