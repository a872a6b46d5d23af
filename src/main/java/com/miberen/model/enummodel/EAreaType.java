/*
 * Six districts, each carrying a latitude/longitude pair read through the getters; the constructor
 * takes latitude first, so each constant's first number is its latitude.
 */
package com.miberen.model.enummodel;

public enum EAreaType {
    _TianQiao(36.679556,117.0929835,"天桥区"),
    _ShiZhong(36.651164, 116.997868,"市中区"),
    _LiXia(36.666344, 117.07653,"历下区"),
    _LiCheng(36.711349, 117.154061,"历城区"),
    _HuaiYin(36.651301, 116.90113,"槐荫区"),
    _GaoXin(36.680784, 117.127671,"高新区");

    private double longitude;
    private double latitude;

    EAreaType(double latitude, double longitude, String districtName){
        this.longitude = longitude;
        this.latitude = latitude;
    }
    public double getLatitude(){
        return latitude;
    }

    public double getLongitude(){
        return longitude;
    }
    
    /**
     * Enum constants are single shared instances, so a setter changes the value for every later
     * reader.
     */
    public void setLatitude(double latitude){
    	this.latitude = latitude;
    }
    
    public void setLongitude(double longitude){
    	this.longitude = longitude;
    }
}
