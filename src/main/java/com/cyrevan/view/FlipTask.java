package com.cyrevan.view;

import java.util.TimerTask;

/**
 * AutoFlipLayout's timer task: each tick flips on the UI thread through the layout's FlipHandler.
 */
final class FlipTask extends TimerTask
{
    private final AutoFlipLayout layout;

    FlipTask( AutoFlipLayout layout )
    {
        this.layout = layout;
    }

    @Override
    public final void run()
    {
        // TimerTask runs on the Timer's thread, so it only posts a message; the handler changes
        // the view on the UI thread.
        layout.flipHandler.sendEmptyMessage( AutoFlipLayout.FLIP_WHAT );
    }
}
