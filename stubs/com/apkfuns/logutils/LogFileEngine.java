// Stand-in for the LogUtils logging library (com.apkfuns.logutils): the engine that appends log lines to a file.
package com.apkfuns.logutils;

import java.io.File;

public interface LogFileEngine {

    void writeToFile(File logFile, String logContent);
}
