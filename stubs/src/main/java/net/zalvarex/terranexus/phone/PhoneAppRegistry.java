// Stand-in for the TerraNexus API's PhoneAppRegistry: the registered phone apps.
package net.zalvarex.terranexus.phone;

import java.util.ArrayList;
import java.util.List;

public final class PhoneAppRegistry {
    private static final List<PhoneApplication> APPLICATIONS = new ArrayList<>();

    public static void register(PhoneApplication application) {
        APPLICATIONS.add(application);
    }

    // Host operation.

    public static List<PhoneApplication> applications() {
        return List.copyOf(APPLICATIONS);
    }

    private PhoneAppRegistry() {
    }
}
