/*
 * Declares server endpoints as interface methods. The method name is the last path segment and the
 * parameter is the JSON body, so renaming a method changes the URL it calls. Each return type
 * tells HttpUtils what to parse into: DataResponse methods carry a payload, while
 * setShareMyLocation yields only a code and a message.
 */
package com.elnorex.phonelocation.net.net.common;

import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;

import java.util.List;
import java.util.Map;

/**
 * Server endpoints called directly (through HttpUtils.getService): each method posts its dto to
 * api/&lt;method name&gt;. Synchronous; null when the request fails.
 */
public interface CommonApiService {

    DataResponse<Boolean> isCityFree(IsCityFreeDto dto);

    DataResponse<Boolean> isUserLocationShared(IsUserLocationSharedDto dto);

    ApiResponse setShareMyLocation(SetSharingLocationDto dto);

    DataResponse<OrderVO> orderStatus(OrderStatusDto dto);

    /**
     * userFeatures and configs take a plain BaseDto, so their body holds only the token.
     */
    DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto);

    DataResponse<Map<String, String>> configs(BaseDto dto);

    DataResponse<LocationHistory> lastLocation(QueryLocationHistoryDto dto);
}
