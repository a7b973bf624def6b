/*
 * Holds a row with an id, a name, a model, a number, a time text and a selected flag, each read
 * and written through its own getter and setter. Being Serializable, with no transient field, the
 * whole row goes through Java serialization.
 */
package net.nordazo.petroleum.model;

import java.io.Serializable;

public class SelectInfo implements Serializable {
    private int id;
    private String name;
    private String model;
    private int num;
    private String time;
    /**
     * The accessors isIs_selected and setIs_selected keep this field's underscore in their names.
     */
    private boolean is_selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
