/*
 * Video widget under the same view contract as the text widget, with the data value as the video
 * source. Setting data loads its string form as the video path and starts playback, and setting
 * null stops it. The style is stored but not applied to the player. Bounds go to the shared layout
 * helper with no alignment rules. Action flows are kept in a map by event name, and runLoadScript
 * restarts the one under "loadscript".
 */
package com.cyrevan.view;

import android.content.Context;
import android.widget.VideoView;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.engine.BaseEngine;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.view.assist.AssistInfo;

import java.util.Map;

/**
 * DRVideoView
 *
 */
public final class DRVideoView extends VideoView implements DRView
{
    /** 区域 */
    private Bounds bounds = new Bounds();

    /** 行为 */
    private Map actions = null;

    /** 数据 */
    private Object data = null;

    /** 本地的数据源 */
    private BaseEngine dataManager = null;

    /** 样式 */
    private AssistInfo style = null;

    /** view的name属性 */
    private String name = null;

    public DRVideoView( Context context )
    {
        super( context );
    }

    /**
     * 设置显示的位置
     * 
     * @param bounds
     */
    @Override
    public final void setBounds( Bounds bounds )
    {
        // Bounds are applied as given; no alignment rules are added here.
        this.bounds = bounds;
        CommonUtils.applyBounds( this, bounds );
    }

    /**
     * 获得显示的位置和区域
     * 
     * @return
     */
    @Override
    public final Bounds getBounds()
    {
        return this.bounds;
    }

    /**
     * 设置样式
     * 
     * @param style
     */
    @Override
    public final void setStyle( AssistInfo style )
    {
        // Unlike the text view, a null style is stored and replaces the current one. Only a
        // non-null style equal to a non-null current one is skipped.
        if ( this.style == null || style == null || !this.style.equals( style ) )
        {
            this.style = style;
        }
    }

    /**
     * 获得样式
     * 
     * @return
     */
    @Override
    public final AssistInfo getStyle()
    {
        return this.style;
    }

    /**
     * 设置view的name属性
     * 
     * @param name
     */
    @Override
    public final void setName( String name )
    {
        this.name = name;
    }

    /**
     * 获得view的name属性
     * 
     * @return name
     */
    @Override
    public final String getName()
    {
        return this.name;
    }

    /**
     * 对view的绑定的数据源进行赋值
     *
     * @param dataManager
     */
    @Override
    public final void setDataManager( BaseEngine dataManager )
    {
        this.dataManager = dataManager;
    }

    /**
     * 获得view对应的数据源
     * 
     * @return dataManager
     */
    @Override
    public final BaseEngine getDataManager()
    {
        return this.dataManager;
    }

    /**
     * 设置数据
     * 
     * @param data
     */
    @Override
    public final void setData( Object data )
    {
        // Equal non-null data is skipped, so setting the same path again does not restart the
        // video; null always passes.
        if ( this.data == null || data == null || !this.data.equals( data ) )
        {
            this.data = data;

            // null 清空: 停止播放
            if ( this.data == null )
            {
                // Null clears the source: playback stops and nothing new is loaded.
                stopPlayback();
                return;
            }

            // 播放视频
            setVideoPath( this.data.toString() );
            // start follows setVideoPath so the new source begins playing at once.
            start();
        }
    }

    /**
     * 获得数据
     * 
     * @return
     */
    @Override
    public final Object getData()
    {
        return this.data;
    }

    /**
     * 刷新正在显示的数据和样式
     */
    @Override
    public final void refresh()
    {
        CommonUtils.refreshView( this );
    }

    /**
     * 设置view的action属性
     * 
     * @param actions
     */
    @Override
    public final void setActions( Map actions )
    {
        this.actions = actions;
    }

    /**
     * 获得view的action属性
     * 
     * @return actions
     */
    @Override
    public final Map getActions()
    {
        return this.actions;
    }

    /**
     * 运行网络加载的action
     */
    @Override
    public final void runLoadScript()
    {
        // Without an actions map there is nothing to run; otherwise the "loadscript" flow, if
        // present, is restarted.
        if ( null == this.actions )
        {
            return;
        }

        // 获得loadscript action
        ActionFlow af = (ActionFlow) this.actions.get( "loadscript" );

        if ( null != af )
        {
            af.restart();
        }
    }
}
