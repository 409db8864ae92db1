/*
 * A plain acquirer row with a nullable id and a name; AcqIssuerRelation.setAcquirer unboxes this
 * id, so the acquirer must already have one there.
 */
package com.pax.bizlib.data.entity;

import java.io.Serializable;

/**
 * An acquiring host, known by its name.
 */
public class Acquirer implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;

    public Acquirer() {
    }

    public Acquirer(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
