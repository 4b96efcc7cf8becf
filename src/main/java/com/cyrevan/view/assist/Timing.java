/*
 * Mutable pair of a time value and a count, both starting at zero.
 */
package com.cyrevan.view.assist;

public final class Timing
{
    private long time = 0;
    private int count = 0;

    public final long getTime()
    {
        return this.time;
    }

    public final void setCount( int count )
    {
        this.count = count;
    }

    public final void setTime( long time )
    {
        this.time = time;
    }

    public final int getCount()
    {
        return this.count;
    }
}
