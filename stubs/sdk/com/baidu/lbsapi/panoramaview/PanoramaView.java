// Stand-in for the Baidu panorama SDK class com.baidu.lbsapi.panoramaview.PanoramaView (own code,
// not the vendor's), used because the real SDK cannot be had here.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty view standing for the street panorama; it reports load begin/end to its listener. */
public class PanoramaView extends FrameLayout {

    public enum ImageDefinition {
        ImageDefinitionMiddle
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageDefinition imageDefinition = ImageDefinition.ImageDefinitionMiddle;
    private PanoramaViewListener listener;
    private double lon;
    private double lat;
    private boolean destroyed;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanoramaImageLevel(ImageDefinition definition) {
        this.imageDefinition = definition;
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    /** Shows the panorama at a BD-09 point (longitude first); reports on the main looper. */
    public void setPanorama(final double lon, final double lat) {
        if (destroyed) {
            return;
        }
        this.lon = lon;
        this.lat = lat;
        handler.post(new Runnable() {
            @Override
            public void run() {
                PanoramaViewListener l = listener;
                if (l == null || destroyed) {
                    return;
                }
                l.onLoadPanoramaBegin();
                l.onLoadPanoramaEnd("{\"lng\":" + lon + ",\"lat\":" + lat + "}");
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
