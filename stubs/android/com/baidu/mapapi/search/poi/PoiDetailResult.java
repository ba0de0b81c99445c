// Stand-in for the Baidu POI detail answer (never produced: the stand-in holds no places).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
