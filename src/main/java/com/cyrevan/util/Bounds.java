package com.cyrevan.util;

import android.widget.RelativeLayout;

import com.cyrevan.config.AppConfig;

/**
 * A rectangle: x, y, width and height, and its far edges offsetX = x + width, offsetY = y + height.
 * Each new Bounds gets its own stamp; a copy keeps it.
 */
public final class Bounds
{
    private static long counter = 0;

    public float x, y, width, height, offsetX, offsetY;

    /**
     * Set in the field initializer, so the no-argument constructor also takes a fresh stamp; the
     * first stamp is 1.
     */
    public long stamp = ++counter;

    public Bounds()
    {
    }

    public Bounds( float x, float y, float width, float height )
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // The far edges are computed only here, so code that later moves x or width must update
        // offsetX itself.
        this.offsetX = x + width;
        this.offsetY = y + height;
    }

    /**
     * Size from the layout params; MATCH_PARENT or WRAP_CONTENT take the screen's size
     */
    public Bounds( float x, float y, RelativeLayout.LayoutParams lp )
    {
        // A negative size is MATCH_PARENT (-1) or WRAP_CONTENT (-2); both become AppConfig.offsetX
        // / offsetY.
        this( x, y, lp.width < 0 ? AppConfig.offsetX : lp.width, lp.height < 0 ? AppConfig.offsetY : lp.height );
    }

    public static Bounds copy( Bounds b )
    {
        Bounds c = new Bounds( b.x, b.y, b.width, b.height );
        // The constructor drew a new stamp; it is overwritten so the copy matches the original.
        c.stamp = b.stamp;
        return c;
    }
}
