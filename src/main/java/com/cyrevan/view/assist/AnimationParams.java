/*
 * Plain holder of animation settings. Duration and delay both start at 255, alpha at 0 and repeat
 * count at 0, and each is read and written through its own getter and setter with no range checks.
 */
package com.cyrevan.view.assist;

public final class AnimationParams
{
    private long duration = 255L;
    private long delay = 255L;
    private float alpha = 0f;
    private int repeatCount;

    public final long getDuration()
    {
        return duration;
    }

    public final void setDuration( long duration )
    {
        this.duration = duration;
    }

    public final long getDelay()
    {
        return delay;
    }

    public final void setDelay( long delay )
    {
        this.delay = delay;
    }

    public final float getAlpha()
    {
        return alpha;
    }

    public final void setAlpha( float alpha )
    {
        this.alpha = alpha;
    }

    public final int getRepeatCount()
    {
        return repeatCount;
    }

    public final void setRepeatCount( int repeatCount )
    {
        this.repeatCount = repeatCount;
    }
}
