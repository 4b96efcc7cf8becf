package com.cyrevan.view.assist;

import android.graphics.Rect;

import com.cyrevan.util.Bounds;

import java.util.ArrayList;
import java.util.Map;

/**
 * One template node: its id/name, view kind, style, action lists (event -> TemplateData list) and
 * child nodes. ActionFactory fills it.
 */
public final class AssistInfo
{
    /**
     * Package-private so that ActionFactory fills these fields directly.
     */
    String id;
    String name;
    ViewType viewType;
    Map style;
    Bounds frame;
    int positionType;
    Map actions;
    ArrayList children;

    Alignment alignment;
    /**
     * Public because EditTextView, in another package, reads it directly.
     */
    public boolean verticalCenter;
    Background background;
    boolean singleLine;
    float textSize;
    /**
     * ARGB held in a long; the default is opaque black, and readers cast it to int.
     */
    long textColor = 0xFF000000L;
    FontStyle fontStyle;
    /**
     * All zeros when the template gives no padding.
     */
    Rect padding = new Rect();
    String template;
    /**
     * Milliseconds between frames, 3000 unless the style sets "interval".
     */
    long interval;
    String headerImageUrl;

    public final String getId()
    {
        return id;
    }

    public final String getName()
    {
        return name;
    }

    public final ViewType getViewType()
    {
        return viewType;
    }

    /** 原始样式 */
    public final Map getStyle()
    {
        return style;
    }

    /** frame in design units (320x480) */
    public final Bounds getBounds()
    {
        return frame;
    }

    /**
     * Returns the same object as getBounds; setFrame replaces it for both.
     */
    public final Bounds getFrame()
    {
        return frame;
    }

    public final void setFrame( Bounds frame )
    {
        this.frame = frame;
    }

    /** 0: units from the parent's top left; 1: percent of the parent */
    public final int getPositionType()
    {
        return positionType;
    }

    public final Map getActions()
    {
        return actions;
    }

    public final ArrayList getChildren()
    {
        return children;
    }

    public final Alignment getAlignment()
    {
        return alignment;
    }

    public final Background getBackground()
    {
        return background;
    }

    public final boolean isSingleLine()
    {
        return singleLine;
    }

    public final float getTextSize()
    {
        return textSize;
    }

    public final long getTextColor()
    {
        return textColor;
    }

    public final FontStyle getFontStyle()
    {
        return fontStyle;
    }

    public final Rect getPadding()
    {
        return padding;
    }

    public final String getTemplate()
    {
        return template;
    }

    public final long getInterval()
    {
        return interval;
    }

    public final String getHeaderImageUrl()
    {
        return headerImageUrl;
    }
}
