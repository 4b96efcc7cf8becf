package com.cyrevan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.engine.BaseEngine;
import com.cyrevan.http.ResponseCallback;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.view.assist.AssistInfo;

import java.util.List;
import java.util.Map;

/**
 * AnimationView: its data is a list of image URLs, shown in turn every style interval (ms) from the
 * first loaded frame on; frames not loaded yet are skipped.
 */
public final class AnimationView extends ImageView implements ResponseCallback, DRView, Runnable
{
    private Bounds bounds = new Bounds();
    private Map actions = null;
    private Object data = null;
    private BaseEngine dataManager = null;
    private AssistInfo style = null;
    private String name = null;

    /** 帧 */
    private Bitmap[] frames = new Bitmap[0];
    private int index = 0;

    public AnimationView( Context context )
    {
        super( context );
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
     * 加载所有帧
     */
    @Override
    public final void setData( Object data )
    {
        this.data = data;
        // Drops a pending tick so the old cycle does not run over the new frames.
        removeCallbacks( this );
        // Clearing the drawable lets onSuccess treat whichever frame arrives first as the start.
        setImageDrawable( null );
        // data must be a List; each element's toString is the URL requested.
        List urls = (List) data;
        // One slot per URL; a slot stays null until its image arrives.
        frames = new Bitmap[urls.size()];
        index = 0;
        for ( int i = 0; i < urls.size(); i++ )
        {
            this.dataManager.getHttpRequester().loadImage( urls.get( i ).toString(), this );
        }
    }

    @Override
    public final Object getData()
    {
        return this.data;
    }

    @Override
    public void onSuccess( int statusCode, String url, Object response )
    {
        // Matched through indexOf, so a repeated URL fills only its first slot. A late reply for a
        // URL not in the current list gets -1 and is dropped.
        int i = ( (List) this.data ).indexOf( url );
        if ( i >= 0 && response instanceof Bitmap )
        {
            frames[i] = (Bitmap) response;
            // Only the first frame to arrive starts the timer; later ones just fill their slots.
            if ( getDrawable() == null )
            {
                // 第一帧到了: start cycling
                index = i;
                setImageBitmap( frames[i] );
                postDelayed( this, style.getInterval() );
            }
        }
    }

    @Override
    public void onFailure( int statusCode, Throwable e )
    {
    }

    /**
     * 下一帧
     */
    @Override
    public final void run()
    {
        // n runs 1..length, so every other slot is tried before the current one. With 3 slots,
        // index 2 and slot 0 empty, slot 1 is shown next.
        for ( int n = 1; n <= frames.length; n++ )
        {
            if ( frames[( index + n ) % frames.length] != null )
            {
                index = ( index + n ) % frames.length;
                setImageBitmap( frames[index] );
                break;
            }
        }
        // The tick always reposts itself; within this class only setData removes it.
        postDelayed( this, style.getInterval() );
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
        // The "loadscript" flow is restarted from its beginning on every call.
        ActionFlow af = this.actions == null ? null : (ActionFlow) this.actions.get( "loadscript" );
        if ( null != af )
        {
            af.restart();
        }
    }
}
