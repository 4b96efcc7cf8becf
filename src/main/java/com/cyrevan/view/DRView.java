package com.cyrevan.view;

import com.cyrevan.engine.BaseEngine;
import com.cyrevan.util.Bounds;
import com.cyrevan.view.assist.AssistInfo;

import java.util.Map;

/**
 * Common contract of the views ViewBuilder creates. The actions map holds event names such as
 * "click", "viewload" and "loadscript", each mapped to an ActionFlow. The data manager is the
 * engine the view resolves data and images through.
 */
public interface DRView
{
    /**
     * 设置DRView的View所处的位置和范围
     * 
     * @param bounds
     */
    public void setBounds( Bounds bounds );

    /**
     * 设置DRView的View的显示样式
     * 
     * @param style
     */
    public void setStyle( AssistInfo style );

    /**
     * 设置DRView的view的数据
     * 
     * @param data
     */
    public void setData( Object data );

    /**
     * 设置view的name属性
     * 
     * @param name
     */
    public void setName( String name );

    /**
     * 设置view的action属性
     * 
     * @param actions
     */
    public void setActions( Map actions );

    /**
     * 对view的绑定的数据源进行赋值
     *
     * @param dataManager
     */
    public void setDataManager( BaseEngine dataManager );

    /**
     * 获得view的name属性
     * 
     * @return name
     */
    public String getName();

    /**
     * 获取View的位置和范围
     * 
     * @return Bounds
     */
    public Bounds getBounds();

    /**
     * 获取view的样式
     * 
     * @return style
     */
    public AssistInfo getStyle();

    /**
     * 获取view的数据
     * 
     * @return data
     */
    public Object getData();

    /**
     * 获得view的action属性
     * 
     * @return actions
     */
    public Map getActions();

    /**
     * 获得view对应的数据源
     *
     * @return dataManager
     */
    public BaseEngine getDataManager();

    /**
     * 刷新正在显示的数据和样式
     */
    public void refresh();

    /**
     * 运行网络加载的action
     */
    public void runLoadScript();
}
