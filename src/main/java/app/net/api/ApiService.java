package app.net.api;

import d.a.m;

import f.c0;

import i.q.d_2;
import i.q.s;
import i.q.t;

public interface ApiService {

    @d_2
    m<c0> fetchUrl(
            @t String url
    );

    @d_2
    @s
    m<c0> downloadFile(
            @t String url
    );

}
