// Stand-in for the host program's API: a component placed on the site, with the name that the
// host loaded it by.
package com.netobjects.nfc.api;

public class ComponentData
{
    String name;
    ComponentApp instance;

    public ComponentData(String name, ComponentApp instance)
    {
        this.name = name;
        this.instance = instance;
    }

    public String getComponentName()
    {
        return name;
    }

    public ComponentApp getInstance()
    {
        return instance;
    }
}
