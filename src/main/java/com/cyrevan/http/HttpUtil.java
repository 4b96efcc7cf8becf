package com.cyrevan.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;

public final class HttpUtil
{

    // GET of the url (POST of its params when it has any); the entity streams, a non-2xx status throws
    public static HttpEntity getEntity(ApiUrls request) throws IOException
    {
        // The same timeout value, in milliseconds, bounds both the connect and each wait for data
        // on the socket.
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, request.getTimeout());
        HttpConnectionParams.setSoTimeout(httpParams, request.getTimeout());
        HttpUriRequest httpRequest;
        // Only a null list means GET; an empty list still sends a POST with an empty form body.
        if(request.getParams() == null)
        {
            httpRequest = new HttpGet(request.getUrl());
        } else
        {
            HttpPost post = new HttpPost(request.getUrl());
            post.setEntity(new UrlEncodedFormEntity(request.getParams(), "UTF-8"));
            httpRequest = post;
        }
        // The entity is handed back unread, so the caller consumes the content stream.
        HttpResponse response = new DefaultHttpClient(httpParams).execute(httpRequest);
        int status = response.getStatusLine().getStatusCode();
        // A 2xx reply without a body also throws, so callers never receive a null entity.
        if(status < 200 || status >= 300 || response.getEntity() == null)
        {
            throw new IOException("HTTP " + status + ": " + request.getUrl());
        }
        return response.getEntity();
    }
}
