package com.pax.base.view;

/**
 *
 * Define base interface of View.
 *
 */
public interface IView {


}
