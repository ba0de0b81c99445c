// Stand-in for a Baidu walking route.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine extends RouteLine {
}
