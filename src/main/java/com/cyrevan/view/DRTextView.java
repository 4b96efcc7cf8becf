/*
 * Text widget driven by an AssistInfo style: the style sets gravity, line mode, text size and
 * color, font flags, padding and alignment rules, and data passes through the style's optional
 * template before it is shown. setStyle must run before setBounds and setData, since both read the
 * style, and setData with a template also needs the data manager. A background image URL in the
 * style is fetched lazily from onDraw through the data manager's HTTP requester, with this view as
 * the callback. onSuccess stores the bitmap and invalidates, so the next draw paints the image
 * under the text.
 */
package com.cyrevan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.config.AppConfig;
import com.cyrevan.download.DownloadNotification;
import com.cyrevan.engine.BaseEngine;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.http.ResponseCallback;
import com.cyrevan.view.assist.Alignment;
import com.cyrevan.view.assist.AssistInfo;
import com.cyrevan.view.assist.FontStyle;

import java.util.Map;

/**
 * DRTextView
 *
 */
public class DRTextView extends TextView implements ResponseCallback,DRView
{
    private static final String TAG = DRTextView.class.getSimpleName();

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

    /** view上的图片or背景图片 */
    private Bitmap bitmap = null;

    /** 是否已由DRTextView请求过当前的图片 */
    private boolean imageRequested = false;

    public DRTextView( Context context )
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
        // Stores the bounds and lays the view out with them; the style must already be set, since
        // the check below reads its bounds.
        this.bounds = bounds;
        CommonUtils.applyBounds( this, bounds );

