/*
 * Like CardBin, stores nothing but a nullable id; it serializes with serialVersionUID 1 and has no
 * relations.
 */
package com.pax.bizlib.data.entity;

import java.io.Serializable;

/**
 * A blacklisted card BIN entry.
 */
public class CardBinBlack implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    public CardBinBlack() {
    }

    public CardBinBlack(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
