package com.sankuai.waimai.router.method;

/**
 * Stand-in for the WMRouter library's method interface of 3 arguments: a function that
 * Router.callMethod calls with 3 arguments.
 */
public interface Func3<T1, T2, T3, R> {

    R call(T1 t1, T2 t2, T3 t3);
}
