/*
 * Plain node of parsed template data: text that starts as an empty string, plus an attributes map
 * and a children list that stay null until set. JSInterface collects action entries as objects of
 * this type.
 */
package com.cyrevan.view.assist;

import java.util.ArrayList;
import java.util.Map;

public final class TemplateData
{
    private String text = "";
    private Map attributes;
    private ArrayList children;

    public final String getText()
    {
        return text;
    }

    public final void setText( String text )
    {
        this.text = text;
    }

    public final void setChildren( ArrayList children )
    {
        this.children = children;
    }

    public final void setAttributes( Map attributes )
    {
        this.attributes = attributes;
    }

    public final Map getAttributes()
    {
        return attributes;
    }

    public final ArrayList getChildren()
    {
        return children;
    }
}
