/*
 * A deprecated subclass that only passes either constructor form, options alone or options with
 * width, height and POI flag, to its superclass.
 */
package com.tuya.smart.common.light;

import com.amap.api.mapcore.util.ih;

@Deprecated
public final class LegacyMapDataSource extends ih {

    public LegacyMapDataSource(MapSourceOptions supports) {
        super(supports);
    }

    public LegacyMapDataSource(MapSourceOptions supports, long width, long height, boolean showPOI) {
        super(supports, width, height, showPOI);
    }
}
