/* Stand-in for Tencent MTA's StatReportStrategy (com.tencent.stat): when statistics would be sent. */
package com.tencent.stat;

public enum StatReportStrategy {
    APP_LAUNCH
}
