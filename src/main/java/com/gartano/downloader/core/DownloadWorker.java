/*
 * Runs one download on a worker thread. run first checks permission, connectivity, a reusable old
 * file and the URL scheme, then loops over attempts until the task is downloaded, fails for good
 * or is stopped. Each runAttempt opens an HTTP connection through connect, which uses prepareRange
 * to resume from the temp and progress files when they agree. It then pulls chunks through a
 * DownloadWriter until end of stream and renames the temp file to the save path. Every outcome is
 * written into the shared DownloadTask's status and message, and the listener hears of it through
 * onProgress per chunk and forceUpdate at the end.
 */
package com.gartano.downloader.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.download.DownloadOptions;
import app.download.DownloadSize;
import app.download.DownloadTask;

import com.gartano.downloader.DownloadManager;
import com.gartano.downloader.exceptions.RemoveException;
import com.gartano.downloader.exceptions.StopException;

import app.image.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * desc:下载任务
 */
public class DownloadWorker implements Runnable {

    public String url;//下载的url地址

    public boolean reuseOldFile;
    public boolean resumable;

    /**
     * Volatile so that a write from another thread is seen by checkCancelled on the downloading
     * thread.
     */
    public volatile boolean stopRequested = false;//是否请求停止下载
    public volatile boolean removeRequested=false;//是否请求移除任务

    public DownloadTask task = null;

    public DownloadManager.ProgressThrottle listener;//下载进度回调
    /**
     * Cleared by waitBeforeRetry once retryCount reaches maxRetries, and by each early exit in
     * run.
     */
    public boolean canRetry=true;//在下载失败后 是否可以重试下载
    public int maxRetries=5;//最大重试次数
    public int retryCount=0;//重试次数
    public Context context;

    public DownloadWorker(Context cxt,DownloadOptions options,DownloadManager.ProgressThrottle listener) {
        this.reuseOldFile=options.reuseOldFile;
        this.resumable=options.resumable;
        this.url =options.url;
        this.listener = listener;
        this.context=cxt;
        this.task=new DownloadTask(cxt,url);
    }

    /**
     * desc:判断是否连接网络
     */
    public static boolean isNetworkAvailable(Context context) {
        //获得网络连接服务
        ConnectivityManager connManager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the network is treated as unavailable.
        if (connManager == null) {
            return false;
        }
        NetworkInfo info = connManager.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }

    public final boolean oldFileExists(){
        // Reuse needs both the option and an existing file at the save path; the temp file is not
        // considered here.
        if(!reuseOldFile){
            return false;
        }
        if(task.savePath.exists()){
            return true;
        }
        return false;
    }

