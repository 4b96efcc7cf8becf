/*
 * Requests the video playlist in a background thread. It POSTs the static videoKey as a UTF-8 form
 * field named "key". On HTTP 200 it reads the whole response body and logs it under the tag
 * "response". Any other status is ignored.
 */
package com.EVTALIA.banners;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

class VideoPlaylistRequestThread extends Thread {
    final VideoCompletionListener owner;

    VideoPlaylistRequestThread(VideoCompletionListener owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        try{
            HttpClient client = new DefaultHttpClient();//开启一个客户端 HTTP请求  
            String url = "http://p.adhost.example/sys/video_pl.php";
            HttpPost post = new HttpPost(url);//创建HTTP POST请求  
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // videoKey is static, so the key from the most recent getVideoData call is sent.
            params.add(new BasicNameValuePair("key",owner.owner.videoKey));
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));  
            HttpResponse response = client.execute(post);  
            // Only a 200 status reads the body; other statuses end the thread with nothing logged.
            if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){  
             //使用getEntity方法活得返回结果  
             InputStream in = response.getEntity().getContent();
             // Copies the body in 1 KB chunks until read returns -1 at end of stream.
             byte[] buffer = new byte[1024];  
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
                int len= -1;  
                while((len=in.read(buffer))!=-1){  
                    outStream.write(buffer, 0, len);  
                }  
                // The no-argument toString decodes with the platform default charset, not the
                // charset the server declares.
                String result = outStream.toString();
               Log.d("response", result);
            }
            
        }catch(Exception e) {  
            // Any network or parsing failure is printed and logged, then the thread ends.
            e.printStackTrace();  
            Log.d("response Exception", "Exception");
        }  
    }
}
