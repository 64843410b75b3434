/*
 * Request body holding a day and another user's name. Each setter returns this, so a caller can
 * chain them and fill only the fields a given query needs, leaving the rest null.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * history {day: "yyyy-MM-dd", otherUserName}; lastLocation {otherUserName}.
 */
public class QueryLocationHistoryDto extends BaseDto {
    private String day;
    private String otherUserName;

    public QueryLocationHistoryDto setDay(String day) {
        this.day = day;
        return this;
    }

    public QueryLocationHistoryDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public String getDay() {
        return day;
    }

    public String getOtherUserName() {
        return otherUserName;
    }
}
