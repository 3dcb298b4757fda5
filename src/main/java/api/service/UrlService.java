package api.service;

import ti.d0_2;

import tj.y_2;

public interface UrlService {
    /**
     * The whole target comes from url, since the method annotation carries no path.
     */
    @tj.f_2
    rx.b_2<d0_2> get(@y_2 String url);
}
