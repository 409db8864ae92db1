/*
 * Holds only a nullable id, set by constructor or setter; the class carries no other data and no
 * relations.
 */
package com.pax.bizlib.data.entity;

import java.io.Serializable;

/**
 * A contactless torn-transaction log entry.
 */
public class ClssTornLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    public ClssTornLog() {
    }

    public ClssTornLog(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
