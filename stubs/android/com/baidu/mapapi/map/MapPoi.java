// Stand-in for a Baidu base-map point of interest; the stand-in map has no base-map POIs to click.
package com.baidu.mapapi.map;

public final class MapPoi {
}
