package com.pax.dal.memorycard;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): a memory card that IIcc returns and the app does not call.
 */
public interface ICardSle4428 {
}