    public final boolean hasInternetPermission(){
        return ContextCompat.checkSelfPermission(context,android.Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED;
    }

    public final void checkCancelled() throws RemoveException, StopException {
        // Removal is checked first, so when both flags are set the task ends as removed, with its
        // files deleted.
        if (removeRequested) {
            throw new RemoveException();
        }
        if (stopRequested) {
            throw new StopException();
        }
    }

    public final void runAttempt(){
        boolean deleteAll=false;
        DownloadWriter writer = null;
        try {
            boolean finished = false;
            // A retry waits here and counts against maxRetries, while a first attempt starts at
            // once.
            if (task.status == DownloadStaus.FAIL_WAIT_TRY) {
                task.withMessage("正在重试中...");
                waitBeforeRetry();
            } else {
                task.withStatus(DownloadStaus.DOWNLOADING).withMessage("开始下载");
            }
            // A null writer means connect has already set FAIL_WAIT_TRY and closed the connection.
            // Returning skips the rename, deletion and forceUpdate below, and run then decides
            // whether to retry.
            writer = connect();
            if (writer != null) {
                do {
                    //CALLBACK PROGRESS
                    listener.onProgress(task);
                    // Checked between chunks, so a stop or remove takes effect after at most one
                    // more buffer read.
                    checkCancelled();
                    // transferChunk returns -1 only at end of stream, so a zero-byte read keeps
                    // the loop going.
                    finished = writer.transferChunk() == -1;
                    task.size.copyFrom(writer.progress);
                    task.withMessage("正在下载");
                    listener.onProgress(task);
                } while (!finished);
                // Success and removal both end with deleteFiles. A stop or an error does not call
                // it, so a later attempt can resume from the temp and progress files.
                deleteAll=true;
                task.withStatus(DownloadStaus.DOWNLOADED).withMessage("下载成功");
            } else {
                //连接失败，直接结束本次尝试
                return;
            }
        }catch (RemoveException e){
            task.withStatus(DownloadStaus.FAIL_USER_REMOVE).withMessage("用户手动移除下载任务");
            e.printStackTrace();
            deleteAll=true;
        }catch (StopException e){
            task.withStatus(DownloadStaus.FAIL_USER_STOP).withMessage("用户手动暂停下载任务");
            e.printStackTrace();
        }catch (IOException e){
            task.withStatus(DownloadStaus.FAIL_WAIT_TRY).withMessage("下载异常");
            e.printStackTrace();
        }catch (InterruptedException e){
            task.withStatus(DownloadStaus.FAIL_WAIT_TRY).withMessage("下载任务被中断");
            e.printStackTrace();
        }catch (SecurityException e) {
            task.withStatus(DownloadStaus.FAIL_WAIT_TRY).withMessage("没有权限");
            e.printStackTrace();
        }catch (Exception e) {
            task.withStatus(DownloadStaus.FAIL_WAIT_TRY).withMessage("下载失败");
            e.printStackTrace();
        } finally {
            IoUtils.close(writer);
        }
        // Checked after the catches, so the rename runs only when the loop reached end of stream
        // without an exception.
        if(task.status==DownloadStaus.DOWNLOADED){
            //rename
            File savePath=task.savePath;
            File tempPath=task.tempPath;

            // A failed rename turns success back into a retryable failure. deleteAll is already
            // true, so deleteFiles still runs.
            if(!tempPath.renameTo(savePath)){
                task.withStatus(DownloadStaus.FAIL_WAIT_TRY).withMessage("文件改名失败:原文件="+tempPath+", 目标文件:"+savePath);
            }
        }
        if(deleteAll){
            task.deleteFiles();
        }
        Log.e("DownloadTask","download end="+task);
        listener.forceUpdate(task);
    }

    /**
     * desc:解析网络链接
     */
    public final Uri parseUrl() {
        //Parse the given encoded URI string into an Uri.
        Uri uri = Uri.parse(url);
        //判断解析出的 Uri 质量
        if (uri != null && uri.getScheme() != null && uri.getScheme().contains("http"))
            return uri;
        else
            return null;
    }

    //“跳过”已下载的部分
    public final DownloadWriter connect() throws RemoveException, StopException, IOException {

        // Checked before any network work, so a cancel requested after the last check opens no
        // connection.
        checkCancelled();//判断是否暂停或移除了任务
        File tempFile=task.tempPath;//apk maybe resumable
        File progressFile=task.metaPath;//记录下载进度

        //判定是否要进行断点续传
        DownloadSize size=prepareRange(tempFile,progressFile);

        // Errors from here to getResponseCode, such as a malformed URL or a timeout, are
        // IOExceptions that propagate to runAttempt, which marks them FAIL_WAIT_TRY.
        URL url = new URL(this.url);
        // HttpURLConnection:URLConnection的子类，支持HTTP特定的功能。
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(true);
        // Without a usable record, the size is reset and old files are removed, so the request
        // asks for the whole body.
        if(size.isSizeKnown()){

            //目的是告诉服务器，下载进度是多少~
            connection.setRequestProperty("Range","bytes="+size.currentSize+"-");
        }else{
            size.reset();
            task.deleteFiles();
        }

        // 如果在指定时间不能连接上则抛出异常
        connection.setConnectTimeout(20 * 1000);
        // 如果在指定时间不能读取到服务器数据则抛出异常
        connection.setReadTimeout(50 * 1000);
        //请求下载
        connection.connect();
        // Only codes above 300 are rejected, so 200, 206 and 300 itself go on to the body handling
        // below.
        int code = connection.getResponseCode();
        //如果代码大于 300，认为出错了
        if(code>300){
            //下载出错，重试
            task.withStatus(DownloadStaus.FAIL_WAIT_TRY).withMessage("状态码错误,code="+code);
            connection.disconnect();
            return null;
        }

        //如果返回的响应状态码等 206，并且有响应头 content-range，则认为是响应范围而不是全部数据
        String contentRange = connection.getHeaderField("Content-Range");
        // Resume is accepted only on a 206 with a Content-Range that agrees with the local record.
        // For example, a local currentSize of 4000 out of a totalSize of 10000 with a parsed range
        // currentSize of 3000 passes. A parsed 5000 would leave a gap and is rejected.
        if(code==HttpURLConnection.HTTP_PARTIAL&&contentRange!=null){
            DownloadSize range= DownloadSize.parseContentRange(contentRange);
            //若服务器响应头解析的块大小不是 已知的，或者和本地文件的大小不等，存在错误，应该删除
            //记录文件和下载文件
            //当前下载的块，大于除当前之外的，存在很大的问题
            if(!range.isSizeKnown()||range.totalSize!=size.totalSize||range.currentSize>size.currentSize){
                //出错了，要删除后续的下载文件和记录文件

                task.deleteFiles();

                task.withStatus(DownloadStaus.FAIL_WAIT_TRY).withMessage("响应头错误，断点续传失败："+contentRange+",本地文件大小："+size);
                connection.disconnect();
                return null;
            }
            // The server's start offset wins, so any bytes it resends are written over the same
            // positions.
            size.currentSize=range.currentSize;

        }else{
            //整个响应包含了要下载的全部数据
            size.totalSize=connection.getContentLength()==-1?30*1024*1024L:connection.getContentLength();
            // A full response replaces any resume state and writing starts at offset 0.
            // getContentLength gives -1 when the length is unknown, and totalSize then falls back
            // to 30 * 1024 * 1024 = 31457280 bytes.
            size.currentSize=0;
        }

        // Published before the stream opens, so the first onProgress in runAttempt already shows
        // the starting offset.
        task.size.copyFrom(size);

        //读取网络流
        InputStream input = null;
        try {
            input = connection.getInputStream();

            // The constructor only stores the path; the file is first written when the first chunk
            // saves progress.
            ProgressFile progress=new ProgressFile(progressFile);
            progress.copyFrom(size);
            // If DownloadWriter's constructor throws, it closes only its own file, so the catch
            // below closes the input and disconnects.
            return new DownloadWriter(input,tempFile,progress);
        } catch (IOException e) {
            e.printStackTrace();
            task.withStatus(DownloadStaus.FAIL_WAIT_TRY).withMessage("连接失败或者文件创建失败："+e.getMessage());
            IoUtils.close(input);
            connection.disconnect();
            return null;
        }

    }

    public final DownloadSize prepareRange(File tempFile,File progressFile){
        //判定是否要进行断点续传
        //primitive check
        if(!resumable){
            return new DownloadSize();
        }
        if(!tempFile.exists()||!progressFile.exists()){
            return new DownloadSize();
        }
        //下载文件存在，说明要进行检查，看是否要进行继续下载了呢
        DownloadSize result= DownloadSize.readFromFile(progressFile);
        // DownloadWriter sizes the temp file to totalSize when that is known, so a record that
        // disagrees with the file length is discarded. For example, a totalSize of 10000 with an
        // 8000-byte temp file resets to an empty size, and the download starts over.
        if(result.totalSize!=tempFile.length()){
            //记录的总大小和临时文件大小不相等，重置
            result.reset();
        }
        return result;
    }

    public void waitBeforeRetry() throws RemoveException, StopException, InterruptedException {
        // Pre-increment: with maxRetries 5, retries one to four leave canRetry true and the fifth
        // sets it false. run therefore allows at most a first attempt plus five retries.
        canRetry=(++retryCount<maxRetries);
        // Ten 500 ms sleeps give a 5 s pause that still notices a cancel within about half a
        // second.
        int steps=10;
        while (steps>0){
            checkCancelled();
            Thread.sleep(500);
            --steps;
        }
    }

    public void requestStop() {
        stopRequested = true;
    }


    @Override
    public void run() {
        //package--网络权限
        if(!hasInternetPermission()){
            // Each precheck here marks the task FAIL or DOWNLOADED_OLDFILE, reports it with
            // forceUpdate and clears canRetry, so no attempt runs.
            task.withStatus(DownloadStaus.FAIL).withMessage("下载失败，没有网络请求权限");
            listener.forceUpdate(task);
            canRetry=false;
            return;
        }
        //network
        if (!isNetworkAvailable(context)) {//网络没有连接
            task.withStatus(DownloadStaus.FAIL).withMessage("下载失败，没有网络，稍后重试");
            listener.forceUpdate(task);
            canRetry=false;//不需要重试下载了
            return;
        }



        // Runs after the permission and network checks, so an existing file is reused only when
        // the network is up.
        if (oldFileExists()) {
            task.withStatus(DownloadStaus.DOWNLOADED_OLDFILE).withMessage("旧apk包已存在");
            listener.forceUpdate(task);
            canRetry = false;
            return;
        }


        //解析url
        if(parseUrl()==null){
            task.withStatus(DownloadStaus.FAIL).withMessage("下载地址错误, 地址="+url);
            listener.forceUpdate(task);
            canRetry=false;
            return;
        }

        do{
            listener.reset();

            //只有准备中，在runAttempt中才会从下载中开始
            //开始下载
            if(task.status==DownloadStaus.PREPARE){
                task.withStatus(DownloadStaus.DOWNLOADING).withMessage("准备下载中");
            }
            runAttempt();

            //runAttempt运行完后的结果，分为成功，和失败，可以再次重试或失败不可重试
            //我们需要分情况处理---分出是否可再次重试
            if(task.status.isDownloaded()){
                // Order matters: success ends the loop first, then a retryable failure loops back,
                // and then FAIL and the user stop and remove states end it.
                break;
            }
            if(task.status==DownloadStaus.FAIL_WAIT_TRY&&canRetry){
                continue;
            }
            if(task.status.isFail()){
                break;
            }
            // Reached for FAIL_WAIT_TRY once canRetry is false, or for any other non-final status.
            // The task is downgraded to FAIL and reported, since runAttempt may have returned
            // without a forceUpdate.
            task.withStatus(DownloadStaus.FAIL);
            listener.forceUpdate(task);
            break;

        }while (true);

    }
}
