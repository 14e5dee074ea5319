/*
 * A plain holder with public mutable fields, pairing one drawable id with its label.
 */
package com.lorsarix.screenlock.model;

/**
 * One built-in icon of the picker: its drawable id and its label.
 */
public class Icon {
    public int id;
    public String name;

    public Icon(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
