/*
 * Holds an AMap PoiSearch query together with its search bound so that both can be passed around
 * as one value.
 */
package com.tuya.smart.common.light;

import com.amap.api.services.poisearch.PoiSearch;

public final class PoiSearchParams {
    public PoiSearch.Query query;
    public PoiSearch.SearchBound searchBound;

    public PoiSearchParams(PoiSearch.Query query, PoiSearch.SearchBound searchBound) {
        this.query = query;
        this.searchBound = searchBound;
    }
}
