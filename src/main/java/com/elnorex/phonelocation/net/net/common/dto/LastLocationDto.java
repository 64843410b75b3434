package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * updaeLocationTime {}: the heartbeat that keeps my last location time fresh.
 */
public class LastLocationDto extends BaseDto {
}
