// Stand-in for the host program's API: its message box, which prints its text.
package com.netobjects.nfc.api;

public class DMessageBox
{
    public void Warnning(String text)
    {
        System.out.println("Warning: " + text);
    }
}
