// Stand-in for LogUtils' log2file add-on (com.apkfuns.log2file): appends each log line to the daily file.
package com.apkfuns.log2file;

import com.apkfuns.logutils.LogFileEngine;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogFileEngineFactory implements LogFileEngine {

    @Override
    public void writeToFile(File logFile, String logContent) {
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(logContent);
        } catch (IOException e) {
            android.util.Log.w("LogFileEngine", "write failed: " + logFile, e);
        }
    }
}
