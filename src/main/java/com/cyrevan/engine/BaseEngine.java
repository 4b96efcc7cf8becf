package com.cyrevan.engine;

import android.view.View;
import android.view.ViewGroup;

import com.cyrevan.config.AppConfig;
import com.cyrevan.util.CommonUtils;
import com.cyrevan.http.ApiUrls;
import com.cyrevan.http.ResourceLoader;
import com.cyrevan.sdk.DRSdkInterface;
import com.cyrevan.url.DeviceInfo;
import com.cyrevan.view.DRView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class BaseEngine
{
 /**
  * DRSdkInterface Interface
  */
 private DRSdkInterface sdkInterface = null;
  
 /**
  * following attributes will be used as data source and stored DView
  */
 private Map variables = null;
 private Map actions = null;
 private Map views = null;
  
 /**
  * following attributes used by dr action flow
  */
 private Map timers = new HashMap();
  
 /**
  * http requester
  */
 private ResourceLoader httpRequester = null;
  
 /**
  * Default Constructor
  */
 public BaseEngine()
 {
  this.variables = new HashMap();
  this.actions = new HashMap();
  this.views = new HashMap();  
  this.httpRequester = new ResourceLoader();
 }

 /**
  * Set variables
  * 
  * @param variables
  */
 private void setVariables(Map variables)
 {
  this.variables = variables;
 }

 /**
  * Set actions
  * 
  * @param actions
  */
 private void setActions(Map actions)
 {
  this.actions = actions;
 }

 /**
  * Set views
  * 
  * @param views
  */
 private void setViews(Map views)
 {
  this.views = views;
 }

 /**
  * Set timers
  * 
  * @param timers
  */
 private void setTimers(Map timers)
 {
  this.timers = timers;
 }

 /**
  * Set http requester
  * 
  * @param httpRequester
  */
 private void setHttpRequester(ResourceLoader httpRequester)
 {
  this.httpRequester = httpRequester;
 }
 
 /**
  * Get variables
  * 
  * @return
  */
 public final Map getVariables()
 {
  return this.variables;
 }

 /**
  * Get Actions
  * 
  * @return
  */
 public final Map getActions()
 {
  return this.actions;
 }

 /**
  * Get views
  * 
  * @return views
  */
 public final Map getViews()
 {
  return this.views;
 }
  
 /**
  * Get httpRequester
  * 
  * @return
  */
 public final ResourceLoader getHttpRequester()
 {
  return this.httpRequester;
 }
  
 /**
  * Set sdkInterface
  * 
  * @param sdkInterface
  */
 public final void setSdkInterface(DRSdkInterface sdkInterface)
 {
  this.sdkInterface = sdkInterface;
 }
  
 /**
  * Get sdkInterface
  * 
  * @return
  */
 public final DRSdkInterface getSdkInterface()
 {
  return this.sdkInterface;
 }
  
 /**
  * Get timers
  * 
  * @return
  */
 public final Map getTimers()
 {
  return this.timers;
 }
  
 /**
  * Clean environment
  */
 public final void release()
 {
  // release http requester
  this.httpRequester.releaseAll();
   
  // release timers
  String key = null;
  Timer timer = null;
  Set keys = this.timers.keySet();
  for (Iterator i = keys.iterator(); i.hasNext();)
  {
   key = (String) i.next();
    
   timer = (Timer) this.timers.get(key);
   if (timer != null)
   {
    timer.cancel();
   }
  }
 }
  
 /**
  * If no suitable DRView be found, return null
  * otherwise return the DRView
  * 
  * @param id
  * @param rootView
  * @return
  */
 public final View findView(String id, final View rootView)
 {
  View v = null;
  View tmpView = rootView;
   
  // indicate search absolute view or relative one
  boolean absolutePath = ((tmpView == null) ? true : false);
   
  String[] temp = id.split("\\.");
   
  // begin with the root view
  int i = 0;
  if (absolutePath)
  {
   i = 1;
    
   // dr abs view
   if (!id.contains("."))
   {
    tmpView = (View) this.views.get(id);
   }
   else
   {
    tmpView = (View) this.views.get(temp[0]);
   }
   
   // 'id' not exists
   if (tmpView == null)
   {
    return null;
   }
  }
  
  for (; i < temp.length; i++)
  {
   id = temp[i];
   if ("self".equals(id))
   {
    continue;
   }
    
   if ("parent".equals(id))
   {
    tmpView = (View) tmpView.getParent();     
    continue;
   }
    
   // find the DRView by 'id' in the DRView's direct children
   ArrayList list = new ArrayList();
   for (int j = 0; tmpView instanceof ViewGroup && j < ((ViewGroup)tmpView).getChildCount(); j++)
   {
    list.add(((ViewGroup)tmpView).getChildAt(j));
   }
   tmpView = findChildById(id, list);
    
   if (tmpView == null)
   {
    break;
   }
  }
   
  if (tmpView != null)
  {
   v = tmpView;    
  }
   
  return v;
 }
  
 /**
  * If there has DRView's id equal to 'id', return the DRView.
  * Otherwise, return null
  * 
  * @param id
  * @param children
  * @return
  */
 private static View findChildById(String id, ArrayList children)
 {
  Iterator i = children.iterator();
  while (i.hasNext())
  {
   View v = (View) i.next();
    
   if (v instanceof DRView)
   {
    if ("*".equals(id) || id.equals(((DRView)v).getName()))
    {
     return v;
    }
   }
  }
   
  return null;
 }

 /**
  * Get the value of an expression, specified by 'expr' and 'ctx', under the environment of this engine
  * 
  * @param expr
  * @param ctx
  * @param oriView orignal DView
  * @return
  */
 public final Object resolveExpression(String expr, char ctx, View oriView)
 {
  Object result = null;
   
  if (ctx == '$') // context is variable
  {   
   // get by absolute path
   result = getValueByPath(expr, null);  
  }
  else if (ctx == '@') // context is resource
  {
   result = getViewValue(expr, oriView);
  }
  else if (ctx == '#') // context is sytem enviroment
  {   
   result = getSystemValue(expr);
  }
  else if (ctx == 'v') // context is view
  {
   result = findView(expr, oriView);
  }
  
  return result;
 }
 
 /**
  * Get value from system enviroment 
  * 
  * @param key
  * @return the value
  */
 private Object getSystemValue(String key)
 {
  Object value = null;
  String[] axis = key.split("\\.");
  
  // illegal expression
  if (!(axis.length == 1 || axis.length == 2))
  {
   return null;
  }
  
  // query value
  String source = axis[0];
  if (source.equals("device"))
  {
   value = (axis.length == 1) ? DeviceInfo.buildQuery(((DREngine) this)
     .getContext()) : DeviceInfo.getInfo(axis[1],
     ((DREngine) this).getContext());
  }
  else if (source.equals("sdk"))
  {
   if (axis.length == 1)
   {
    value = ApiUrls.getIdentityParams();
   }
   else
   {
    String name = axis[1];
    if ("appid".equals(name))
     value = ApiUrls.getAppId();
    else if ("uid".equals(name))
     value = ApiUrls.getUid();
    else if ("appuserid".equals(name))
     value = AppConfig.appUserId;
   }
  }
  
  return value;
 }
 
 /**
  * Get the value of the object which is specified by 'axis' and 'base'
  * 
  * 
  * @param axis oject's path  
  * @param base baseObject. If here passed in null, will take the value mapped to the root object.
  *
  * @return the value
  */
 private Object getValueByPath(String axis, Object base)
 {
  Object o = base; // base object
  
  // a.b.c
  String[] attrs = axis.split("\\.");
  
  // index for 'attrs'
  int i = 0;
  if (base == null)
  {
   i = 1; // begin with '1'
   
   // find the root object mapped by 'a'
   o = this.variables.get(attrs[0]); 
   if (o == null)
   {
    return null;
   }
  }
  
  // get value
  for (; i < attrs.length; i++)
  {
   if (o == null || !(o instanceof Map))
   {
    o = null;
    break;
   }
   
   o = ((Map) o).get(attrs[i]);  
  }
  
  return o;
 }

 /**
  * Get the value of the views which are specified by 'axsis' and 'base'
  * 
  * @param axis views path
  * @param base base view
  * 
  * @return
  */
 private Object getViewValue(String axis, View base)
 {
  Object o = null;
  View tmpView = base;
  
  // indicate search absolute view or relative one
  boolean absoluteView = ((tmpView == null) ? true : false);
  
  String[] temp = axis.split("\\.");
  
  // begin with the root view
  int i = 0;
  if (absoluteView)
  {
   i = 1;
   
   // dr abs view
   tmpView = (View) this.views.get(temp[0]);
      
   // 'id' not exists
   if (tmpView == null)
   {
    return null;
   }
  }
  
  for (; i < temp.length; i++)
  {
   axis = temp[i];
   if ("self".equals(axis))
   {
    continue;
   }
    
   if ("parent".equals(axis)) 
   {
    tmpView = (View) tmpView.getParent();
    continue;
   }
    
   // find the DRView by 'axis' in the DRView's direct children
   ArrayList list = new ArrayList();
   for (int j = 0; tmpView instanceof ViewGroup && j < ((ViewGroup)tmpView).getChildCount(); j++)
   {
    list.add(((ViewGroup)tmpView).getChildAt(j));
   }
   View v = findChildById(axis, list);
    
   if (v == null)
   {
    // no such child: the rest of the path addresses the current view's data
    DRView drView = (DRView) tmpView;
    if (drView.getData() instanceof Map)
    {
     return getValueByPath(CommonUtils.join(Arrays.copyOfRange(temp, i, temp.length), '.'), drView.getData());
    }
    continue;
   }
   
   tmpView = v;
  }
  
  // get value
  if (tmpView != null)
  {
   o = ((DRView)tmpView).getData();
  }
  
  return o;
 }
 
 /**
  * Format string template to be string, specified  by "${xxxx}"
  * 
  * @param temp
  * @param vSelf parent DView
  * @return
  */
 public final String formatTemplate(final String temp, final View vSelf)
 {
  String formatedStr = "";
   
  // index for 'temp'
  int startIndex = 0; // exclude the part between '{' and '}'
  int offset = 0;
  for (int i = 0; i < temp.length(); i++)
  {
   char c = temp.charAt(i);
   if (!(c == '$' || c == '@' || c == '#'))
   {
    // char's counter in no special
    offset++;
    continue;
   }
   
   // determine if the special char is followed by '{'
   if (i + 1 >= temp.length() || temp.charAt(i+1) != '{')
   {
    offset++;
    continue;
   }
   
   // write the part before '{' into result
   if (offset > 0)
   {
    formatedStr += temp.substring(startIndex, startIndex + offset);
    startIndex += offset; // an unclosed marker's tail starts here
   }
   
   String expr = "";
   for (i += 2; i < temp.length(); i++)
   {
    char ch = temp.charAt(i);
    
    // found '}', begin to write the result
    if (ch == '}')
    {
     // get value
     Object o = resolveExpression(expr, c, vSelf);
     
     // write the current expr result to 'formatedStr'
     if (o != null)
     {
      formatedStr += o;    
     }
     startIndex = i + 1;  // skip '}'
     offset = 0;
     break;
    }
    
    // compose expr AKA. the part between '{' and '}'
    expr += ch;
   }
  }
  
  // write the last part
  if (startIndex < temp.length())
  {
   formatedStr += temp.substring(startIndex);
  }

  return formatedStr;
 }
}
