/*
 * Plain mutable record for one main-menu entry, filled field by field by MainMenuItems.
 */
package com.obletec.bplusc.database;

public final class MainMenuItem
{
    public String title;
    public int iconResId;
    public String selector;
    public String url;
    public int menuId;
    
}
