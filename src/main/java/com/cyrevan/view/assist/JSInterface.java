package com.cyrevan.view.assist;

import android.util.Log;

import com.cyrevan.action.ActionFlow;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.view.HtmlView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles drsdk:// scripts sent from an HtmlView.
 */
public class JSInterface
{
    HtmlView view = null;

    public JSInterface( HtmlView view )
    {
        this.view = view;
    }

    private void postScript( String script )
    {
        view.post( new EvalRunnable( this, script ) );
    }

    public void exec( String url )
    {
        try
        {
            // If decoding fails, the error is only logged and the raw string is used.
            url = URLDecoder.decode( url, "UTF-8" );
        }
        catch ( Exception e )
        {
            Log.d( "exec", e.toString() );
        }

        if ( url.startsWith( "url://" ) )
        {
            // url:// 不做处理
        }
        else if ( url.startsWith( "drsdk://action" ) )
        {
            // The prefix is 14 characters, so substring(15) also drops the one character after it.
            // The rest must be a JSON array whose elements are lists, one per action; bad JSON
            // ends the call.
            String str = url.substring( 15 );
            List list;

            try
            {
                JSONArray array = new JSONArray( str );
                list = CommonUtils.toList( array );
            }
            catch ( JSONException e )
            {
                return;
            }

            ArrayList<TemplateData> actions = new ArrayList<TemplateData>();
            for ( Iterator it = list.iterator(); it.hasNext(); )
            {
                List entry = (List) it.next();
                // Entries the parser cannot turn into an action are dropped.
                TemplateData action = ActionFactory.parse( (ArrayList) entry );

                if ( null != action )
                {
                    actions.add( action );
                }
            }

            ActionFlow flow = ActionFlow.create( view, actions );
            if ( null != flow )
            {
                flow.restart();
            }
        }
        else if ( url.startsWith( "drsdk://data" ) )
        {
            String queryStr = url.split( "//" )[1];
            String[] value = queryStr.split( "/" );
            // 缺少回调名或表达式时不处理
            if ( value.length < 2 || value[0].split( "\\." ).length < 3 )
            {
                return;
            }
            String source = value[0];
            String callback = value[1];

            String[] parts = source.split( "\\." );
            String scope = parts[1];
            String path = parts[2];

            char mode;
            // '#' stands in for '.' because dots already split the source into its parts.
            String expression = path.replaceAll( "\\#", "\\." );

            if ( scope.equals( "sdk" ) )
            {
                mode = '#';
            }
            else if ( scope.equals( "data" ) )
            {
                mode = '$';
            }
            else if ( scope.equals( "view" ) )
            {
                mode = '@';
            }
            else
            {
                return;
            }

            Object resp = view.getDataManager().resolveExpression( expression, mode, view );

            if ( resp != null )
            {
                String text = resp.toString();

                if ( !CommonUtils.isEmpty( text ) )
                {
                    try
                    {
                        // The result is URL-encoded so it fits in the single-quoted string
                        // argument: "a b" becomes "a+b", and the callback receives it encoded.
                        text = URLEncoder.encode( text, "UTF-8" );
                        String script = "javascript:" + callback + "('" + text + "')";
                        view.post( new EvalRunnable( this, script ) );
                    }
                    catch ( UnsupportedEncodingException e )
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
