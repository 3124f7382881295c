/*
 * Declares what each stat manager exposes: its stat type, a message struct and a flush hook.
 */
package com.dallenia.fozhu.report;

import com.google.protobuf.GeneratedMessageV3;
import com.dallenia.basic.CommProto;

public interface STListener {
    CommProto.STAT_TYPE getSTType();
    GeneratedMessageV3 getSTStruct();
    void flush();
}
