package com.cyrevan.view;

import android.view.Gravity;
import android.content.Context;
import android.widget.EditText;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.config.AppConfig;
import com.cyrevan.engine.BaseEngine;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.view.assist.Alignment;
import com.cyrevan.view.assist.AssistInfo;

import java.util.Map;

/**
 * EditTextView: an input field; its data is the text typed in it.
 */
public final class EditTextView extends EditText implements DRView
{
    private Bounds bounds = new Bounds();
    private Map actions = null;
    private BaseEngine dataManager = null;
    private AssistInfo style = null;
    private String name = null;

    public EditTextView( Context context )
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

    /**
     * 样式: size, colour, single line, alignment, padding as DRTextView
     */
    @Override
    public final void setStyle( AssistInfo style )
    {
        this.style = style;
        // setTextSize takes the value in sp.
        setTextSize( style.getTextSize() );
        // The colour is stored as a long ARGB; the cast keeps the low 32 bits. The default
        // 0xFF000000 is opaque black.
        setTextColor( (int) style.getTextColor() );
        setSingleLine( style.isSingleLine() );
        // "center" sets only horizontal centring; the vertical part comes from verticalCenter.
        int gravity = style.getAlignment() == Alignment.DRAlignCenter ? Gravity.CENTER_HORIZONTAL
                : style.getAlignment() == Alignment.DRAlignRight ? Gravity.RIGHT : Gravity.LEFT;
        setGravity( gravity | ( style.verticalCenter ? Gravity.CENTER_VERTICAL : Gravity.TOP ) );
        // Padding is in design units; it is scaled by displayScale and truncated to whole pixels.
        setPadding( (int) ( style.getPadding().left * AppConfig.displayScale ), (int) ( style.getPadding().top * AppConfig.displayScale ),
                (int) ( style.getPadding().right * AppConfig.displayScale ), (int) ( style.getPadding().bottom * AppConfig.displayScale ) );
        // Runs after the text settings; a background colour replaces the field's default
        // background.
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

    @Override
    public final void setData( Object data )
    {
        // null clears the field.
        setText( data == null ? "" : data.toString() );
    }

    /**
     * 输入的文字
     */
    @Override
    public final Object getData()
    {
        // Returns the text currently in the field, which may differ from what setData set.
        return getText().toString();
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
