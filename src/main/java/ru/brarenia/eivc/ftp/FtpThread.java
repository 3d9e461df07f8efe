/*
 * Runs one FTP job on its own thread, downloading a text file from a server into a caller-supplied
 * StringBuffer. A caller sets the host, user, password, log sinks and an error buffer, then calls
 * getFileASCIIToVar, which records the job and starts the thread. run connects, does the job
 * unless the error buffer is already non-empty, and disconnects. It then clears the active flag,
 * so callers can poll isActive to learn when the job is done. Failures are reported by appending
 * "true" to the shared error buffer and logging to every configured sink.
 */
package ru.brarenia.eivc.ftp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Thread that connects to an FTP server, downloads a text file into
 * a buffer and writes its progress to the configured logs.
 */

public class FtpThread extends Thread implements FtpObserver{

  private FtpBean ftp;
  private boolean addedDebug = false;
  private boolean addedMetki = false;
  /**
   * Volatile because the worker thread clears it while other threads read it through isActive.
   */
  private volatile boolean active;
  private String host;
  private String user;
  private String password;
  private String nameFile;
  /**
   * Counted through the FtpObserver callbacks and reset at the start of each transfer.
   */
  private long num_of_bytes;
  private StringBuffer result;
  private StringBuffer error;
  /**
   * The four sinks and the four "Main" sinks are written independently by log; any that is null is
   * skipped.
   */
  private PrintWriter outWriter;
  private PrintStream outStream;
  private String outString;
  private StringBuffer outStringBuffer;
  private PrintWriter outMainWriter;
  private PrintStream outMainStream;
  private String outMainString;
  private StringBuffer outMainStringBuffer;
  private String nameFtpThread;
  /**
   * Optional prefixes that mark the kind of a debug line, added only when addedMetki is set.
   */
  private final String METKA_TO_HOST = "==> ";
  private final String METKA_FROM_HOST = "<== ";
  private final String METKA_THREAD = "[!] ";
  private final String METKA_ERROR = "[e] ";
  private final String SEPORATOR = "\n";
  private final int GET_FILE_ASCII_TO_VAR = 1;
  private String encoding;
  private String seporator;
  /**
   * Selects the job run performs; at 0, run only connects and disconnects.
   */
  private int method = 0;
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");

  public FtpThread(ThreadGroup threads, String nameFtpThread){
    super(threads, nameFtpThread);
    this.nameFtpThread = nameFtpThread;
    ftp = new FtpBean();
    num_of_bytes = 0;
    // The default writer and stream wrap buffers held nowhere else, so their output is kept only
    // until a setter replaces them.
    outWriter = new PrintWriter(new StringWriter());
    outStream = new PrintStream(new ByteArrayOutputStream());
    outString = null;
    outStringBuffer = new StringBuffer();
    active = false;
  }

  public String getNameFtpThread(){
    return nameFtpThread;
  }

  /**
   * The thread body; the job inputs and the error buffer must be set before it starts, because
   * every failure path appends to the error buffer.
   */
  public void run(){
    if(addedDebug){
      StringBuffer str = new StringBuffer();
      if(addedMetki) str.append(METKA_THREAD);
      str.append("Thread start");
      log(str);
    }

    try{
      boolean connected = connect(host, user, password);
      // A non-empty error buffer skips the job; this also happens when the caller passes a buffer
      // that already holds text.
      if(!isError()){
        switch(method){
          case GET_FILE_ASCII_TO_VAR:{
            getFileASCIIToVarWork();
            break;
          }
        }
      }
      // Disconnects only after a successful connect.
      if(connected && ftp!=null) close();

      if(addedDebug){
        StringBuffer str = new StringBuffer();
        if(addedMetki) str.append(METKA_THREAD);
        str.append("Thread end");
        log(str);
      }
    }catch(Exception e){
      if(addedDebug){
        StringBuffer str = new StringBuffer();
        if(addedMetki) str.append(METKA_ERROR);
        str.append("Error execute thread");
        log(str);
        if(addedMetki) log(METKA_ERROR + e.toString());
        else log(e);
      }else log(e);
      error.append("true");
    }
    // Reached on both the normal and the exception path, so isActive turns false once run ends.
    active = false;
  }

