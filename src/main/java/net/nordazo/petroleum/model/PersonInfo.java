/*
 * Holds a single path String, which is null until set from outside.
 */
package net.nordazo.petroleum.model;

public class PersonInfo {
    private String path;

    public String getPath() {
        return path;
    }
}
