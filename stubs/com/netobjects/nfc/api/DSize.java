// Stand-in for the host program's API: a width and a height.
package com.netobjects.nfc.api;

public class DSize
{
    int width, height;

    public DSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }
}
