// Stand-in for the Tencent iLive SDK (not served): the options of a room recording.
package com.tencent.ilivesdk.core;

public class ILiveRecordOption {
    String fileName;
    int classId;

    public ILiveRecordOption fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ILiveRecordOption classId(int classId) {
        this.classId = classId;
        return this;
    }
}
