package com.pax.dal.proxy;

import com.pax.dal.IDAL;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): what the DAL image's entry class
 * hands out.
 */
public interface IDALProxy {

    IDAL getDal();
}
