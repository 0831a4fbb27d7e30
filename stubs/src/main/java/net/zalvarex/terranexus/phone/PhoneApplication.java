// Stand-in for the TerraNexus API's PhoneApplication: an app on the TerraNexus phone.
package net.zalvarex.terranexus.phone;

import net.minecraft.class_1935;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public interface PhoneApplication {
    String id();

    class_2561 title();

    class_2561 description();

    class_1935 icon();

    boolean available(class_3222 player);

    void open(class_3222 player);
}
