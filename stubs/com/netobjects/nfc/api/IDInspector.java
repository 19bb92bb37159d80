// Stand-in for the host program's API: the inspector that hands a property to a component.
package com.netobjects.nfc.api;

public class IDInspector
{
}
