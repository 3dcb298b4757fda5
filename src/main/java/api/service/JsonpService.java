package api.service;

import api.jsonp.AreaResponse;

import tj.y_2;

public interface JsonpService {
    /**
     * callback names the JSONP wrapper function, and the target comes wholly from endpoint.
     */
    @tj.f_2
    rx.b_2<AreaResponse> fetchJsonp(@y_2 String endpoint, @tj.t_2("r") String r, @tj.t_2("callback") String callback);
}
