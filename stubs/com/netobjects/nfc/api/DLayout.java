// Stand-in for the host program's API: a page's layout, which keeps the objects added to it.
package com.netobjects.nfc.api;

import java.util.ArrayList;

public class DLayout
{
    public ArrayList<DDrawPicture> objects = new ArrayList<DDrawPicture>();

    public void AddObject(DDrawPicture object)
    {
        objects.add(object);
    }
}
