package ru.brarenia.eivc.ftp;

/**
 * Receives notifications about the number of bytes transferred.
 */
public interface FtpObserver {

    /**
     * Reports a count of bytes read; a receiver keeping a total adds each value to it.
     */
    public void byteRead(int bytes);

    public void byteWrite(int bytes);
}
