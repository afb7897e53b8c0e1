/*
 * Sends log lines to Android logcat at five levels, all gated by the private flag enabled, which
 * starts false. Each level method first hands the line to writeToFile, which appends it to a log
 * file on external storage only when fileLogging is also true and the card is mounted. The method
 * then returns what the matching Log call returns. info adds a second file copy for one tag, and
 * d, e, i and v are thin aliases.
 */
package com.obletec.bplusc.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于日志输出,此Logger封装了Android自带的Log类
 */
public final class Logger {
    
    /**
     * Every public method checks this first; while it is false they return 0, or a single space
     * from getStackTraceString, and write nothing.
     */
    private static boolean enabled = false;
    
    /**
     * Only writeToFile reads this flag, so file output needs both this flag and enabled to be
     * true.
     */
    private static boolean fileLogging = false;
    
    private static void writeToFile(final String tag, final String msg) {
        if(!fileLogging) {
            return;
        }
        String state = Environment.getExternalStorageState();
        // The mount state is checked before the path is built because getMountedSdcardPath returns
        // null when the card is not mounted, which would give a path starting with "null".
        if(!state.equals(Environment.MEDIA_MOUNTED)){
            return;
        }
        Date date = new Date();
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);        
        final String content = dateFormat.format(date) + " " + tag + ": " + msg + "\n";
        
        String filePath = StorageUtil.getMountedSdcardPath();
        File file = new File(filePath + "/obletec_Log.log");
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        try {
            // FileWriter(file, true) opens the file in append mode, so earlier lines are kept; 512
            // is the buffer size in chars, flushed when close runs. IO errors are printed and not
            // passed to the caller.
            BufferedWriter out = new BufferedWriter(new FileWriter(file,true),512);
            out.write(content);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 输出VERBOSE级别日志
     * @param tag
     * @param msg
     * @return
     */
    public static int verbose(String tag, String msg) {
        // A null tag or message is dropped with result 0; otherwise the result is what Log.v
        // returns.
        if (enabled && tag != null && msg != null) {
            writeToFile(tag, msg);
            return Log.v(tag, msg);
        } else {
            return 0;
        }
    }

    /**
     * 输出DEUBUG级别日志
     * @param tag
     * @param msg
     * @return
     */
    public static int debug(String tag, String msg) {
        if (enabled && tag != null && msg != null) {
            writeToFile(tag, msg);
            return Log.d(tag, msg);
        } else {
            return 0;
        }
    }

    /**
     * 输出INFO级别日志
     * @param tag
     * @param msg
     * @return
     */
    public static int info(String tag, String msg) {
        if (enabled && tag != null && msg != null) {
            writeToFile(tag, msg);
            // Lines with this one tag are also appended, stamped yyyy-MM-dd HH:mm:ss, to a text
            // file in a folder on external storage, and the folder is created with its parents
            // when absent. This copy does not depend on fileLogging, and any exception it raises
            // is ignored.
            if ("GexinSdkMsgReceiver".equals(tag)) {
                String log_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CMReaderLog/"; // 文件路径
                File fileDir = new File(log_path); 
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File logFile = new File(log_path + "GexinSdkMsgReceiver.txt");
                // 获取系统的日期
                Date curDate = new Date();// 获取当前时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(curDate);
                logFile.exists();
                try {
                    FileWriter output = new FileWriter(logFile, true);
                    output.write(time + "  " + "\t" + msg + "\n");
                    output.close();
                } catch (Exception e) {}
            }
            return Log.i(tag, msg);
        } else {
            return 0;
        }
    }
    
    /**
     * 输出WARN级别日志
     * @param tag
     * @param msg
     * @return
     */
    public static int warn(String tag, String msg) {
        if (enabled && tag != null && msg != null) {
            writeToFile(tag, msg);
            return Log.w(tag, msg);
        } else {
            return 0;
        }
    }

    /**
     * 输出ERROR级别日志
     * @param tag
     * @param msg
     * @return
     */
    public static int error(String tag, String msg) {
        if (enabled && tag != null && msg != null) {
            writeToFile(tag, msg);
            return Log.e(tag, msg);
        } else {
            return 0;
        }
    }

    /**
     * 输出ERROR级别日志，可以捕获异常
     * @param tag
     * @param msg
     * @return
     */
    public static int errorWithThrowable(String tag, String msg, Throwable e) {
        // Only enabled is checked here, not tag, msg or e; the file copy carries the message of e
        // after a space, while logcat gets the full throwable.
        if (enabled) {
            writeToFile(tag, msg + " " + e.getMessage());
            return Log.e(tag, msg, e);
        } else {
            return 0;
        }
    }

    /**
     * 输出堆栈信息
     * @param throwable
     * @return
     */
    public static String getStackTraceString(Throwable throwable) {
        if (enabled) {
            return Log.getStackTraceString(throwable);
        } else {
            return " ";
        }
    }

    /**
     * The aliases d, e, i and v delegate to debug, error, info and verbose with the same checks
     * and results.
     */
    public static int d(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int e(String tag, String msg) {
        return error(tag, msg);
    }

    public static int i(String tag, String msg) {
        return info(tag, msg);
    }

    public static int v(String tag, String msg) {
        return verbose(tag, msg);
    }
}
