// Stand-in for the host program's API: a picture on a page. The code base, the folder that the
// host installed the component in, is the system property "codebase" (the current folder when
// it is unset).
package com.netobjects.nfc.api;

import java.io.File;

public class DDrawPicture
{
    public String imageFile, htmlBefore = "", htmlAfter = "";
    public DRect rect;
    public int stretch;

    public String getCodeBase()
    {
        String codeBase = System.getProperty("codebase", ".");
        return codeBase.endsWith(File.separator) ? codeBase : codeBase + File.separator;
    }

    public void setImageFile(String file)
    {
        imageFile = file;
    }

    public void SetPositionRect(int left, int top, int right, int bottom)
    {
        rect = new DRect(left, top, right, bottom);
    }

    public void setStretch(int stretch)
    {
        this.stretch = stretch;
    }

    public void setHTMLBefore(String html)
    {
        htmlBefore = html;
    }

    public void setHTMLAfter(String html)
    {
        htmlAfter = html;
    }
}
