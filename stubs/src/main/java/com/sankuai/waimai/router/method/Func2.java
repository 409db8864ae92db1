package com.sankuai.waimai.router.method;

/**
 * Stand-in for the WMRouter library's method interface of 2 arguments: a function that
 * Router.callMethod calls with 2 arguments.
 */
public interface Func2<T1, T2, R> {

    R call(T1 t1, T2 t2);
}
