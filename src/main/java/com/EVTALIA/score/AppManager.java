/*
 * Reads and appends a settings file named app.set at the root of external storage. readFiles
 * rebuilds the text by casting each byte to a char, so multi-byte characters come back as separate
 * chars. writeFiles opens in append mode, so each call adds to the file rather than replacing it.
 */
package com.EVTALIA.score;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppManager {
    private String storageDir = "";
    public AppManager()
    {
        storageDir = Environment.getExternalStorageDirectory().getPath();
    }
	final byte[] lock = new byte[1];
	public final static String FILENAME=Environment.getExternalStorageDirectory()+"/"+"app.set";
	 
    public String readFiles()
    {
    	StringBuffer contents = new StringBuffer();
    	
	    File myFile = new File(storageDir+"//"+"app.set");
	    try {
			FileInputStream fin = new FileInputStream(myFile);
					
			int ch;
			while( (ch = fin.read()) !=-1)
			{	
				contents.append((char)ch);//将read()到的字节转换成字符
			}
			fin.close();//输入流用完后要关闭它
					
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		// On a missing file or a read error the trace is printed and whatever was read so far is
		// returned, which is empty if the file never opened.
		return contents.toString();
    }
    /**
    * 写入内容到SD卡文件
    */
    public void writeFiles(String fileCont)
    {
        try{
        	// The second argument true selects append mode.
        	FileOutputStream fileOutputStream = new FileOutputStream(FILENAME, true);    
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
			bufferedOutputStream.write(fileCont.getBytes());
			bufferedOutputStream.flush();
			bufferedOutputStream.close();
			 
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