        // Alignment rules are added when either the style or the given bounds has a zero width or
        // height; applyAlignment itself only acts when the style width is zero.
        if ( ( style.getBounds().width == 0 || style.getBounds().height == 0 ) || ( bounds.width == 0 || bounds.height == 0 ) )
        {
            applyAlignment();
        }
    }

    /**
     * 设置DRTextView的对齐参数
     */
    private void applyAlignment()
    {
        // Only a style with zero width is positioned by rules. The view is pinned to the parent's
        // left or right edge or centred, with the style's x used as the margin from that edge. The
        // layout params must already be RelativeLayout.LayoutParams or the cast fails.
        if ( style.getBounds().width == 0 )
        {
            // 不管是左对齐,右对齐,居中,都使用left的position value
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

            // Right alignment measures x from the parent's right edge: x 10 at display scale 1.5
            // gives a right margin of 15 pixels. x is cast to int before scaling.
            if ( style.getAlignment() == Alignment.DRAlignRight )
            {
                layoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE );
                layoutParams.rightMargin = (int) ( (int) style.getBounds().x * AppConfig.displayScale );
                setLayoutParams( layoutParams );
            }
            else if ( style.getAlignment() == Alignment.DRAlignCenter )
            {
                // Centred views ignore x, so no margin is set.
                layoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );
                setLayoutParams( layoutParams );
            }
            else
            {
                // Any other alignment, left included, measures x from the parent's left edge.
                layoutParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );
                layoutParams.leftMargin = (int) ( (int) style.getBounds().x * AppConfig.displayScale );
                setLayoutParams( layoutParams );
            }
        }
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
        // null keeps the current style
        if ( style != null && ( this.style == null || !this.style.equals( style ) ) )
        {
            // An equal style is skipped too, so calling setStyle again with the same info leaves
            // paint flags, padding and the fetched image untouched.
            this.style = style;

            // the new style's background image is requested anew
            bitmap = null;
            imageRequested = false;

            // 对齐方式
            if ( Alignment.DRAlignLeft == this.style.getAlignment() )
            {
                // Left and right gravity add vertical centring only when the style asks for it;
                // centre alignment always centres on both axes.
                setGravity( this.style.verticalCenter ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.LEFT );
            }
            else if ( this.style.getAlignment() == Alignment.DRAlignCenter )
            {
                setGravity( Gravity.CENTER );
            }
            else
            {
                setGravity( this.style.verticalCenter ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.RIGHT );
            }

            // Text that overflows is cut with an ellipsis at its end.
            setEllipsize( TextUtils.TruncateAt.END );

            // 多行显示处理
            if ( TextUtils.isEmpty( this.style.getBackground().getImageUrl() ) )
            {
                // The single-line setting is applied only when no background image URL is set;
                // with one, the line mode is left as it was.
                setSingleLine( this.style.isSingleLine() );
            }

            // set text size
            setTextSize( this.style.getTextSize() );
            // The style's color value is narrowed to an int color for the TextView.
            setTextColor( (int) this.style.getTextColor() );

            // 字体样式
            if ( this.style.getFontStyle() != null )
            {
                // Underline
                if ( ( this.style.getFontStyle().getValue() & FontStyle.DRFontUnderLine.getValue() ) > 0 )
                {
                    // Font style is a bit set, and each set bit only switches its paint flag on. A
                    // value with both the underline and bold bits set gives underlined bold text.
                    getPaint().setUnderlineText( true );
                }

                // DRFontDELETE
                if ( ( this.style.getFontStyle().getValue() & FontStyle.DRFontDELETE.getValue() ) > 0 )
                {
                    getPaint().setStrikeThruText( true );
                }

                // Bold
                if ( ( this.style.getFontStyle().getValue() & FontStyle.DRFontBold.getValue() ) > 0 )
                {
                    getPaint().setFakeBoldText( true );
                }
            }

            CommonUtils.applyStyle( this, style );

            // 按样式设置padding,值按屏幕比例缩放
            setPadding( (int) ( this.style.getPadding().left * AppConfig.displayScale ), (int) ( this.style.getPadding().top * AppConfig.displayScale ),
                    (int) ( this.style.getPadding().right * AppConfig.displayScale ), (int) ( this.style.getPadding().bottom * AppConfig.displayScale ) );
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
        // Skips only a non-null value equal to the current one; null always passes and clears the
        // text to empty.
        if ( this.data == null || data == null || !this.data.equals( data ) )
        {
            this.data = data;

            // 有模板时用模板格式化数据
            if ( style.getTemplate() != null && !style.getTemplate().equals( "" ) )
            {
                // The raw value is stored first, so the view still holds it while formatTemplate
                // runs with this view, and the formatted result then replaces it.
                this.data = this.dataManager.formatTemplate( style.getTemplate(), this );
            }

            // Null data shows an empty string rather than the text "null".
            setText( this.data == null ? "" : this.data.toString() );

            // width或height为0时重新设置对齐
            if ( style.getBounds().width == 0 || style.getBounds().height == 0 )
            {
                // A view with zero style width or height is realigned because new text can change
                // its size.
                applyAlignment();
            }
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
        if ( null == this.actions )
        {
            return;
        }

        // 获得loadscript action
        ActionFlow af = (ActionFlow) this.actions.get( "loadscript" );

        if ( null != af )
        {
            // Restarts the flow stored under "loadscript", if there is one.
            af.restart();
        }
    }

    /**
     * The background image is drawn first so the text paints over it. While the image is missing,
     * the first draw requests it once, and imageRequested stops each later redraw from asking
     * again until setStyle resets it; those draws show only the text. Once onSuccess has set the
     * bitmap, it is drawn across the full measured size.
     */
    @Override
    protected void onDraw( Canvas canvas )
    {
        // 需要先显示图片,再显示文字

        if ( style.getBackground() != null )
        {
            // 显示图片
            String backGroundPath = style.getBackground().getImageUrl();

            if ( !TextUtils.isEmpty( backGroundPath ) )
            {
                if ( null == bitmap )
                {
                    // 没有解析完，尝试去下载图片
                    if ( !imageRequested )
                    {
                        this.dataManager.getHttpRequester().loadImage( backGroundPath, this );
                        imageRequested = true;
                    }
                    // 图片未到时只显示文字
                    super.onDraw( canvas );
                    return;
                }
                else
                {
                    CommonUtils.drawBackground( style.getBackground(), canvas, new Bounds( 0, 0, getMeasuredWidth(), getMeasuredHeight() ),
                            bitmap );
                }
            }
        }

        // 在图片之上显示文字
        super.onDraw( canvas );
    }

    /**
     * 处理请求图片的失败情况
     */
    @Override
    public void onFailure( int errorCode, Throwable errorInfo )
    {
        // A failed request is only logged. imageRequested stays true, so no new request is made
        // until the style changes.
        DownloadNotification.logError( TAG, "DRTextView request image failure:" + errorInfo );
    }

    /**
     * 处理请求图片的成功情况
     */
    @Override
    public void onSuccess( int statusCode, String url, Object response )
    {
        // Accepts only status 200 with a Bitmap body, and the url is not compared. invalidate
        // triggers the redraw that paints the image.
        if ( 200 == statusCode )
        {
            if ( null != response )
            {
                if ( response instanceof Bitmap )
                {
                    bitmap = (Bitmap) response;
                    invalidate();
                }
            }
        }
    }

}
