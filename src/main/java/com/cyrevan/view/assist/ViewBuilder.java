/*
 * Builds trees of Android views from AssistInfo descriptions that the engine stores by selector
 * name. createView picks the view class from the view type and wires data manager, style, bounds,
 * action flows and click handling. attachView and buildViewTree then recurse over the children,
 * laying each out inside its parent's bounds, adding it to the parent and restarting its
 * "viewload" flow. attachById and buildById look up the description and record the built root in
 * the engine's views under the same selector.
 */
package com.cyrevan.view.assist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.config.AppConfig;
import com.cyrevan.engine.BaseEngine;
import com.cyrevan.engine.DREngine;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.view.AnimationView;
import com.cyrevan.view.AutoFlipLayout;
import com.cyrevan.view.DRTextView;
import com.cyrevan.view.DRVideoView;
import com.cyrevan.view.DRView;
import com.cyrevan.view.EditTextView;
import com.cyrevan.view.HtmlView;
import com.cyrevan.view.PullRefreshListView;
import com.cyrevan.view.RemoteImageLayout;
import com.cyrevan.view.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ViewBuilder
{
    private BaseEngine engine = null;

    public ViewBuilder( BaseEngine engine )
    {
        this.engine = engine;
    }

    /**
     * build dr view tree by selector
     *
     * @param info view selector
     * @return root DRView
     */
    private View buildView( AssistInfo info )
    {
        // Lays the root out against an empty Bounds container.
        Bounds bounds = new Bounds();
        return buildViewTree( info, bounds );
    }

    /**
     * attach a view to parent view
     *
     * @param info view selector
     * @param parent parent to view
     * @param addToParent whether to add the created view to the parent
     * @return attach
     */
    private View attachView( AssistInfo info, View parent, boolean addToParent )
    {
        View view = null;
        Bounds bounds = null;
        DRView dv = null;

        // A DRView parent lends a copy of its bounds as the container. Any other parent gets one
        // at the origin, sized by AppConfig.offsetX and offsetY.
        if ( parent instanceof DRView )
        {
            dv = (DRView) parent;
            bounds = Bounds.copy( dv.getBounds() );
        }
        else
        {
            bounds = new Bounds( 0, 0, AppConfig.offsetX, AppConfig.offsetY );
        }

        view = createView( info, bounds );
        // When adding, the parent must be a ViewGroup. The "viewload" flow runs only after
        // addView, so it sees the view already in the tree; a view that is not added does not run
        // its "viewload" flow here.
        if ( addToParent && view != null )
        {
            ( (ViewGroup) parent ).addView( view );
            dv = (DRView) view;

            Map action = dv.getActions();
            if ( action != null )
            {
                ActionFlow flow = (ActionFlow) action.get( "viewload" );
                if ( flow != null )
                {
                    flow.restart();
                }
            }
        }

        // No view means the whole subtree is skipped; an empty or null child list ends the
        // recursion.
        if ( view == null || info.getChildren() == null || info.getChildren().size() == 0 )
        {
            return view;
        }

        ArrayList children = info.getChildren();
        for ( int i = 0; i < children.size(); ++i )
        {
            AssistInfo item = (AssistInfo) children.get( i );
            // Children are always added to the new view, which is a DRView, so they lay out inside
            // its bounds.
            attachView( item, view, true );
        }
        return view;
    }

    /**
     *  build a view tree.
     *
     * @param info view selector
     * @param container parent's bounds
     * @return root view
     */
    private View buildViewTree( AssistInfo info, Bounds container )
    {
        // The root is laid out against the given container, is not added anywhere, and does not
        // run its "viewload" flow here. Its child list must not be null, since it is iterated
        // without a check.
        View view = createView( info, container );

        if ( view == null )
        {
            return null;
        }

        ArrayList children = info.getChildren();
        for ( Iterator it = children.iterator(); it.hasNext(); )
        {
            AssistInfo item = (AssistInfo) it.next();
            attachView( item, view, true );
        }
        return view;
    }

    /**
     * build a view tree.
     *
     * @param info view selector
     * @param parent root view
     * @param addToParent whether to add the created view to the parent
     * @return root view
     */
    private View addViewTree( AssistInfo info, View parent, boolean addToParent )
    {
        // Same steps as attachView, walking the children with an iterator.
        View view = null;
        Bounds bounds = null;
        DRView dv = null;

        if ( parent instanceof DRView )
        {
            dv = (DRView) parent;
            bounds = Bounds.copy( dv.getBounds() );
        }
        else
        {
            bounds = new Bounds( 0, 0, AppConfig.offsetX, AppConfig.offsetY );
        }

        view = createView( info, bounds );

        if ( addToParent && view != null )
        {
            ( (ViewGroup) parent ).addView( view );
            dv = (DRView) view;

            Map action = dv.getActions();
            if ( action != null )
            {
                ActionFlow flow = (ActionFlow) action.get( "viewload" );
                if ( flow != null )
                {
                    flow.restart();
                }
            }
        }

        if ( view == null || info.getChildren() == null || info.getChildren().size() == 0 )
        {
            return view;
        }

        ArrayList children = info.getChildren();
        for ( Iterator it = children.iterator(); it.hasNext(); )
        {
            AssistInfo item = (AssistInfo) it.next();
            attachView( item, view, true );
        }

        return view;
    }

    /**
     * create view.
     * @param info view selector
     * @param parent parent view bounds
     * @return dr view
     */
    private View createView( AssistInfo info, Bounds parent )
    {
        DRView child = null;
        // The child's bounds come from the parent container, the description's bounds and its
        // position type. The engine must be a DREngine to supply the Context.
        Bounds bounds = CommonUtils.layoutBounds( parent, info.getBounds(), info.getPositionType() );
        Context context = ( (DREngine) engine ).getContext();

        // Each view type maps to one widget class. Any other type yields null, and the callers
        // then build nothing below it.
        switch ( info.getViewType() )
        {
            case DRViewSimple:
                {
                    child = new RemoteImageLayout( context );
                    break;
                }
            case DRViewImage:
                {
                    child = new RemoteImageView( context );
                    break;
                }
            case DRViewAnimation:
                {
                    child = new AnimationView( context );
                    break;
                }
            case DRViewText:
                {
                    child = new DRTextView( context );
                    break;
                }
            case DRViewMedia:
                {
                    child = new DRVideoView( context );
                    break;
                }
            case DRViewHtml:
                {
                    child = new HtmlView( context );
                    break;
                }
            case DRViewTable:
                {
                    child = new PullRefreshListView( context );
                    break;
                }
            case DRViewInterstitial:
                {
                    child = new AutoFlipLayout( context );
                    break;
                }
            case DREditText:
                {
                    child = new EditTextView( context );
                    break;
                }
            default:
                {
                    child = null;
                    break;
                }
        }

        if ( null != child )
        {
            // Order matters: the data manager and style go in before bounds, because
            // DRTextView.setBounds reads the style and its later data formatting uses the data
            // manager.
            child.setDataManager( engine );
            child.setStyle( info );
            child.setBounds( bounds );

            //设置行为: each event's action list becomes a flow bound to this view
            if ( null != info.getActions() )
            {
                // Each event name, such as "click", maps to a flow built for this view from that
                // event's action list. A click listener is attached only when a "click" entry
                // exists.
                Map flows = new HashMap();
                for ( Iterator it = info.getActions().keySet().iterator(); it.hasNext(); )
                {
                    Object event = it.next();
                    flows.put( event, ActionFlow.create( (View) child, (ArrayList) info.getActions().get( event ) ) );
                }
                child.setActions( flows );
                if ( flows.containsKey( "click" ) )
                {
                    ClickHandler.getInstance().attachClick( (View) child );
                }
            }

            //设置name属性
            if ( null != info.getName() )
            {
                // The name is set only when given, so an unnamed view keeps null.
                child.setName( info.getName() );
            }
        }
        return (View) child;
    }

    /**
     *
     * build child views and attach to parent view with Selector
     *
     * @param selector 控件选择器的名称
     * @param parent 父view
     * @param addToParent 不使用,子view不会被添加到父view
     */
    public final View attachById( String selector, View parent, boolean addToParent )
    {
        View child = null;

        AssistInfo info = (AssistInfo) ( engine.getActions() ).get( selector );
        if ( info != null )
        {
            // Passing false means the root is not added to parent and does not run its "viewload"
            // flow. Its bounds still come from parent, and its children are added to it.
            child = attachView( info, parent, false );
        }

        if ( child != null )
        {
            // A built root is recorded in the engine's views under its selector; when nothing is
            // built, no entry is made.
            engine.getViews().put( selector, child );
        }

        return child;
    }

    /**
     *
     * build child views with Selector
     *
     * @param selector 选择器的名称
     * @param bounds 绘图区
     */
    public final View buildById( String selector, Bounds bounds )
    {
        AssistInfo info = null;
        View view = null;

        info = (AssistInfo) engine.getActions().get( selector );

        if ( info != null )
        {
            // The root is laid out inside the given bounds. A failed lookup or an unknown view
            // type returns null.
            view = buildViewTree( info, bounds );
        }

        if ( view != null )
        {
            engine.getViews().put( selector, view );
        }

        return view;
    }
}
