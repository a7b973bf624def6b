/*
 * Declares an empty class: no fields, no methods, implicit constructor only.
 */
package net.nordazo.petroleum.model;

public class EventInfo {
}
