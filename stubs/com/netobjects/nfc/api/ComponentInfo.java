// Stand-in for the host program's API: the components placed on the site's pages. The host
// places and removes them.
package com.netobjects.nfc.api;

import java.util.ArrayList;

public class ComponentInfo
{
    static ArrayList<ComponentData> placed = new ArrayList<ComponentData>();

    public ComponentData[] getPlacedComponents(int kind)
    {
        if (kind != FusionAttributes.PAGE_VIEW_COMPONENT)
            return new ComponentData[0];
        return placed.toArray(new ComponentData[placed.size()]);
    }

    static void place(ComponentApp component)
    {
        placed.add(new ComponentData(component.getClass().getName(), component));
    }

    static void remove(ComponentApp component)
    {
        for (int i = 0; i < placed.size(); i++)
            if (placed.get(i).instance == component)
                placed.remove(i);
    }
}
