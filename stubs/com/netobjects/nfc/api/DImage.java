// Stand-in for the host program's API: an image file, whose size it reads.
package com.netobjects.nfc.api;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class DImage
{
    String imageFile;

    public void setImageFile(String file)
    {
        imageFile = file;
    }

    public DSize getSize()
    {
        try
        {
            BufferedImage image = ImageIO.read(new File(imageFile));
            return new DSize(image.getWidth(), image.getHeight());
        }
        catch (IOException e)
        {
            throw new RuntimeException("cannot read image " + imageFile, e);
        }
    }
}
