/*
 * Raw list of the scale percentages 100, 75 and 50, in that order.
 */
package de.selreto.android.avnc;

import java.util.ArrayList;

final class ScaleFactorList extends ArrayList {

    ScaleFactorList() {
        add(100);
        add(75);
        add(50);
    }
}
