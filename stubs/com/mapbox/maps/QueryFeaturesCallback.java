// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the answer to a feature query (features, or an error).
package com.mapbox.maps;

import com.mapbox.bindgen.Expected;

import java.util.List;

public interface QueryFeaturesCallback {
    void run(Expected<String, List<QueriedFeature>> features);
}