  public void finalize() throws Throwable{
    log("Destroy ftpThread (" + nameFtpThread + ")");
    super.finalize();
  }

  public void close(){
    try{
      if(addedDebug){
        StringBuffer str = new StringBuffer();
        if(addedMetki) str.append(METKA_TO_HOST);
        str.append("Try disconnect");
        log(str);
      }
      ftp.close();
      if(addedDebug){
        StringBuffer str = new StringBuffer();
        if(addedMetki) str.append(METKA_FROM_HOST);
        str.append("Disconnect host: " + host);
        log(str);
      }
    }catch(Exception e){
      if(addedDebug){
        StringBuffer str = new StringBuffer();
        if(addedMetki) str.append(METKA_ERROR);
        str.append("Error disconnect");
        log(str);
        if(addedMetki) log(METKA_ERROR + e.toString());
        else log(e);
      }else log(e);
      error.append("true");
    }
  }

  public void setHost(String host){
    this.host = host;
  }

  public void setUser(String user){
    this.user = user;
  }

  public void setPassword(String password){
    this.password = password;
  }

  /**
   * Returns true only when ftpConnect returns without throwing; a null host fails at once with no
   * connection attempt.
   */
  public boolean connect(String host, String user, String password){
    boolean result = false;
    try{
      if(host == null){
        error.append("true");
        log("ERROR: Host not assign");
        return result;
      }
      // An empty or null user becomes "anonymous" and a null password becomes "", so ftpConnect
      // never receives null credentials.
      if(user == null || user.equals(""))
        user = "anonymous";
      if(password == null)
        password = "";
      if(addedDebug){
        StringBuffer str = new StringBuffer();
        if(addedMetki) str.append(METKA_TO_HOST);
        str.append("Try connect to host: " + host);
        log(str);
      }
      ftp.ftpConnect(host, user, password);
      if(addedDebug){
        StringBuffer str = new StringBuffer();
        if(addedMetki) str.append(METKA_FROM_HOST);
        str.append("Connect to host: " + host);
        log(str);
      }
      result = true;
    }catch(Exception e){
      if(addedDebug){
        StringBuffer str = new StringBuffer();
        if(addedMetki) str.append(METKA_ERROR);
        str.append("Connect to host fail");
        log(str);
        if(addedMetki) log(METKA_ERROR + e.toString());
        else log(e);
      }else log(e);
      error.append("true");
    }
    return result;
  }

  /**
   * Uses "\n" as the line separator and a null encoding.
   */
  public void getFileASCIIToVar(StringBuffer result, String nameFile){
    getFileASCIIToVar(result, nameFile, SEPORATOR, null);
  }

  public void getFileASCIIToVar(StringBuffer result, String nameFile, String seporator){
    getFileASCIIToVar(result, nameFile, seporator, null);
  }

  /**
   * Only the inputs are stored here; the download itself runs later in getFileASCIIToVarWork on
   * this thread. Because start is called, a second call on the same instance makes Thread throw
   * IllegalThreadStateException.
   */
  public void getFileASCIIToVar(StringBuffer result, String nameFile, String seporator, String encoding){
    active = true;
    this.result = result;
    this.nameFile = nameFile;
    this.seporator = seporator;
    this.encoding = encoding;
    method = GET_FILE_ASCII_TO_VAR;
    this.start();
  }

  private void getFileASCIIToVarWork(){
    try{
      // The counter is reset so that the logged size covers only this transfer.
      num_of_bytes = 0;
      ftp.setFtpEncoding(encoding);
      if(addedDebug){
        StringBuffer str = new StringBuffer();
        if(addedMetki) str.append(METKA_TO_HOST);
        str.append("Try transfer file: " + nameFile);
        log(str);
      }
      // The caller's buffer is cleared before the download, so if getAsciiFile throws it is left
      // empty.
      result.setLength(0);
      result.append(ftp.getAsciiFile(nameFile, seporator));
      if(addedDebug){
        StringBuffer str = new StringBuffer();
        if(addedMetki) str.append(METKA_FROM_HOST);
        str.append("Transfer ");
        // If no byte callbacks arrived, the size falls back to the text length in characters; for
        // example, a 10-character result with no callbacks is logged as "Transfer 10 bytes".
        if(num_of_bytes == 0)
            str.append(result.length() + " bytes");
        else str.append(num_of_bytes + " bytes");
        log(str);
      }
    }catch(Exception e){
      if(addedDebug){
        StringBuffer str = new StringBuffer();
        if(addedMetki) str.append(METKA_ERROR);
        str.append("Error transfer file");
        log(str);
        if(addedMetki) log(METKA_ERROR + e.toString());
        else log(e);
      }else log(e);
      error.append("true");
    }
  }

