package com.example.birdnest.Session;

import java.io.Serializable;

/**
 * One interest the flyer's receivers were filtered by.
 */
public class Interes implements Serializable {
    private final String name;

    public Interes(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
