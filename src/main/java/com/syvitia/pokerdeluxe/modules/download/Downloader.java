/*
 * Downloads one file over HTTP in several parallel byte ranges into a pre-sized temporary file,
 * keeping each range's progress in a database so a later run can resume. getDownloaderInfors must
 * be called first: it either reloads saved ranges or asks the server for the length, splits it
 * into threadcount ranges and stores them. download then starts one MyThread per unfinished range.
 * The threads share nState, isPause, loadInfo and the dao, write into their own region of the
 * file, broadcast overall progress and report start, pause and finish through the
 * DownLoadNotification. pause and reset change nState, which each thread checks after every block
 * it writes.
 */
package com.syvitia.pokerdeluxe.modules.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.syvitia.pokerdeluxe.BaseActivity;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downloader {

    public static final int STATUS_INIT 			= 1;
    public static final int STATUS_DOWNLOADING 		= 2;
    public static final int STATUS_PAUSE 			= 3;

    /**
     * Shared by all threads so that a pause is reported once rather than once per thread; it is
     * cleared again when a download starts.
     */
    private boolean isPause 						= false;
    /**
     * Volatile because the caller's thread and every download thread read and write it; it holds
     * one of the three STATUS_ values.
     */
    private volatile int nState 					= STATUS_INIT;

    // 下载文件总长度与已下载长度
    private LoadInfo loadInfo;

    /**
     * One entry per range; its start and end positions are inclusive byte offsets into the file.
     */
    private List<DownloadInfo> listDownloads; 		// 每条线程的下载信息
    private String mPackageName;     				// 游戏包名
    private int threadcount; 						// 线程数
    private Context context;
    private String urlstr; 							// 下载的地址
    private PokerVersionDao dao; 					// 数据库操作类

    private DownLoadNotification notifi;

    public Downloader(Context c) {
        this.context = c;
        dao = new PokerVersionDao(context);
    }

    public Downloader(String urlstr, String packageName, int threadcount, Context c) {
        this(c);
        this.urlstr = urlstr;
        this.mPackageName = packageName;
        this.threadcount = threadcount;
    }


    /**
     * Builds the range list and totals that download needs, returning null when neither saved
     * ranges nor a usable server length is available. Otherwise the length is split evenly and the
     * last range takes the remainder: fileSize 1000 with threadcount 3 gives range 333 and
     * inclusive ranges 0-332, 333-665 and 666-999. threadcount must be positive, since the length
     * is divided by it.
     */
    public LoadInfo getDownloaderInfors() {
        // 初始化数据库查找
        if (isExistFileContent() && !isUnLoad(urlstr)) {
            listDownloads = dao.getInfos(urlstr);
            if (listDownloads == null)
                return null;
            loadInfo = getLoadInfo(listDownloads, urlstr);
        }else {
            // 获得下载文件的长度
            int fileSize = getServerInfoSize();
            // 0: no answer; -1: the server gave no length
            if (fileSize <= 0)
                return null;
            // 每条线程下载大小
            int range = fileSize / threadcount;
            listDownloads = new ArrayList<DownloadInfo>(threadcount);
            for (int i = 0; i < threadcount; i++) {
                int endPos=0;
                if(i==threadcount-1){
                    endPos=fileSize;
                }else{
                    endPos=(i + 1) * range;
                }
                // endPos - 1 makes each end inclusive while the next range starts at the previous
                // exclusive end, so no byte is skipped or fetched twice.
                DownloadInfo downLoadImpl = new DownloadInfo(i, (i * range), (endPos - 1), 0, urlstr);
                listDownloads.add(downLoadImpl);
            }
            // Stored at once with zero progress so an interrupted run can resume these exact
            // ranges.
            dao.saveInfos(listDownloads);
            loadInfo = new LoadInfo(fileSize, 0, urlstr);
        }
        return loadInfo;
    }

    /**
     * 获得要下载文件的长度
     */
    private int getServerInfoSize() {
        // Stays 0 if the request fails before a length is read; getContentLength gives -1 when the
        // server sends no length.
        int fileSize = 0;
        HttpURLConnection conn = null;
        try {
            File file = new File(StringUtil.getLocalPackageNameTemp(mPackageName));
            URL url = new URL(urlstr);

            conn = (HttpURLConnection) url.openConnection();
            // A HEAD request fetches only the headers, so the length is known without downloading
            // the body.
            conn.setRequestMethod("HEAD");
            fileSize = conn.getContentLength();

            // 初始化文件长度
            try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
                // Pre-sizing the temp file lets each thread seek to its own offset and write out
                // of order. With a length of -1 setLength throws; the exception is caught below
                // and -1 is still returned, which the caller rejects.
                raf.setLength(fileSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return fileSize;
    }

    /**
     * 获得每条线程下载的数据
     */
    public List<DownloadInfo> getDownloadList(String url) {
        return dao.getInfos(url);
    }

    /**
     * 统计已下载长度与文件总长度，存入LoadInfo中
     */
    public LoadInfo getLoadInfo(List<DownloadInfo> listDownLoadInfos,String url) {
        if (listDownLoadInfos == null)
            return null;
        int size = 0;
        int completeSize = 0;
        for (DownloadInfo info : listDownLoadInfos) {
            completeSize += info.getCompeleteSize();
            // Each range counts endPos - startPos + 1 bytes, so the ranges 0-332, 333-665 and
            // 666-999 add up to 1000, the full file length.
            size += info.getEndPos() - info.getStartPos() + 1;
        }
        return new LoadInfo(size, completeSize, url);
    }

    /**
     * 判断是否存在目录下 是否第一次下载
     *
     * @return 是否存在
     */
    private boolean isExistFileContent() {
        // True only when both the folder and the temp file already existed; creating either sets
        // it false. If an exception is thrown it keeps whatever value it had reached.
        boolean result = true;

        try {
            File file = new File(StringUtil.getSDLocalPath());
            if (!file.exists()) {
                file.mkdirs();
                result = false;
            }
            File file2 = new File(file, mPackageName + ".tmp");
            if (!file2.exists()) {
                file2.createNewFile();
                result = false;
            }

            if (!result) {
                // A newly created temp file holds no data, so saved progress for it would be
                // meaningless.
                dao.deleteAllData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * sdcard存储卡容量计算测试
     */
    public boolean SDCardSizeTest(int tSize) {
        // tSize is in megabytes: free space is available blocks times block size, divided by 1024
        // twice. When external storage is not mounted the check is skipped and true is returned.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File pathFile = Environment.getExternalStorageDirectory();

            StatFs statfs = new StatFs(pathFile.getPath());
            // 获取SDCard上每个block的SIZE
            long nBlockSize = statfs.getBlockSize();

            // 获取可供程序使用的Block的数量
            long nAvailaBlock = statfs.getAvailableBlocks();

            // 计算 SDCard 剩余大小MB
            long nSDFreeSize = (nAvailaBlock * nBlockSize / 1024 / 1024);
            // 判断 sdcard 上的空间
            if (tSize > nSDFreeSize) {
                Log.v("zhengzhou", " SD Insufficient memory ");
                return false;
            }
        }
        return true;
    }


    /**
     * 判断是否存在没有下载成功文件
     */
    public boolean isUnLoad(String urlstr){
        // True when the dao still holds range records for this address.
        return dao.isHasInfors(urlstr);
    }

    /**
     * 开启下载任务
     *
     */
    public void download(){

        // Needs getDownloaderInfors to have filled listDownloads first; does nothing while nState
        // is STATUS_DOWNLOADING. Ranges whose completed count equals their length get no thread,
        // so a resume only fetches what is left.
        if(listDownloads!=null&&nState!=STATUS_DOWNLOADING){
            for(DownloadInfo info:listDownloads){
                // 每段长度为 endPos - startPos + 1，未下载完的段才开启线程
                if(info.getCompeleteSize()!=info.getEndPos()-info.getStartPos()+1){
                    new MyThread(info.getThreadId(), info.getStartPos(),
                            info.getEndPos(), info.getCompeleteSize(), info.getUrl())
                            .start();
                }
            }
        }
    }

    /**
     * 清空数据库中的下载记录
     *
     */
    public void deleteTableData(){
        dao.deleteAllData();
    }

    public void setStatus(int nStatus){
        this.nState = nStatus;
    }

    public boolean isdownloading(){
        if(nState==STATUS_DOWNLOADING){
            return true;
        }else{
            return false;
        }
    }

    public  void  pause(){
        // Threads see the change only after writing their current block; the first one to see it
        // sends RESULT_PAUSE.
        nState = STATUS_PAUSE;
    }

    public  void  reset(){
        // Running threads stop after their current block without any notification, and the next
        // thread to connect treats the download as starting again.
        nState = STATUS_INIT;
    }

    /**
     * Optional; every use of it checks for null first.
     */
    public void setNotification(DownLoadNotification notifi) {
        this.notifi = notifi;
    }

    /**
     *  下载线程
     *         HttpURLConnection
     *      RandomAccessFile
     *
     */
    private class MyThread extends Thread {
        /**
         * Identifies this range's record when progress is saved to the dao.
         */
        private int threadId;
        private int startPos;
        private int endPos;
        /**
         * Bytes of this range already written; it is the resume offset and is saved after each
         * block.
         */
        private int compeleteSize;
        private String urlstr;
        public MyThread(int threadId, int startPos, int endPos,
                        int compeleteSize, String urlstr) {
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.compeleteSize = compeleteSize;
            this.urlstr = urlstr;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile randOut = null;
            InputStream inStream = null;
            // Carries the progress broadcasts; the error paths below switch its action to
            // BaseActivity.ACTION_DOWNLOAD_MSG.
            Intent intent = new Intent("download_progress_update");

            Bundle b = new Bundle();

            try {
                URL url = new URL(urlstr);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15 * 1000);
                conn.setRequestMethod("GET");

                // Requests only what is left of the range, both ends included: startPos 333,
                // compeleteSize 100 and endPos 665 give bytes=433-665, and the file is written
                // from offset 433.
                conn.setRequestProperty("Range", "bytes="+ (this.startPos + this.compeleteSize) + "-" + this.endPos);
                randOut = new RandomAccessFile(StringUtil.getLocalPackageNameTemp(mPackageName), "rwd");
                // 设置开始写文件的位置
                randOut.seek(this.startPos + this.compeleteSize);

                inStream = conn.getInputStream();
                byte buffer[] = new byte[4096]; // 4K

                // 等待状态: the first part to connect starts the download; a pause made while
                // this part was connecting stays, and the loop below ends it after one block.
                synchronized (Downloader.this) {
                    // Locking on the Downloader makes the check and the state change one step, so
                    // RESULT_START is sent once even when several threads connect together.
                    if (nState == STATUS_INIT) {
                        if (notifi != null) {
                            notifi.OnDownloadStatu(DownLoadNotification.DOWNLOAD_STATUS.RESULT_START);
                        }
                        nState = STATUS_DOWNLOADING;
                        // Clears a flag left from an earlier pause so the next pause is reported
                        // again.
                        isPause = false;
                    }
                }

                int nreads;
                while ((nreads = inStream.read(buffer)) != -1) {
                    randOut.write(buffer, 0, nreads);
                    this.compeleteSize = this.compeleteSize + nreads;

                    // 更新已下载大小
                    int complete = loadInfo.addComplete(nreads);

                    // 发送消息
                    b.putInt("msgDefVal", loadInfo.getComplete());
                    b.putInt("msgMaxVal", loadInfo.getFileSize());
                    intent.putExtras(b);
                    context.sendBroadcast(intent);

                    // Uses the running total returned by addComplete; when it reaches the file
                    // length, RESULT_FINISH is sent and the saved ranges are deleted, since
                    // nothing is left to resume.
                    if ((loadInfo != null) && (loadInfo.getFileSize() == complete)) {
                        if (notifi != null) {
                            notifi.OnDownloadStatu(DownLoadNotification.DOWNLOAD_STATUS.RESULT_FINISH);
                            if (dao != null) {
                                dao.deleteAllData();
                            }
                            break;
                        }
                    }
                    // 将数据存入数据库
                    dao.updataInfos(this.threadId, this.compeleteSize, this.urlstr);
                    // 处理暂停状态
                    if (nState == STATUS_PAUSE) {
                        // isPause keeps other threads that see the same pause from sending the
                        // notification again; every thread still stops.
                        if (notifi != null && !isPause) {
                            isPause = true;
                            notifi.OnDownloadStatu(DownLoadNotification.DOWNLOAD_STATUS.RESULT_PAUSE);
                        }
                        break;
                    }
                    // 重置暂停状态
                    if (nState == STATUS_INIT) {
                        // reset sets STATUS_INIT, so the thread stops quietly; its progress up to
                        // this block has already been saved.
                        break;
                    }
                } // while

            } catch (FileNotFoundException e) {
                // Returning to STATUS_INIT lets a later download call start threads again. A
                // missing file is reported with its own storage message.
                nState = STATUS_INIT;
                // msgKey is the same for both error cases; only msgError tells them apart.
                b.putByte("msgKey", (byte) 7);
                b.putString("msgError", context.getString(R.string.download_sdcard_unexist));
                intent.putExtras(b);
                context.sendBroadcast(intent.setAction(BaseActivity.ACTION_DOWNLOAD_MSG));
            } catch (Exception e) {
                nState = STATUS_INIT;
                b.putByte("msgKey", (byte) 7);
                b.putString("msgError", context.getString(R.string.downloadError));
                intent.putExtras(b);
                context.sendBroadcast(intent.setAction(BaseActivity.ACTION_DOWNLOAD_MSG));
                e.printStackTrace();
            } finally {
                // Runs whether the loop finished, broke or threw, so the stream, file and
                // connection are released on every path.
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (randOut != null) {
                        randOut.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
