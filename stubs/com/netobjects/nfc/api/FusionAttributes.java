// Stand-in for the host program's API: the kinds of component that it places.
package com.netobjects.nfc.api;

public class FusionAttributes
{
    public static final int PAGE_VIEW_COMPONENT = 1;
}
