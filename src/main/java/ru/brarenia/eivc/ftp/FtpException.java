package ru.brarenia.eivc.ftp;

/**
 * Общее исключение при работе с ftp-соединением.
 * Наследуется от Exception. 
 */
public class FtpException extends Exception {

    /**
     * Only a message is kept; no cause is attached.
     */
    public FtpException(String message) {
        super(message);
    }

}
