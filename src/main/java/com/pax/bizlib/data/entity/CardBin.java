/*
 * An entity that holds only its id, null until assigned, with nothing else stored or checked here.
 */
package com.pax.bizlib.data.entity;

import java.io.Serializable;

/**
 * A card BIN entry.
 */
public class CardBin implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    public CardBin() {
    }

    public CardBin(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
