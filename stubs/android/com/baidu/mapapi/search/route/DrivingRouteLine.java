// Stand-in for a Baidu driving route.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine extends RouteLine {
}
