package com.cyrevan.view.assist;

/**
 * Runs a "javascript:" URL in the bridge's HtmlView on the UI thread.
 */
final class EvalRunnable implements Runnable
{
    private final JSInterface owner;
    private final String script;

    EvalRunnable( JSInterface owner, String script )
    {
        this.owner = owner;
        this.script = script;
    }

    @Override
    public final void run()
    {
        owner.view.loadUrl( script );
    }
}
