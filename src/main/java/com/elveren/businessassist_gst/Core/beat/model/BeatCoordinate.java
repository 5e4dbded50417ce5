/*
 * Holds a place code, a name, and latitude and longitude as boxed Doubles that may be null; it
 * exposes only getters.
 */
package com.elveren.businessassist_gst.Core.beat.model;

public class BeatCoordinate {
  private String placeCode;
  private String placeName;
  private Double latitude;
  private Double longitude;

  public String getPlaceName() {
    return placeName;
  }

  public String getPlaceCode() {
    return placeCode;
  }

  public Double getLatitude() {
    return latitude;
  }

  public Double getLongitude() {
    return longitude;
  }
}
