/*
 * Upload form of a marker. create copies the detail and id, and turns orientation and coordinates
 * into strings with + "", so 1.5f becomes "1.5".
 */
package com.wx.jyh.stone.model;

public class MarkerR {
    public String marker_detail;
    public String marker_orientation;
    public String marker_x;
    public String marker_y;
    public int marker_id;

    public static MarkerR create(Marker marker) {
        MarkerR markerR = new MarkerR();
        markerR.marker_detail = marker.markerDetail;
        markerR.marker_orientation = marker.markerOrientation + "";
        markerR.marker_x = marker.markerX + "";
        markerR.marker_y = marker.markerY + "";
        markerR.marker_id = marker.markerId;
        return markerR;
    }
}
