package com.cyrevan.view.assist;

import android.graphics.Color;
import android.graphics.Rect;

import com.cyrevan.download.DownloadNotification;
import com.cyrevan.util.Bounds;
import com.cyrevan.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parses a template ({"views":[node, ...]} or a bare [node, ...]) into AssistInfo nodes; the
 * README's template section describes the format.
 */
public final class ActionFactory
{
    private static final String TAG = "ActionFactory";

    /** type names, in the order of ViewType */
    private static final List TYPES = Arrays.asList( "simple", "image", "animation", "text", "media", "html", "table",
            "interstitial", "edittext" );

    public ActionFactory()
    {
    }

    /**
     * @param json the template (String, JSONObject or JSONArray)
     * @return a node whose children are the top-level templates, or null for a malformed one
     */
    public AssistInfo parse( Object json )
    {
        try
        {
            // A String, a JSONObject or a JSONArray all pass through toString, so the text is
            // parsed again here.
            String text = json.toString().trim();
            // A leading "[" means a bare node array; otherwise the object must hold "views" or
            // this throws.
            JSONArray views = text.startsWith( "[" ) ? new JSONArray( text ) : new JSONObject( text ).getJSONArray( "views" );
            AssistInfo root = new AssistInfo();
            // toList turns the JSON into Lists and Maps, which the node parsing casts to.
            root.children = parseNodes( CommonUtils.toList( views ) );
            return root;
        }
        catch ( Exception e )
        {
            // Any error, including a failed cast deep in a node, is logged, and the whole template
            // gives null.
            DownloadNotification.logError( TAG, "template error:" + e );
            return null;
        }
    }

    private static ArrayList parseNodes( List nodes )
    {
        ArrayList list = new ArrayList();
        // A missing children list gives an empty list, never null.
        for ( int i = 0; nodes != null && i < nodes.size(); i++ )
        {
            list.add( parseNode( (Map) nodes.get( i ) ) );
        }
        return list;
    }

    private static AssistInfo parseNode( Map node )
    {
        AssistInfo info = new AssistInfo();
        info.id = (String) node.get( "id" );
        // Only a missing "name" key falls back to the id; an explicit null name stays null.
        info.name = node.containsKey( "name" ) ? (String) node.get( "name" ) : info.id;
        Object type = node.get( "type" );
        // A missing type takes ViewType ordinal 0. An unknown name makes indexOf -1, which throws,
        // so parse returns null.
        info.viewType = ViewType.values()[type == null ? 0 : TYPES.indexOf( type )];

        // A style that is not an object becomes an empty map, so every default below applies.
        Map style = node.get( "style" ) instanceof Map ? (Map) node.get( "style" ) : new HashMap();
        info.style = style;
        info.frame = parseBounds( (List) style.get( "frame" ) );
        // Read through number, so 1, 1.0 and "1" all give 1.
        info.positionType = (int) number( style.get( "position" ), 0 );
        info.alignment = "center".equals( style.get( "align" ) ) ? Alignment.DRAlignCenter
                : "right".equals( style.get( "align" ) ) ? Alignment.DRAlignRight : Alignment.DRAlignLeft;
        info.verticalCenter = "center".equals( style.get( "valign" ) );
        Map bg = style.get( "background" ) instanceof Map ? (Map) style.get( "background" ) : new HashMap();
        info.background = new Background( (String) bg.get( "image" ), (String) bg.get( "color" ) );
        // Only JSON true counts; the string "true" does not.
        info.singleLine = Boolean.TRUE.equals( style.get( "singleline" ) );
        info.textSize = number( style.get( "fontsize" ), 14 );
        if ( style.get( "color" ) != null )
        {
            // The colour is parsed here, so bad colour text makes the whole parse return null.
            info.textColor = Color.parseColor( (String) style.get( "color" ) );
        }
        if ( style.get( "font" ) != null )
        {
            info.fontStyle = new FontStyle( (int) number( style.get( "font" ), 0 ) );
        }
        List p = (List) style.get( "padding" );
        if ( p != null )
        {
            // Read as [left, top, right, bottom]; a list shorter than 4 throws.
            info.padding = new Rect( (int) number( p.get( 0 ), 0 ), (int) number( p.get( 1 ), 0 ), (int) number( p.get( 2 ), 0 ),
                    (int) number( p.get( 3 ), 0 ) );
        }
        info.template = (String) style.get( "template" );
        // The interval is in milliseconds, 3000 when absent.
        info.interval = (long) number( style.get( "interval" ), 3000 );
        info.headerImageUrl = (String) style.get( "headerimage" );

        Map actions = (Map) node.get( "actions" );
        if ( actions != null )
        {
            info.actions = new HashMap();
            for ( Iterator it = actions.keySet().iterator(); it.hasNext(); )
            {
                Object event = it.next();
                List entries = (List) actions.get( event );
                ArrayList flow = new ArrayList();
                for ( int i = 0; i < entries.size(); i++ )
                {
                    // Empty or null entries give null and are left out of the flow.
                    TemplateData data = parse( (ArrayList) entries.get( i ) );
                    if ( data != null )
                    {
                        flow.add( data );
                    }
                }
                info.actions.put( event, flow );
            }
        }
        info.children = parseNodes( (List) node.get( "children" ) );
        return info;
    }

    private static float number( Object value, float fallback )
    {
        // Numbers and numeric strings parse; any other text throws NumberFormatException.
        return value == null ? fallback : Float.parseFloat( value.toString() );
    }

    /**
     * One action entry [name, arg, ..., {attributes}]: the arguments become Strings.
     */
    public static TemplateData parse( ArrayList entry )
    {
        if ( entry == null || entry.isEmpty() )
        {
            return null;
        }
        TemplateData data = new TemplateData();
        // The first element is the action name.
        data.setText( String.valueOf( entry.get( 0 ) ) );
        ArrayList args = new ArrayList();
        for ( int i = 1; i < entry.size(); i++ )
        {
            if ( entry.get( i ) instanceof Map )
            {
                // A map anywhere after the name is taken as the attributes; a later map replaces
                // an earlier one.
                data.setAttributes( (Map) entry.get( i ) );
            }
            else
            {
                // A JSON null argument becomes the string "null".
                args.add( String.valueOf( entry.get( i ) ) );
            }
        }
        data.setChildren( args );
        return data;
    }

    /**
     * [top, left, width, height] in design units
     */
    public static Bounds parseBounds( List frame )
    {
        float[] v = new float[4];
        // Missing slots stay 0; elements past the fourth are ignored.
        for ( int i = 0; frame != null && i < 4 && i < frame.size(); i++ )
        {
            v[i] = number( frame.get( i ), 0 );
        }
        // The list holds top before left: [10, 20, 100, 50] gives x 20, y 10, width 100, height
        // 50.
        return new Bounds( v[1], v[0], v[2], v[3] );
    }
}
