/*
 * Another empty class with nothing but the implicit no-argument constructor.
 */
package net.nordazo.petroleum.model;

public class EventInfoShow {
}
