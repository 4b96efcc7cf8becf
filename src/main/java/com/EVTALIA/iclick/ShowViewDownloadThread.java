package com.EVTALIA.iclick;

import com.EVTALIA.score.DownloadPartThread;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

public class ShowViewDownloadThread extends Thread
{
	final ShowView showView;
	private int threadCount = 1;
	private int remainder;
	private int segmentSize;
	String url;
	String tag;
	String savePath;

	public ShowViewDownloadThread( ShowView showview, String url, int threadCount, String savePath)
	{
		showView = showview;
		this.url = url;
		this.threadCount = threadCount;
		this.savePath = savePath;
	}

	@Override
	public void run()
	{
		DownloadPartThread[] threads = new DownloadPartThread[threadCount];
		try
		{
		URL downloadUrl = new URL(url);
		URLConnection conn = downloadUrl.openConnection();
		showView.total = conn.getContentLength();
		segmentSize = showView.total/threadCount;
		remainder = showView.total % threadCount;
		File saveFile =  new File(savePath);
		for (int i=0; i<threadCount; i++)
		{
			DownloadPartThread downloadThread = new DownloadPartThread(downloadUrl, saveFile ,segmentSize*i,segmentSize*(i+1)-1+(i==threadCount-1?remainder:0));
			downloadThread.setName("Thread"+i);
			downloadThread.start();
			threads[i] = downloadThread;
		}
		boolean finished =false;
		while (!finished)
		{
		    /* 
		     * 重新设置标志位
		     */		
			showView.downloaded = 0;
			finished = true;
		    for (int i=0; i<threads.length; i++)
		    {
				showView.downloaded +=threads[i].getDownloadedSize();
				if(!(threads[i].isFinished()))
				{
					
					finished=false; 
				}
		    }
			showView.downloadHandler.sendEmptyMessage(0);
			/*
		     *延时1秒，继续循环判断下载是否完成 
		     */
			Thread.sleep(1000);
		}
	}catch (Exception e){}
	}
}
