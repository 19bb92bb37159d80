// Stand-in for the host program's API: the base class of a component. The host calls the
// component's callbacks through it, and may clone a component to paste a copy of it.
package com.netobjects.nfc.api;

public abstract class ComponentApp implements Cloneable, java.io.Serializable
{
    public abstract String onInstall(DAssetManager asm, String codeBase);
    public abstract void onDrop(DLayout layout, DRect r, int fDrop);
    public abstract void onPaint();
    public abstract void onInspect(CStringArray Names, CStringArray Types);
    public abstract String PropertyListener(String Event, String Value, int Get, int propIndex, IDInspector insp);
    public abstract void onPublish(DAssetManager asm, int context);
    public abstract void onCopy();
    public abstract boolean onPaste();
    protected abstract void onFinalize();

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
