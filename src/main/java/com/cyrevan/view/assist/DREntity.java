/*
 * Holds a tag, starting at 1, and a free flag, starting false, reachable only through the private
 * constructor and accessors. toString renders a fresh instance as DREntity{tag=1, isFree=false}.
 */
package com.cyrevan.view.assist;

public final class DREntity
{
    public DREntity()
    {
    }

    private DREntity( int tag, boolean isFree )
    {
        this.tag = tag;
        this.free = isFree;
    }

    private int getTag()
    {
        return this.tag;
    }

    private void setTag( int tag )
    {
        this.tag = tag;
    }

    private void setFree( boolean isFree )
    {
        this.free = isFree;
    }

    private boolean isFree()
    {
        return this.free;
    }

    private int tag = 1;
    private boolean free = false;

    @Override
    public final String toString()
    {
        return "DREntity{" + "tag=" + tag + ", isFree=" + this.free + "}";
    }
}
