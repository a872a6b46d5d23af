// Stand-in for the AMap SDK's exception (SDK not available).
package com.amap.mapapi.core;

public class AMapException extends Exception {
}
