/*
 * Paging body. pageIndex defaults to 0, so a dto without setPageIndex asks for the first page, and
 * the setter returns this for chaining.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * friendList / requestList {pageIndex} (zero-based).
 */
public class FriendListDto extends BaseDto {
    private int pageIndex;

    public FriendListDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
