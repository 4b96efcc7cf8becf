/*
 * Click listener that restarts the tapped view's "click" action flow. The view must implement
 * DRView, since it is cast to read its actions. A missing actions map or a missing "click" entry
 * makes the tap do nothing.
 */
package com.cyrevan.view.assist;

import android.view.View;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.view.DRView;

import java.util.Map;

final class ClickListener implements View.OnClickListener
{
    // 这个handler没有使用
    @SuppressWarnings("unused")
    private ClickHandler handler;

    ClickListener( ClickHandler handler )
    {
    }

    @Override
    public final void onClick( View view )
    {
        Map actions = ( (DRView) view ).getActions();
        if ( null == actions )
        {
            return;
        }

        // 获得click action
        ActionFlow af = (ActionFlow) actions.get( "click" );

        if ( null != af )
        {
            af.restart();
        }
    }
}
