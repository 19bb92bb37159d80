// Stand-in for the host program's API: a file on disk.
package com.netobjects.nfc.api;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class DFile
{
    Reader reader;
    Writer writer;

    // Flags 0 open the file for reading; 4097 (write, create) create or empty it for writing.
    public void Open(String path, int flags)
    {
        try
        {
            if ((flags & 1) != 0)
                writer = new FileWriter(path);
            else
                reader = new FileReader(path);
        }
        catch (IOException e)
        {
            throw new RuntimeException("cannot open " + path, e);
        }
    }

    // Writes the first count characters of s, the whole of it when count is -1.
    public void WriteString(String s, int count)
    {
        try
        {
            writer.write(count == -1 ? s : s.substring(0, count));
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    // Reads up to count characters; fewer at the end of the file.
    public String ReadString(int count)
    {
        char[] buffer = new char[count];
        int length = 0;
        try
        {
            for (int n = 0; length < count && (n = reader.read(buffer, length, count - length)) > 0; length += n)
                ;
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        return new String(buffer, 0, length);
    }

    public void Close()
    {
        try
        {
            if (writer != null)
                writer.close();
            if (reader != null)
                reader.close();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        writer = null;
        reader = null;
    }

    public String GetPathChar()
    {
        return File.separator;
    }
}
