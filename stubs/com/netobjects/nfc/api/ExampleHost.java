// Stand-in for the site-building program that loads the component: a short example host with one
// page. It loads a component by its class name (the first argument, "DalmeVo.DalmeVo" when none is
// given), installs it from the code base (see DDrawPicture), then reads commands, one a line, from
// standard input: drop X Y, inspect, set NAME=VALUE, publish, copy, cut, paste, delete.
package com.netobjects.nfc.api;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

public class ExampleHost
{
    public DAssetManager assets = new DAssetManager();
    public DLayout page = new DLayout();
    public ComponentApp board;
    ComponentApp installed, clipboard;
    DDrawPicture picture, clipboardPicture;
    String codeBase = new DDrawPicture().getCodeBase();

    public ExampleHost(String className) throws Exception
    {
        ComponentInfo.placed.clear();
        installed = (ComponentApp) Class.forName(className).getDeclaredConstructor().newInstance();
        System.out.println("Installed: " + installed.onInstall(assets, codeBase));
    }

    public static void main(String[] args) throws Exception
    {
        ExampleHost host = new ExampleHost(args.length > 0 ? args[0] : "DalmeVo.DalmeVo");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine())
            if (line.trim().length() > 0)
                host.command(line.trim());
    }

    public void command(String line)
    {
        String[] words = line.split(" ");
        System.out.println("> " + line);
        if (words[0].equals("drop"))
            drop(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
        else if (words[0].equals("paste"))
            paste();
        else if (board == null)
            System.out.println("No board on the page.");
        else if (words[0].equals("inspect") || words[0].equals("set"))
            inspect(line.substring(words[0].length()).trim());
        else if (words[0].equals("publish"))
        {
            board.onPublish(assets, 0);
            for (DAssetManager.Asset asset : assets.assets.values())
                if (asset.script != null)
                    System.out.println("Page script " + asset.file + ":\n" + asset.script);
        }
        else if (words[0].equals("copy") || words[0].equals("cut"))
        {
            board.onCopy();
            clipboard = board;
            clipboardPicture = picture;
            if (words[0].equals("cut"))
                remove();
        }
        else if (words[0].equals("delete"))
            remove();
        else
            System.out.println("Unknown command.");
        show();
    }

    void drop(int x, int y)
    {
        ComponentApp component = (ComponentApp) installed.clone();
        int objects = page.objects.size();
        ComponentInfo.place(component);
        component.onDrop(page, new DRect(x, y, x, y), 1);
        if (page.objects.size() == objects)
        {
            ComponentInfo.remove(component);
            System.out.println("The drop added no picture: the board is taken off the page.");
            return;
        }
        component.onPaint();
        board = component;
        picture = page.objects.get(objects);
    }

    void paste()
    {
        if (clipboard == null)
            return;
        ComponentApp component = (ComponentApp) clipboard.clone();
        if (!component.onPaste())
        {
            System.out.println("Paste refused.");
            return;
        }
        ComponentInfo.place(component);
        component.onDrop(page, clipboardPicture.rect, 3);
        page.AddObject(clipboardPicture);
        board = component;
        picture = clipboardPicture;
    }

    // Lists the properties as the inspector reads them, or writes "NAME=VALUE" as it does.
    void inspect(String assignment)
    {
        CStringArray names = new CStringArray(), types = new CStringArray();
        board.onInspect(names, types);
        int equals = assignment.indexOf('=');
        if (equals > 0)
        {
            String name = assignment.substring(0, equals);
            board.PropertyListener(name, assignment.substring(equals + 1), 0, names.indexOf(name), new IDInspector());
        }
        for (int i = 0; i < names.size(); i++)
            System.out.println(names.get(i) + " (" + types.get(i) + ") = " + board.PropertyListener(names.get(i), "", 1, i, new IDInspector()));
    }

    // Takes the board and its picture off the page and disposes of it.
    void remove()
    {
        page.objects.remove(picture);
        ComponentInfo.remove(board);
        board.onFinalize();
        board = null;
    }

    void show()
    {
        for (DDrawPicture p : page.objects)
            System.out.println("Picture " + p.imageFile.replace(codeBase, "") + " at " + p.rect + " stretch " + p.stretch
                + " before [" + p.htmlBefore + "] after [" + p.htmlAfter + "]");
        for (Map.Entry<Integer, DAssetManager.Asset> entry : assets.assets.entrySet())
        {
            DAssetManager.Asset asset = entry.getValue();
            System.out.println("Asset " + entry.getKey() + ": " + asset.type + " " + asset.file.replace(codeBase, "") + " in '"
                + asset.folder + "', publish mode " + asset.publishMode + ", references " + asset.references);
        }
    }
}
