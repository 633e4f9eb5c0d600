/*
 * Gathers diagnostic text for crash reports: package and Build fields, a formatted stack trace,
 * and logcat output. It writes a report to a timestamped file under StorageManager's root path.
 * Each getter returns a String that callers concatenate. The static synchronized methods share one
 * class-wide lock, so reading a process and writing a file never run at the same time.
 */
package com.torvivex.hawa.logging;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateFormat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public  class LogCollector {
    private static final int LOG_SIZE_THRESHOLD = 100;
    private static final String DIVIDER = " ##DIVIDER##";
    private static final String EXCEPTION_TRACE_PREFIX = "Exception trace : ";

    /**
     * "-d" makes logcat dump the current buffer and exit, so reading its output reaches end of
     * stream. "-b events" selects the events buffer, and "-v time" puts a timestamp on each line.
     */
    private static final String[] EVENTS_LOGCAT_COMMAND = new String[] { "logcat", "-d",
            "-b", "events", "-v", "time" };

    /**
     * Same dump-and-exit, using the default buffers.
     */
    private static final String[] LOGCAT_COMMAND = new String[] { "logcat", "-d", "-v",
            "time" };
    private static boolean hasGoogleAccount(Context context) {
        AccountManager accMan = AccountManager.get(context);
        // Only accounts of type "com.google" count; one or more gives true.
        Account[] accArray = accMan.getAccountsByType("com.google");
        if (accArray.length >= 1)
            return true;

        return false;
    }

    public static String getDeviceInfo(Context context) {
        StringBuilder result = new StringBuilder();

        PackageInfo pi = null;
        try {
            // Flags 0 asks for the basic package record. If the lookup fails, pi stays null and
            // the method returns an empty string instead of throwing.
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi != null) {
            result.append("Package Name : " + pi.packageName + '\n');
            result.append("First Install : " + formatDate(pi.firstInstallTime) + '\n');
            result.append("Last Update : " + formatDate(pi.lastUpdateTime) + '\n');
            result.append("Version Code : " + pi.versionCode + '\n');
            result.append("Version Name : " + pi.versionName + '\n');
            result.append("Build.VERSION.CODENAME : " + android.os.Build.VERSION.CODENAME + '\n');
            result.append("Build.VERSION.INCREMENTAL : " + android.os.Build.VERSION.INCREMENTAL + '\n');
            result.append("Build.VERSION.RELEASE : " + android.os.Build.VERSION.RELEASE + '\n');
            result.append("Build.VERSION.SDK : " + android.os.Build.VERSION.SDK + '\n');
            result.append("Build.VERSION.SDK_INT : " + android.os.Build.VERSION.SDK_INT + '\n');
            result.append("Build.MODEL : " + android.os.Build.MODEL + '\n');
            result.append("Build.BOARD : " + android.os.Build.BOARD + '\n');
            result.append("Build.BOOTLOADER : " + android.os.Build.BOOTLOADER + '\n');
            result.append("Build.BRAND : " + android.os.Build.BRAND + '\n');
            result.append("Build.CPU_ABI : " + android.os.Build.CPU_ABI + '\n');
            result.append("Build.CPU_ABI2 : " + android.os.Build.CPU_ABI2 + '\n');
            result.append("Build.DEVICE : " + android.os.Build.DEVICE + '\n');
            result.append("Build.DISPLAY : " + android.os.Build.DISPLAY + '\n');
            result.append("Build.FINGERPRINT : " + android.os.Build.FINGERPRINT + '\n');
            result.append("Build.HARDWARE : " + android.os.Build.HARDWARE + '\n');
            result.append("Build.HOST : " + android.os.Build.HOST + '\n');
            result.append("Build.BRAND_ID : " + android.os.Build.ID + '\n');
            result.append("Build.MANUFACTURER : " + android.os.Build.MANUFACTURER + '\n');
            result.append("Build.PRODUCT : " + android.os.Build.PRODUCT + '\n');
            result.append("Build.SERIAL : " + android.os.Build.SERIAL + '\n');
            result.append("Build.TAGS : " + android.os.Build.TAGS + '\n');
            result.append("Build.TYPE : " + android.os.Build.TYPE + '\n');
            result.append("Build.UNKNOWN : " + android.os.Build.UNKNOWN + '\n');
            result.append("Build.USER : " + android.os.Build.USER + '\n');
            result.append("Build.getRadioVersion() : " + android.os.Build.getRadioVersion() + '\n');
            result.append("Display Metrics : " + context.getResources().getDisplayMetrics().toString() + '\n');
            result.append("Has Google Account : " + hasGoogleAccount(context) + '\n');
            // This is the time the report is built, written by Date.toString in the default locale
            // and time zone.
            result.append("Log Date : " + new Date().toString() + '\n');
        }
        return result.toString();
    }

    private static String formatDate(long time) {
        // The English locale fixes the calendar. The pattern gives a two-digit day, two-digit
        // month and four-digit year, separated by dashes.
        Locale locale = Locale.ENGLISH;
        Calendar cal = Calendar.getInstance(locale);
        cal.setTimeInMillis(time);
        return DateFormat.format("dd-MM-yyyy", cal).toString();
    }

    public static String getStackTraceString(Throwable tr) {
        StringBuilder result = new StringBuilder();
        StackTraceElement[] traceElements = tr.getStackTrace();
        // Also prints the full trace to standard error as a side effect.
        tr.printStackTrace();
        if (traceElements.length > 0) {
            // The prefix appears once, before the first frame. A throwable with no frames gives an
            // empty result. Each frame is written one per line by StackTraceElement.toString, and
            // the cause chain is not included.
            result.append(EXCEPTION_TRACE_PREFIX);

            for (StackTraceElement traceElement : traceElements) {
                result.append(traceElement);
                result.append("\n");
            }
        }

        return result.toString();
    }

    public static String getLogcat() {
        return readProcessOutput(LOGCAT_COMMAND);
    }

    /**
     * The class lock is held for the whole run of the child process, so concurrent callers wait
     * instead of starting several logcat processes at once.
     */
    private static synchronized String readProcessOutput(String[] command) {
        StringBuilder result = new StringBuilder();
        Process process = null;
        BufferedReader reader = null;
        InputStream in = null;

        try {

            // Merging stderr into stdout lets one reader drain everything, so the child cannot
            // block on a full error pipe.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            in = process.getInputStream();
            // InputStreamReader decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(in));

            String line = null;

            // Reads until the process closes its output. On IOException the lines read so far are
            // still returned, possibly none.
            while ((line = reader.readLine()) != null) {
                result.append(line);
                result.append('\n');
            }

        } catch (IOException e) {

            e.printStackTrace();

        } finally {
            if (process != null) {
                try {
                    if (process.getErrorStream() != null)
                        process.getErrorStream().close();
                    // destroy ends the child if it is still running. Errors from the stream closes
                    // that follow are ignored.
                    process.destroy();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return result.toString();
    }

    public static String getEventsLogcat() {
        return readProcessOutput(EVENTS_LOGCAT_COMMAND);
    }

    private static synchronized void writeToFile(String content, String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // String.getBytes uses the platform default charset, and FileOutputStream truncates an
            // existing file. Any failure is printed and swallowed, so callers cannot tell whether
            // the write happened.
            fos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the log into a new timestamped file in the root folder.
     * @param context
     * @param log
     * @param isCrash
     *            chooses the crash or the normal log file name
     * @return return path to saved log
     */

    public static synchronized String saveLog(Context context, String log, boolean isCrash) {

        // Writes into rootPath rather than the log folder that StorageManager also creates. The
        // first use of StorageManager also creates its folders.
        String path =StorageManager.getInstance().rootPath;
        File exportDir = new File(path);
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        Date dateStart = Calendar.getInstance().getTime();
        // The pattern gives 8 date digits, an underscore and 6 time digits (15 characters before
        // the suffix) in the default locale. Two saves in the same second therefore get the same
        // name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");

        //name  for log
        String logName = "/" + format.format(dateStart) + (isCrash ? "_crashLog.txt" : "_normalLog.txt");

        File logfile = new File(path + logName);
        // Deleting first means a save in the same second replaces the earlier file rather than
        // adding to it.
        if (logfile.exists())
            logfile.delete();

        writeToFile(log,logfile.toString());

        // The path is returned whether or not the write succeeded.
        return logfile.getAbsolutePath();
    }

    /**
     * Appends the log to the file; once the file is over the size threshold,
     * the newer half of its entries is written again before the log.
     * @param log
     * @param filePath
     */
    private static synchronized void appendToFile(String log, String filePath) {

        StringBuilder textLines = new StringBuilder();

        String textLine = "";
        String[] oldTextLines;
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            if(new File(filePath).length()>LOG_SIZE_THRESHOLD){
                reader = new BufferedReader(new FileReader(filePath));
                String line;
                while ((line = reader.readLine()) != null) {
                    textLine = textLine + line + "\n";
                }

                oldTextLines = textLine.split(DIVIDER + "\n");

                int start = 0;

                if (oldTextLines.length > 2) {
                    start = (int) Math.ceil(oldTextLines.length / 2);
                }

                for (int i = start; i < oldTextLines.length; i++) {
                    textLines.append(oldTextLines[i]).append(DIVIDER).append("\n");
                }
            }

            textLines.append(log);

            writer = new BufferedWriter(new FileWriter(filePath, reader == null));
            writer.append(textLines.toString());
            writer.append(DIVIDER);
            writer.append("\n");
        } catch (IOException e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

            } catch (IOException e) {
            }

            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }

}
