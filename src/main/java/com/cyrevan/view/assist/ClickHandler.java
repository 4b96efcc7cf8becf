/*
 * Lazily created shared instance that gives views a click listener which runs their "click" action
 * flow.
 */
package com.cyrevan.view.assist;

import android.view.View;

public class ClickHandler
{
    private ClickHandler()
    {
    }

    private static ClickHandler instance = null;

    /**
     * The second null check inside the lock keeps two threads that both saw null from creating two
     * instances.
     */
    public static ClickHandler getInstance()
    {
        if ( instance != null )
        {
            return instance;
        }

        synchronized ( ClickHandler.class )
        {
            if ( instance != null )
            {
                return instance;
            }
            instance = new ClickHandler();
        }
        return instance;
    }

    public final void attachClick( View view )
    {
        view.setOnClickListener( new ClickListener( this ) );
    }
}
