/*
 * Request body with a single flag that turns sharing of the user's location on or off, set at
 * construction.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * setShareMyLocation {share}.
 */
public class SetSharingLocationDto extends BaseDto {
    private boolean share;

    public SetSharingLocationDto(boolean share) {
        this.share = share;
    }

    public boolean isShare() {
        return share;
    }
}
