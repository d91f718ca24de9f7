/*
 * Holds a user id string, empty rather than null until set.
 */
package com.velreno.simuladoja_enem.models.entities;

public class Usuario {
    private String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
