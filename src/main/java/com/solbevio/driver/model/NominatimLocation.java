/*
 * Gson model for a geocoding result with place_id, display_name, lat and lon keys; the JSON key
 * lon lands in the lng field. getDisplayName shortens the stored address for display, while the
 * other accessors return fields unchanged.
 */
package com.solbevio.driver.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class NominatimLocation {
    @SerializedName("place_id")
    public Long placeId;

    @SerializedName("display_name")
    public String displayName;

    @SerializedName("lat")
    public Double lat;

    @SerializedName("lon")
    public Double lng;

    public final String getDisplayName() {
        String displayName = this.displayName;
        if (displayName == null || displayName.length() == 0) {
            return "N/A";
        }
        // Keeps only the first two comma-separated parts of the address.
        List<String> parts = new ArrayList<>(10);
        // Splits on every comma by hand and keeps empty pieces. The tail after the last comma is
        // always added, so parts has at least one entry.
        int start = 0;
        int index = displayName.indexOf(",", start);
        while (index != -1) {
            parts.add(displayName.substring(start, index));
            start = index + 1;
            index = displayName.indexOf(",", start);
        }
        parts.add(displayName.substring(start));
        // Example: "A, B, C" splits into "A", " B" and " C" and returns "A, B", keeping the
        // original space. ",X" yields an empty first part, so the result is ",X". A string without
        // commas is returned unchanged.
        String result = "";
        String first = parts.size() > 0 ? parts.get(0) : null;
        if (first != null && first.length() != 0) {
            result = "" + first;
        }
        String second = parts.size() > 1 ? parts.get(1) : null;
        if (second != null && second.length() != 0) {
            result = result + "," + second;
        }
        return result;
    }

    public final Double getLat() {
        return this.lat;
    }

    public final Double getLng() {
        return this.lng;
    }

    public final Long getPlaceId() {
        return this.placeId;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final void setLat(Double lat) {
        this.lat = lat;
    }

    public final void setLng(Double lng) {
        this.lng = lng;
    }

    public final void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }
}
