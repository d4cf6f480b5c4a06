/*
 * Plain data holder with public fields and no behaviour; the ECG samples sit in two byte arrays,
 * original and standard, next to the record's metadata.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.soap;

/**
 * One telemonitoring ECG recording as cached in ecgcachetable by SQLService.
 */
public class TelemonitorEcgTb {
    public String userId;
    public int isUpload;
    public int heartRate;
    public int leadsNumber;
    public String deviceName;
    public byte[] ecgRawOriginal;
    public byte[] ecgRawStandard;
    public long recordStartDatetime;
    public int recordDuration;
    public short state;
    public int reservedFirst;
    public int reservedSecond;
    public int reservedThird;
    public int reservedFourth;
    public String reservedText;
}
