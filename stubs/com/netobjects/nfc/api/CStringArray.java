// Stand-in for the host program's API: a list of strings that a component fills.
package com.netobjects.nfc.api;

import java.util.ArrayList;

public class CStringArray extends ArrayList<String>
{
    public void Set(String s)
    {
        add(s);
    }
}