  public void setAddedDebug(boolean on){
    this.addedDebug = on;
  }

  public boolean getAddedDebug(){
    return addedDebug;
  }

  public void setAddedMetki(boolean on){
    this.addedMetki = on;
  }

  public boolean getAddedMetki(){
    return addedMetki;
  }

  public PrintWriter getLogWriter() throws Exception{
    return outWriter;
  }

  public void setLogWriter(PrintWriter out) throws Exception{
    this.outWriter = out;
  }

  public PrintStream getLogStream() throws Exception{
    return outStream;
  }

  public void setLogStream(PrintStream out) throws Exception{
    this.outStream = out;
  }

  public String getLogString() throws Exception{
    return outString;
  }

  public void setLogString(String out) throws Exception{
    this.outString = out;
  }

  public StringBuffer getLogStringBuffer() throws Exception{
    return outStringBuffer;
  }

  public void setLogStringBuffer(StringBuffer out) throws Exception{
    this.outStringBuffer = out;
  }

  public void setLogMainWriter(PrintWriter out) throws Exception{
    this.outMainWriter = out;
  }

  public void setLogMainStream(PrintStream out) throws Exception{
    this.outMainStream = out;
  }

  public void setLogMainString(String out) throws Exception{
    this.outMainString = out;
  }

  public void setLogMainStringBuffer(StringBuffer out) throws Exception{
    this.outMainStringBuffer = out;
  }

  public void setPriorityThread(int priority){
    setPriority(priority);
  }

  public boolean isActive(){
    return active;
  }

  public void setLinkError(StringBuffer error){
    this.error = error;
  }

  /**
   * Any text in the buffer counts as an error, not only "true".
   */
  private boolean isError(){
    if(error == null || error.length() == 0) return false;
    else return true;
  }

  /**
   * Each line is a timestamp ending in a space, then "[thread name]: " and the message; a new
   * timestamp is formatted for each sink.
   */
  public void log(String message){
    if(outWriter != null)
      outWriter.println(dateFormat.format(new Date()) + "[" + nameFtpThread + "]: " + message);

    if(outStream != null)
      outStream.println(dateFormat.format(new Date()) + "[" + nameFtpThread + "]: " + message);

    if(outStringBuffer != null)
      outStringBuffer.append(dateFormat.format(new Date()) + "[" + nameFtpThread + "]: " + message + SEPORATOR);

    // A String cannot be changed, so appending replaces this field only, and the caller's original
    // String stays as it was.
    if(outString != null)
      outString += dateFormat.format(new Date()) + "[" + nameFtpThread + "]: " + message + SEPORATOR;

    if(outMainWriter != null)
      outMainWriter.println(dateFormat.format(new Date()) + "[" + nameFtpThread + "]: " + message);

    if(outMainStream != null)
      outMainStream.println(dateFormat.format(new Date()) + "[" + nameFtpThread + "]: " + message);

    if(outMainStringBuffer != null)
      outMainStringBuffer.append(dateFormat.format(new Date()) + "[" + nameFtpThread + "]: " + message + SEPORATOR);

    if(outMainString != null)
      outMainString += dateFormat.format(new Date()) + "[" + nameFtpThread + "]: " + message + SEPORATOR;
  }

  public void log(StringBuffer sb){
    if(sb != null) log(sb.toString());
  }

  /**
   * Only the exception's toString text is logged, with no stack trace.
   */
  public void log(Throwable e){
    if(e != null) log(e.toString());
  }

  /**
   * Reads and writes add to the same counter.
   */
  public void byteRead(int bytes){
    num_of_bytes +=bytes;
  }

  public void byteWrite(int bytes){
    num_of_bytes +=bytes;
  }
}
