// Stand-in for the AMap search SDK (com.amap.api.services, not served by Maven Central): the detail
// of one POI. The stand-in never searches details, so it only names the listener's parameter type.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
