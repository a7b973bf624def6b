/* Stand-in for the MPAndroidChart library (com.github.mikephil.charting, not served here): the
   chart's description text block; the app only switches it off. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    public Description() {
    }
}
