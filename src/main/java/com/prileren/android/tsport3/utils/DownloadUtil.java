/*
 * Downloads one URL to a file with OkHttp and reports progress, success or failure to an
 * OnDownloadListener. The request runs on OkHttp's background threads. Each event becomes a
 * Message whose what is a DOWNLOAD_ constant, posted to mHandler, which calls the listener on the
 * thread its Looper belongs to. A given MD5 lets a matching existing file skip the download and
 * rejects a downloaded file that doesn't match. One shared instance holds the OkHttpClient and the
 * current listener.
 */
package com.prileren.android.tsport3.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil{

    //创建handler，将下载消息传递出去
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the Looper of the thread that created the
            // singleton, so callbacks run there. msg.obj holds an Integer percent for progress and
            // the absolute path for success.
            switch(msg.what){
                case DOWNLOAD_FAIL:
                    listener.onDownloadFailed();
                    break;
                case DOWNLOAD_PROGRESS:
                    listener.onDownloading((Integer) msg.obj);
                    break;
                case DOWNLOAD_SUCCESS:
                    listener.onDownloadSuccess((String) msg.obj);
                    break;
            }
        }
    };

    //回调接口监听
    public interface OnDownloadListener{
        void onDownloadSuccess(String truePath);
        void onDownloading(int progress);
        void onDownloadFailed();
    }

    public static final int DOWNLOAD_FAIL=0;
    public static final int DOWNLOAD_PROGRESS=1;
    public static final int DOWNLOAD_SUCCESS=2;
    private final OkHttpClient okHttpClient;
    private static DownloadUtil downloadUtil=null;
    /**
     * Replaced by every download call, so messages still pending from an earlier download reach
     * the latest listener.
     */
    OnDownloadListener listener;

    /*** 获取DownloadUtil类的单例模式 * @return */
    public static DownloadUtil getInstance(){
        // Created on the first call and reused after that.
        if(downloadUtil==null){
            downloadUtil=new DownloadUtil();
        }
        return downloadUtil;
    }

    /*** 初始化okhttp的请求客户端 */
    private DownloadUtil(){
        okHttpClient=new OkHttpClient();
    }

    /**
     * 下载文件 *
     * @param url 文件下载路径
     * @param saveDir 文件保存路径(本地目录)
     * @param listener 下载进度监听
     */
    public void download(String url,final String saveDir,final String fileName,final String md5,final OnDownloadListener listener){
        this.listener=listener;
        File file=new File(saveDir,fileName);
        // With no md5, an existing file is deleted and fetched again. With an md5, a
        // case-insensitive match reports success at once on the calling thread and sends no
        // request, while a mismatch falls through to a fresh download that overwrites the file.
        if(file.exists()){
            //md5是空就用快速模式，删除后重新下载，否则获取md5与之对比
            if(TextUtils.isEmpty(md5)){
                file.delete();
            }else{
                String fileMD5Str=LwParserUtils.getFileMD5Str(file);
                if(!TextUtils.isEmpty(fileMD5Str) && md5.toLowerCase().equals(fileMD5Str.toLowerCase())){
                    //MD5一样，不需要再下载，直接返回文件地址
                    listener.onDownloadSuccess(file.getAbsolutePath());
                    return;
                }
            }
        }
        final Request request=new Request.Builder().url(url).build();
        final Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call call,IOException e){
                //下载失败
                Message message=Message.obtain();
                message.what=DOWNLOAD_FAIL;
                mHandler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call,Response response){
                InputStream is=null;
                byte[] buf=new byte[2048];
                int len=0;
                FileOutputStream fos=null;
                try{
                    /**
                     * 储存下载文件的目录
                     */
                    if(!response.isSuccessful()){
                        // A non-2xx status closes the body and throws, so the catch below reports
                        // failure.
                        response.body().close();
                        throw new IOException("Unexpected code "+response.code());
                    }
                    // Resolves saveDir to an absolute path, trying to create it first.
                    String savePath=isExistDir(saveDir);
                    is=response.body().byteStream();
                    long total=response.body().contentLength();
                    File file=new File(savePath,fileName);
                    fos=new FileOutputStream(file);
                    long sum=0;
                    while((len=is.read(buf))!=-1){
                        fos.write(buf,0,len);
                        sum+=len;
                        // Percent of contentLength received so far, sent after each read of up to
                        // 2048 bytes: 1024 of 4096 bytes gives 25.
                        int progress=(int)(sum*1.0f / total*100);
                        // 发送下载进度
                        Message message=Message.obtain();
                        message.what=DOWNLOAD_PROGRESS;
                        message.obj=progress;
                        mHandler.sendMessage(message);
                    }
                    fos.flush();
                    // The checksum is taken after the flush, while the stream is still open. An
                    // empty md5 accepts any file; otherwise a mismatch deletes the file and
                    // reports failure.
                    String fileMD5Str=LwParserUtils.getFileMD5Str(file);
                    if(TextUtils.isEmpty(md5)||(!TextUtils.isEmpty(fileMD5Str) && md5.toLowerCase().equals(fileMD5Str.toLowerCase()))){
                        //下载完成
                        Message message=Message.obtain();
                        message.what=DOWNLOAD_SUCCESS;
                        message.obj=file.getAbsolutePath();
                        mHandler.sendMessage(message);
                    }else{
                        file.delete();
                        Message message=Message.obtain();
                        message.what=DOWNLOAD_FAIL;
                        mHandler.sendMessage(message);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Message message=Message.obtain();
                    message.what=DOWNLOAD_FAIL;
                    mHandler.sendMessage(message);
                }finally{
                    // Each stream is closed in its own try, so a failing close of one still lets
                    // the other close.
                    try{
                        if(is!=null){
                            is.close();
                        }
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                    try{
                        if(fos!=null){
                            fos.close();
                        }
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * @param saveDir
     * @return 判断一下下载的文件夹是否存在
     */
    private String isExistDir(String saveDir) throws IOException{
        // 下载位置
        File downloadFile=new File(saveDir);
        // mkdirs also creates missing parent directories; when it returns false, as for a
        // directory that already exists, createNewFile is tried instead.
        if(!downloadFile.mkdirs()){
            downloadFile.createNewFile();
        }
        String savePath=downloadFile.getAbsolutePath();
        return savePath;
    }

}
