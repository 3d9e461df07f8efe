/*
 * Opens a TCP socket with a time limit by making the connection on a separate daemon thread and
 * waiting for it. Each constructor fixes the remote and optional local endpoints in a small
 * factory, and makeSocket runs that factory on the helper thread. The helper's outcome is passed
 * back through two fields, either a socket or the exception it raised.
 */
package ru.brarenia.eivc.ftp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;

public class SocketOpener {

    /**
     * Holds the endpoint chosen by the constructor, so each makeSocket call connects to the same
     * target.
     */
    SocketFactory socketFactory;
    
    Socket socket;
    
    IOException ioexception;
    
    public SocketOpener(final String host, final int port){
        socketFactory = new SocketFactory() {
            public Socket makeSocket() throws IOException{
                return new Socket(host, port);
            }
        };
    }

    public SocketOpener(final InetAddress address, final int port){
        socketFactory = new SocketFactory() {
            public Socket makeSocket() throws IOException{
                return new Socket(address, port);
            }
        };
    }

    public SocketOpener(final String host, final int port, final InetAddress localAddr, final int localPort){
        socketFactory = new SocketFactory() {
            public Socket makeSocket() throws IOException{
                return new Socket(host, port, localAddr, localPort);
            }
        };
    }

    public SocketOpener(final InetAddress address, final int port, final InetAddress localAddr, final int localPort){
        socketFactory = new SocketFactory() {
            public Socket makeSocket() throws IOException{
                return new Socket(address, port, localAddr, localPort);
            }
        };
    }

    /**
     * Synchronized because the socket and ioexception fields are shared per instance, so
     * overlapping calls would overwrite each other's result.
     */
    public synchronized Socket makeSocket(long timeout) throws IOException{
        socket = null;
        ioexception = null;
        Thread socketThread = new Thread(){
            public void run(){
                try{
                    socket = socketFactory.makeSocket();
                }
                catch(IOException e){
                    ioexception = e;
                }
            }
        };
        // Made a daemon so that a connect still blocked after the timeout does not keep the JVM
        // alive.
        socketThread.setName("Make Socket Thread");
        socketThread.setDaemon(true);
        socketThread.start();
        try{
            // An interrupt ends the wait early and is then handled like a timeout; the caller's
            // interrupt status is kept.
            socketThread.join(timeout);
        }
        catch(InterruptedException e){
            Thread.currentThread().interrupt();
        }
        // The helper is stopped after the wait, whether or not the connect has finished.
        socketThread.stop();

        // An exception from the connect takes priority; if there is neither an exception nor a
        // socket when the wait ends, the call is reported as timed out.
        if(ioexception != null)
            throw ioexception;
        
        if(socket == null)
            throw new InterruptedIOException("Operation timed out");
        
        return socket;
    }

    interface SocketFactory {
        public Socket makeSocket() throws IOException;
    }
}
