/*
 * Reports the device's current network class and reads one counter from this process's /proc
 * netstat file. getNetWorkType asks ConnectivityManager for the active network and, for links
 * other than Wi-Fi, asks TelephonyManager for the radio type. getOutOctets returns a fixed line
 * and column of the netstat text as a string.
 */
package com.dallenia.fozhu.transfile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SSCMUtils
{
    /**
     * getNetWorkType returns these values as literals; -1 means there is no usable network.
     */
    private static final int TYPE_3G = 1;
    private static final int TYPE_GPRS = 2;
    private static final int TYPE_WIFI = 0;

    public static final int getNetWorkType(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        if (connectivityManager == null)
            return -1;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if ((networkInfo == null) || (!networkInfo.isAvailable()))
            return -1;
        // Type 1 is ConnectivityManager.TYPE_WIFI; every other link is classed by its telephony
        // network type below.
        if (networkInfo.getType() == 1)
            return 0;
        switch (((TelephonyManager)context.getSystemService("phone")).getNetworkType())
        {
        // Telephony types 1, 2 and 4 (GPRS, EDGE, CDMA) count as the slow class 2; any other type,
        // including unknown 0, is reported as 1.
        case 1:
        case 2:
        case 4:
            return 2;
        default:
            return 1;
        }
    }

    public static String getOutOctets()
    {
        String result = "0";
        String path = "/proc/" + String.valueOf(android.os.Process.myPid()) + "/net/netstat";
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try
        {
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader, 8192);
            // The first two lines are skipped, the third is read only to check it exists, and the
            // fourth is used. Splitting on single spaces means runs of spaces produce empty fields
            // that shift the index. A file too short or an IOException leaves the default "0",
            // while a line with fewer than nine fields gives "-1".
            bufferedReader.readLine();
            bufferedReader.readLine();
            String line = bufferedReader.readLine();
            if (line != null)
                line = bufferedReader.readLine();
            if (line != null)
            {
                String[] fields = line.split(" ");
                result = fields.length >= 9 ? fields[8] : "-1";
            }
        }
        catch (IOException e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        finally
        {
            try
            {
                if (fileReader != null)
                    fileReader.close();
                if (bufferedReader != null)
                    bufferedReader.close();
            }
            catch (IOException e)
            {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }
}
