package com.cyrevan.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrevan.config.AppConfig;
import com.cyrevan.view.DRView;
import com.cyrevan.view.assist.ActionFactory;
import com.cyrevan.view.assist.Alignment;
import com.cyrevan.view.assist.AssistInfo;
import com.cyrevan.view.assist.Background;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CommonUtils
{

    // A space url without its checksum: the same key for every request of one space
    public static String getSpaceKey(String url)
    {
        // Everything from "&checksum=" on is cut: "a?x=1&checksum=ab" gives "a?x=1". Without the
        // marker the url comes back whole.
        int end = url.indexOf("&checksum=");
        return end < 0 ? url : url.substring(0, end);
    }

    public static boolean isEmpty(Object value)
    {
        // This goes by toString, so a non-null object whose text is empty also counts as empty.
        return value == null || value.toString().length() == 0;
    }

    // also "null", as a template's missing value reads
    public static boolean isEmptyValue(String value)
    {
        // isEmpty runs first, so trim never sees null; "  null " also counts as empty.
        return isEmpty(value) || value.trim().length() == 0 || "null".equals(value.trim());
    }

    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        return context.getResources().getDisplayMetrics();
    }

    // The screen in px at (0, 0)
    public static Bounds getScreenBounds(Context context)
    {
        DisplayMetrics dm = getDisplayMetrics(context);
        return new Bounds(0, 0, dm.widthPixels, dm.heightPixels);
    }

    // 1: landscape (the "himage" image), 0: portrait ("vimage")
    public static int getDeviceType(Context context)
    {
        // Any orientation other than landscape, including undefined, gives 0.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    // Whether the package is installed
    public static boolean checkPs(Context context, String packageName)
    {
        try
        {
            // Flags 0 request no extra info; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static String join(String[] parts, char separator)
    {
        return TextUtils.join(String.valueOf(separator), parts);
    }

    // JSON to Lists, Maps (in their order) and plain values; JSON null becomes null
    public static List toList(JSONArray array)
    {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++)
        {
            list.add(toValue(array.opt(i)));
        }
        return list;
    }

    /**
     * Recursion converts nested arrays and objects at any depth.
     */
    private static Object toValue(Object value)
    {
        if (value instanceof JSONArray)
        {
            return toList((JSONArray) value);
        }
        if (value instanceof JSONObject)
        {
            // LinkedHashMap keeps the key order that keys() yields.
            Map map = new LinkedHashMap();
            for (Iterator it = ((JSONObject) value).keys(); it.hasNext();)
            {
                String key = (String) it.next();
                map.put(key, toValue(((JSONObject) value).opt(key)));
            }
            return map;
        }
        // JSONObject.NULL is swapped for null so callers can test with == null.
        return value == JSONObject.NULL ? null : value;
    }

    // A frame in design units (position 1: percent of the parent) as px within the parent: a size of
    // 0 wraps, a negative one fills the rest of the parent
    public static Bounds layoutBounds(Bounds parent, Bounds frame, int positionType)
    {
        // Percent mode: a 200px-wide parent gives sx 2, so a frame x of 10 becomes 20px.
        float sx = positionType == 1 ? parent.width / 100 : AppConfig.displayScale;
        float sy = positionType == 1 ? parent.height / 100 : AppConfig.displayScale;
        float x = frame.x * sx, y = frame.y * sy;
        // A width of -1 at x 20 in a 200px parent gets 180. A width of 0 stays 0, which
        // applyBounds turns into WRAP_CONTENT.
        Bounds b = new Bounds(x, y, frame.width > 0 ? frame.width * sx : frame.width < 0 ? parent.width - x : 0,
                frame.height > 0 ? frame.height * sy : frame.height < 0 ? parent.height - y : 0);
        // The result keeps the parent's stamp instead of the new one it drew.
        b.stamp = parent.stamp;
        return b;
    }

    // As layoutBounds, with x counted from the right edge (right) or centred (center)
    public static Bounds computeBounds(Bounds parent, Bounds frame, Alignment alignment)
    {
        // Always position type 0, so the frame is scaled by displayScale and never read as
        // percent.
        Bounds b = layoutBounds(parent, frame, 0);
        if (alignment == Alignment.DRAlignRight)
        {
            // With parent 300, width 100 and x 20, the view starts at 180, which puts it 20 in
            // from the right edge.
            b.x = parent.width - b.width - b.x;
        }
        else if (alignment == Alignment.DRAlignCenter)
        {
            b.x = (parent.width - b.width) / 2;
        }
        // x changed, so offsetX is recomputed; y is untouched, so offsetY still holds.
        b.offsetX = b.x + b.width;
        return b;
    }

    // Bounds from a template's raw style
    public static Bounds resolveBounds(Bounds parent, String name, Map style)
    {
        // Compared as text, so both 1 and "1" select percent mode.
        return layoutBounds(parent, ActionFactory.parseBounds((List) style.get("frame")),
                "1".equals(String.valueOf(style.get("position"))) ? 1 : 0);
    }

    // Size and margins in the parent RelativeLayout
    public static void applyBounds(View view, Bounds bounds)
    {
        // A size of 0 or less becomes WRAP_CONTENT; fractional pixels are truncated.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                bounds.width > 0 ? (int) bounds.width : RelativeLayout.LayoutParams.WRAP_CONTENT,
                bounds.height > 0 ? (int) bounds.height : RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins place the view at x, y, so the parent must be a RelativeLayout for these params
        // to apply.
        lp.leftMargin = (int) bounds.x;
        lp.topMargin = (int) bounds.y;
        view.setLayoutParams(lp);
    }

    // Background colour; a layout with a background image must draw (its onDraw fetches the image)
    public static void applyStyle(View view, AssistInfo style)
    {
        Background bg = style.getBackground();
        if (!isEmpty(bg.getColor()))
        {
            // Color.parseColor throws IllegalArgumentException for colour text it does not
            // recognise.
            view.setBackgroundColor(Color.parseColor(bg.getColor()));
        }
        if (view instanceof ViewGroup && !isEmpty(bg.getImageUrl()))
        {
            // ViewGroups skip onDraw by default, so without this the background image would never
            // be drawn.
            view.setWillNotDraw(false);
        }
        if (view instanceof ImageView)
        {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    // Lays each DRView child out again in the parent's bounds
    public static void layoutChildren(DRView parent)
    {
        // The parent must be a ViewGroup or this cast throws. Children that are not DRView keep
        // their layout.
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++)
        {
            if (group.getChildAt(i) instanceof DRView)
            {
                DRView child = (DRView) group.getChildAt(i);
                child.setBounds(layoutBounds(parent.getBounds(), child.getStyle().getFrame(), child.getStyle().getPositionType()));
            }
        }
    }

    public static void refreshView(View view)
    {
        // requestLayout picks up size changes; invalidate redraws the content.
        view.requestLayout();
        view.invalidate();
    }

    // The bitmap stretched over the bounds
    public static void drawBackground(Background background, Canvas canvas, Bounds bounds, Bitmap bitmap)
    {
        // A null source rect takes the whole bitmap and stretches it to the bounds; a null paint
        // uses defaults.
        canvas.drawBitmap(bitmap, null, new RectF(bounds.x, bounds.y, bounds.offsetX, bounds.offsetY), null);
    }
}
