/*
 * Wraps an FtpBean session with simple connect, download, upload, delete and directory-listing
 * calls. Connect, close and every download variant catch any exception, print it, set error and
 * lastError, and clear error on success, so callers check isError() and getLastError() after those
 * calls. Upload, delete and directory calls instead pass IOException and FtpException to the
 * caller and leave the error flag as it was. The FtpObserver callbacks byteRead and byteWrite add
 * to num_of_bytes, which each download resets to zero first.
 */
package ru.brarenia.eivc.ftp;

import java.io.IOException;

public class Ftp implements FtpObserver {
	FtpBean ftp; 
    /**
     * Default line separator passed to getAsciiFile by the overloads that take no separator
     * argument.
     */
    final String SEPORATOR="\n"; 
    /**
     * Running byte total fed by the observer callbacks and reset at the start of every download.
     */
    private long num_of_bytes; 
    /**
     * Reflects only the most recent connect, close or download call; upload, delete and directory
     * calls never change it.
     */
    boolean 	error=false;
    String 		lastError="";

    public Ftp() {
    	ftp = new FtpBean(); 
        num_of_bytes=0; 
    }
    
    public void run() {
    }    
    
    public void connect(String host) {
    		// Anonymous login with an empty password.
    		connect(host,"anonymous","");
    }
    
    public void connect(String host,String user) {
		connect(host,user,"");
    }

    public void connect(String host,String user,String password) {
    	try { 
       		ftp.ftpConnect(host,user,password);
       		error=false;
    	}
        catch(Exception e) { 
        	System.out.println(e); 
        	error=true;
        	lastError=e.toString();
        } 
    }    

    public void close() {
    	try { 
    		ftp.close();
    		error=false;
    	}
        catch(Exception e) { 
        	System.out.println(e); 
        	error=true;
        	lastError=e.toString();
        } 
    }    
    
    public void getFileBinary(String nameFile,String nameLocalFile) {
    	try { 
            num_of_bytes=0; 
    		ftp.getBinaryFile(nameFile,nameLocalFile);
    		error=false;
    	}
        catch(Exception e) { 
        	System.out.println(e); 
        	error=true;
        	lastError=e.toString();
        } 
        
    }    
    
    
    public byte[] getFileBinary(String nameFile) {
		// Fallback result: if the download throws, the caller gets this one-element array holding
		// a single zero byte, so only isError() tells failure apart from real content.
		byte b []={0};
    	
    	try { 
            num_of_bytes=0; 
            b=ftp.getBinaryFile(nameFile);
    		error=false;
    	}
        catch(Exception e) { 
        	System.out.println(e); 
        	error=true;
        	lastError=e.toString();
        } 
    	return b;
    }    

    public String getFileASCII(String nameFile) {
    	return getFileASCII(nameFile,SEPORATOR);
    }


    public String getFileASCII(String nameFile,String seporator) {
    	String s="";
    	try { 
            num_of_bytes=0; 
            // Encoding is set to null on every plain ASCII read because the Encoding variants set
            // their own value on this same shared FtpBean.
            ftp.setFtpEncoding(null);
            s=ftp.getAsciiFile(nameFile,seporator);
    		error=false;    		
    	}
        catch(Exception e) { 
        	System.out.println(e); 
        	error=true;
        	lastError=e.toString();
        } 
    	return s;
    }    

    public void getFileASCII(String nameFile,String nameLocalFile,String seporator) {
    	try { 
            num_of_bytes=0; 
            ftp.setFtpEncoding(null);
            ftp.getAsciiFile(nameFile,nameLocalFile,seporator);
    		error=false;
    	}
        catch(Exception e) { 
        	System.out.println(e); 
        	error=true;
        	lastError=e.toString();
        } 
    }    

    public String getFileASCIIEncoding(String nameFile,String encoding) {
    	return getFileASCIIEncoding(nameFile,SEPORATOR,encoding);
    }
    

    public String getFileASCIIEncoding(String nameFile,String seporator,String encoding) {
    	String s="";
    	try { 
            num_of_bytes=0; 
            ftp.setFtpEncoding(encoding);
            s=ftp.getAsciiFile(nameFile,seporator);
    		error=false;    		
    	}
        catch(Exception e) { 
        	System.out.println(e); 
        	error=true;
        	lastError=e.toString();
        } 
    	return s;
    }    

    public void getFileASCIIEncoding(String nameFile,String nameLocalFile,String seporator,String encoding) {
    	try { 
            num_of_bytes=0; 
            ftp.setFtpEncoding(encoding);
            ftp.getAsciiFile(nameFile,nameLocalFile,seporator);
    		error=false;
    	}
        catch(Exception e) { 
        	System.out.println(e); 
        	error=true;
        	lastError=e.toString();
        } 
    }    
    
    
    /**
     * Unlike the downloads, failures here reach the caller as exceptions, and true is returned
     * only when nothing was thrown.
     */
    public boolean putFileASCII(String nameFile,String remoteNameFile) throws IOException,FtpException {
    	ftp.putAsciiFile(nameFile,remoteNameFile,null);
    	return true;
    }

    
    public boolean deleteFile(String nameFile) throws IOException,FtpException {
    	ftp.fileDelete(nameFile);
    	return true;
    }
    
    
    public void setDirectory(String directory) throws IOException,FtpException {
    	ftp.setDirectory(directory);
    }
    
    
    
    public FtpListResult getFtpListResult(String directory) throws IOException,FtpException {
    	// Saves the current directory so the session can switch back after listing another one; if
    	// setDirectory or the listing throws, the restore step never runs and the session stays in
    	// the requested directory.
    	String oldDir=ftp.getDirectory();
    	setDirectory(directory);
		FtpListResult flr=ftp.getDirectoryContent();
		setDirectory(oldDir);
		return flr;
    }

    public FtpListResult getFtpListResult() throws IOException,FtpException {
		// Lists whatever directory the session is currently in.
		return ftp.getDirectoryContent();
    }
    
    
    public void test() throws IOException,FtpException { 
    	ftp.setDirectory("'SYS1.PROCLIb'");
    	System.out.println(ftp.getDirectoryContentAsString());
    	ftp.getDirectoryContent();
    }
    
	/**
	 * Reads and writes both add to the same counter.
	 */
	public void byteRead(int bytes) {
		num_of_bytes+=bytes; 
	}

	public void byteWrite(int bytes) { 
		num_of_bytes+=bytes; 
	}
	
	
	public boolean isError() {
		return error;
	}

	public String getLastError() {
		return lastError;
	}


}
