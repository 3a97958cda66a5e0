/*
 * Holds a latitude and longitude as boxed Doubles, so either may be null. Serializable lets an
 * instance be written with Java serialization.
 */
package app.emergency.ui;

import java.io.Serializable;

public class Coordinates implements Serializable {
    private Double latitude, longitude;
    public Coordinates(Double latitude, Double longitude){
        super();
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
