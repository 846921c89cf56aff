// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : PoiIndoorResult, an indoor search answer.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Only named by the listener: the app never searches indoors.
 */
public class PoiIndoorResult extends SearchResult {
}
