/*
 * Mirrors the geocoder's JSON in nested classes: status at the top, then result, then location
 * with longitude and latitude. The result also carries the phone number the caller attaches after
 * parsing, so the coordinates and the number travel together.
 */
package com.elnorex.phonelocation.bean;

/**
 * The geocoder's answer: {"status":"OK","result":{"location":{"lng":..,"lat":..}}}.
 */
public class PhoneAddressBean {
    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private LocationBean location;
        /** Set by the caller, not part of the answer. */
        private String phoneNumber;

        public LocationBean getLocation() {
            return location;
        }

        public void setLocation(LocationBean location) {
            this.location = location;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public static class LocationBean {
            /**
             * Primitive doubles stay 0.0 unless set, so 0,0 cannot be told apart from a real point
             * by these fields alone.
             */
            private double lng;
            private double lat;

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }
        }
    }
}
