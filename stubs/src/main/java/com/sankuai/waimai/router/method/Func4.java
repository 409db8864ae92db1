package com.sankuai.waimai.router.method;

/**
 * Stand-in for the WMRouter library's method interface of 4 arguments: a function that
 * Router.callMethod calls with 4 arguments.
 */
public interface Func4<T1, T2, T3, T4, R> {

    R call(T1 t1, T2 t2, T3 t3, T4 t4);
}
