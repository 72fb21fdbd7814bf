/*
 * Computes a 16-bit CRC (polynomial 0x1021, start value 0). The constructor fills a 256-entry
 * table once, and both getCrc overloads fold each byte through that table; the second overload
 * covers only the range from offset up to end.
 */
package com.prileren.android.bluetooth.common.utility;

public class CRC16 {

    private short[] crcTable = new short[0x100];
    private int gPloy = 0x1021;

    public CRC16() {
        computeCrcTable();
    }

    private short getCrcOfByte(int inByte){

        int crc = 0;
        // Shifts the byte into the high half and does 8 polynomial steps; for input 1 the bit
        // reaches 0x8000 only on the last step, giving table entry 0x1021.
        int c = inByte << 8;
        for (int j = 8; j > 0; j--) {
            if(((crc ^ c) & 0x8000) != 0){
                crc = (crc << 1) ^ gPloy;
            }
            else{
                crc <<= 1;
            }
            c <<= 1;
        }
        return (short)(crc & 0xffff);
    }

    private void computeCrcTable(){
        int i;
        for(i=0; i<0x100; i++){
            crcTable[i] = getCrcOfByte(i);
        }
    }

    public short getCrc(byte[] content){

        int crc = 0;
        int i,n = content.length;
        for(i=0; i<n; ++i){
            // The high byte of the running CRC XOR the input byte picks the entry. Table shorts
            // are sign-extended, so the 0xff00 and final 0xffff masks drop stray upper bits.
            crc = crcTable[( (crc & 0xff00) >> 8 ^ (int)content[i]) & 0xff] ^ ((crc & 0xff) << 8);
        }
        return (short)(crc & 0xffff);
    }

    // end is the exclusive end index
    public short getCrc(byte[] content, int offset, int end){

        int crc = 0;
        int i,n = end;
        for(i=offset; i<n; ++i){
            crc = crcTable[( (crc & 0xff00) >> 8 ^ (int)content[i]) & 0xff] ^ ((crc & 0xff) << 8);
        }
        return (short)(crc & 0xffff);
    }
}
