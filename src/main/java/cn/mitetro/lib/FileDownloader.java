/*
 * Fetches an HTTP URL and either saves the body to a file or returns it as text. Both paths print
 * any exception and close the stream in finally. downloadUrl holds the last URL opened and is
 * overwritten by each call.
 */
package cn.mitetro.lib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader 
{
 private URL downloadUrl;

 public FileDownloader()
 {
  downloadUrl=null;
 }
 /**
  * Copies the stream to path in 4096-byte chunks. Returns the File, or null when creating the
  * file or copying fails.
  */
 private static File writeToFile(String path,InputStream is){
  File file=null;
  OutputStream out=null;
  try{
   file=new File(path);
   // If the file already exists, createNewFile returns false and FileOutputStream truncates it.
   file.createNewFile();
   out=new FileOutputStream(file);
   byte[] buffer=new byte[4096];
   int byteRead=-1;
   while( (byteRead=is.read(buffer)) != -1   ){
    out.write(buffer,0,byteRead);
   }
   out.flush();
  }catch(Exception ex){
   ex.printStackTrace();
   file=null;
  }finally{
  try{
   out.close();
  }catch(Exception ex){
   ex.printStackTrace();
  }
 }
 return file;
}
 /**
  * Returns 0 on success, or -1 if the URL is malformed, is not HTTP (the cast fails), the read
  * fails or the file cannot be written.
  */
 public final int download(String urlStr, String savePath)
 {
  InputStream content=null;
  int retn = 0;
  try{
   downloadUrl=new URL(urlStr);
   content=((HttpURLConnection)downloadUrl.openConnection()).getInputStream();
   if(writeToFile(savePath,content)==null)
   {
    retn = -1;
   }
  }catch(Exception ex){
   ex.printStackTrace();
   retn = -1;
  }finally{
  try{
   content.close();
  }catch(Exception ex){
   ex.printStackTrace();
  }
 }
 return retn;
}
 /**
  * Every line, whatever its original ending, gets CRLF, decoded with the platform default charset.
  * On failure it returns what was read so far, possibly empty.
  */
 public final String fetchText(String urlStr){
  StringBuffer buf=new StringBuffer();
  BufferedReader br=null;
  try{
   downloadUrl=new URL(urlStr);
   br=new BufferedReader(new InputStreamReader(((HttpURLConnection)downloadUrl.openConnection()).getInputStream()));
   String tmp=null;
   while( (tmp=br.readLine()) != null   ){
    buf.append(tmp);
    buf.append("\r\n");
   }
  }catch(Exception ex){
   ex.printStackTrace();
  }finally{
  try{
   br.close();
  }catch(Exception ex){
   ex.printStackTrace();
  }
 }
 return buf.toString();
}
}
