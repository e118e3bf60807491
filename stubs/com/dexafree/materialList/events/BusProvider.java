// Stands in for com.dexafree.materialList.events.BusProvider of the MaterialList library (not served
// by Maven Central): the library's own bus; dataSetChanged() makes every shown MaterialListView rebuild
// its cards' views.
package com.dexafree.materialList.events;

import com.squareup.otto.Bus;

public class BusProvider {

    private static final MainThreadBus BUS = new MainThreadBus(new Bus());

    /** Posted by dataSetChanged(). */
    public static class DataSetChanged {
    }

    public static void register(Object object) {
        BUS.register(object);
    }

    public static void unregister(Object object) {
        BUS.unregister(object);
    }

    public static void dataSetChanged() {
        BUS.post(new DataSetChanged());
    }
}
