package com.wx.jyh.stone.wxapi;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常堆栈写入 /sdcard/crash 目录，并提示用户。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context) {
        this.context = context;
    }

    /**
     * 设为当前进程的未捕获异常处理器（MainActivity 启动时安装）
     */
    public void init() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 已装过的处理器由本实例接替，不重复串联
        if (defaultHandler instanceof CrashHandler) {
            defaultHandler = ((CrashHandler) defaultHandler).defaultHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(ex);
        new CrashToastThread(this).start();
        // 留出显示提示的时间，再交给系统默认的处理
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "crash");
            dir.mkdirs();
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
            FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
            try {
                out.write(writer.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
