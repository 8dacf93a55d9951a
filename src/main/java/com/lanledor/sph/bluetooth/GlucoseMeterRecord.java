/*
 * Decodes date, time and a ten-bit result from fixed bit ranges in bytes 5 to 10 of a reply, and
 * keeps a text form of every byte.
 */
package com.lanledor.sph.bluetooth;

public class GlucoseMeterRecord {

    private int dYear = -1;
    private int dMon = -1;
    private int dDay = -1;
    private  int dResult = -1;
    private  int dHour = -1;
    private int dMin = -1;

    public int getYear(){ return dYear;}
    public int getMonth(){ return dMon;}
    public int getDay(){ return dDay;}
    public int getHour(){ return dHour;}
    public int getMin(){ return dMin;}
    public int getResult(){ return dResult;}

    private String CumulatedBuffer = "";


    public GlucoseMeterRecord(byte[] buffer)
    {
        GenerateCumulatedBuffer(buffer);
        dYear = buffer[5]>>1;
        dYear+= 2000;
        dMon = ((buffer[5] & 1) << 3) + ((buffer[6] & 224) >> 5);
        dDay = buffer[6] & 31;
        // Joins the low 2 bits of byte 7 with byte 8; masking with 255 undoes byte 8's sign, so
        // byte 7 = 1 and byte 8 = (byte)200 give 256 + 200 = 456.
        dResult = ((buffer[7] & 3) << 8) + (255 & buffer[8]);
        dHour = ((buffer[9] & 7) << 2) + ((buffer[10] & 192) >> 6);
        dMin = buffer[10] & 63;
    }

    private void GenerateCumulatedBuffer(byte[] buffer)
    {
        CumulatedBuffer = "";
        for (byte it : buffer)
        {

            String currentStrIt = String.valueOf(it);
            // Short values are padded on the right, so 5 becomes 500, 42 becomes 420 and -5
            // becomes -50.
            if (currentStrIt.length() == 1)
                currentStrIt += "00";
            if (currentStrIt.length() == 2)
                currentStrIt += "0";
            CumulatedBuffer += currentStrIt;
        }
    }

    public String GetStrBuffer()
    {
        return CumulatedBuffer;
    }
}
