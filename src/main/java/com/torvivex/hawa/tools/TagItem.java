/*
 * A selectable tag with an id and title, coloured red when created selected and opaque black
 * otherwise; the colour is set only in the constructor.
 */
package com.torvivex.hawa.tools;

public class TagItem
{
    public int id;
    public String title;
    public boolean selected = false;
    public int color = 0xff000000;

    public TagItem(int id, String title, boolean selected)
    {
        this.id = id;
        this.title = title;
        this.selected = selected;

        if(selected) color = 0xffff0000;
    }


}
