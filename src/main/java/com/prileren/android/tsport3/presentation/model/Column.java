/*
 * Pairs an int id with a name; both are set by the constructor.
 */
package com.prileren.android.tsport3.presentation.model;

public class Column {
    public Column(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int id;
    public String name = "";
}
