// Stand-in for the Baidu panorama SDK interface com.baidu.lbsapi.panoramaview.PanoramaViewListener
// (own code, not the vendor's), used because the real SDK cannot be had here.
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {
    void onDescriptionLoadEnd(String description);

    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String panoramaInfo);

    void onLoadPanoramaError(String error);

    void onMessage(String message, int type);

    void onCustomMarkerClick(String key);

    void onMoveStart();

    void onMoveEnd();
}
