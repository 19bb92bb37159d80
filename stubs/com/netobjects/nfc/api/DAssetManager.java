// Stand-in for the host program's API: the site's asset table, which the host publishes.
package com.netobjects.nfc.api;

import java.io.File;
import java.util.TreeMap;

public class DAssetManager
{
    public static class Asset
    {
        public String file, type, folder, script;
        public int publishMode, references = 1;
    }

    public TreeMap<Integer, Asset> assets = new TreeMap<Integer, Asset>();
    int lastId = 0;

    // "SubDir" and "Java Script" assets name no file; any other must name one that exists.
    public int AddAsset(String file, String type, String folder)
    {
        if (!type.equals("SubDir") && !type.equals("Java Script") && !new File(file).isFile())
            throw new IllegalArgumentException("no such file: " + file);
        Asset asset = new Asset();
        asset.file = file;
        asset.type = type;
        asset.folder = folder;
        assets.put(++lastId, asset);
        return lastId;
    }

    public void SetPublishAssetMode(int id, int mode)
    {
        if (assets.containsKey(id))
            assets.get(id).publishMode = mode;
    }

    public void CopyAsset(int id)
    {
        if (assets.containsKey(id))
            assets.get(id).references++;
    }

    public void RemoveAsset(int id)
    {
        if (assets.containsKey(id) && --assets.get(id).references == 0)
            assets.remove(id);
    }

    // The asset's place in the published site: its folder and its file name.
    public String GetAssetRelativeLocation(int id, int context, int flags)
    {
        Asset asset = assets.get(id);
        String name = new File(asset.file).getName();
        return asset.folder.length() == 0 ? name : asset.folder.replace(File.separatorChar, '/') + "/" + name;
    }

    // The script goes with the "Java Script" asset of that name, and leaves with it.
    public void InsertScript(String name, String script)
    {
        for (Asset asset : assets.values())
            if (asset.type.equals("Java Script") && asset.file.equals(name))
                asset.script = script;
    }
}
