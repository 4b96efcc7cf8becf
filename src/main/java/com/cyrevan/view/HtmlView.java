package com.cyrevan.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.engine.BaseEngine;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.view.assist.AssistInfo;
import com.cyrevan.view.assist.JSInterface;

import java.util.Map;

/**
 * HtmlView: shows a page (its data is a URL or HTML); links the page follows to drsdk:// go to
 * JSInterface, which runs actions or calls back into the page.
 */
public final class HtmlView extends WebView implements DRView
{
    private Bounds bounds = new Bounds();
    private Map actions = null;
    private Object data = null;
    private BaseEngine dataManager = null;
    private AssistInfo style = null;
    private String name = null;

    public HtmlView( Context context )
    {
        super( context );
        getSettings().setJavaScriptEnabled( true );
        setWebViewClient( new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url )
            {
                // Both schemes go to JSInterface and are not loaded. Returning false lets the
                // WebView load every other URL itself.
                if ( url.startsWith( "drsdk://" ) || url.startsWith( "url://" ) )
                {
                    // A new JSInterface is made for each link.
                    new JSInterface( HtmlView.this ).exec( url );
                    return true;
                }
                return false;
            }
        } );
    }

    @Override
    public final void setBounds( Bounds bounds )
    {
        this.bounds = bounds;
        CommonUtils.applyBounds( this, bounds );
    }

    @Override
    public final Bounds getBounds()
    {
        return this.bounds;
    }

    @Override
    public final void setStyle( AssistInfo style )
    {
        this.style = style;
        CommonUtils.applyStyle( this, style );
    }

    @Override
    public final AssistInfo getStyle()
    {
        return this.style;
    }

    @Override
    public final void setName( String name )
    {
        this.name = name;
    }

    @Override
    public final String getName()
    {
        return this.name;
    }

    @Override
    public final void setDataManager( BaseEngine dataManager )
    {
        this.dataManager = dataManager;
    }

    @Override
    public final BaseEngine getDataManager()
    {
        return this.dataManager;
    }

    /**
     * 加载网页: a URL, or else HTML text
     */
    @Override
    public final void setData( Object data )
    {
        this.data = data;
        // A null data becomes the text "null" and is loaded as HTML.
        String page = String.valueOf( data );
        // Any text containing "://" counts as a URL, even HTML that merely contains a link.
        if ( page.contains( "://" ) )
        {
            loadUrl( page );
        }
        else
        {
            // With a null base URL, relative links in the HTML resolve against about:blank.
            loadDataWithBaseURL( null, page, "text/html", "utf-8", null );
        }
    }

    @Override
    public final Object getData()
    {
        return this.data;
    }

    @Override
    public final void refresh()
    {
        CommonUtils.refreshView( this );
    }

    @Override
    public final void setActions( Map actions )
    {
        this.actions = actions;
    }

    @Override
    public final Map getActions()
    {
        return this.actions;
    }

    @Override
    public final void runLoadScript()
    {
        ActionFlow af = this.actions == null ? null : (ActionFlow) this.actions.get( "loadscript" );
        if ( null != af )
        {
            af.restart();
        }
    }
}
