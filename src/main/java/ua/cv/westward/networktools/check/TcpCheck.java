/*
 * Checks that a TCP connection can be opened to the URL's host and port, using the check's timeout
 * to connect. It succeeds as soon as the connection is made and then closes the socket. Any
 * IOException becomes the failure status.
 */
package ua.cv.westward.networktools.check;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.util.Map;

import ua.cv.westward.networktools.types.Settings;

public class TcpCheck extends NetworkCheck {

    public TcpCheck(Context context, Settings settings) {
        super(context, settings);
    }

    @Override
    public final void run(URI url, Map params) {
        String status;
        boolean success = false;
        
        Socket socket = null;
        
        try {
            try {
                URL address = url.toURL();
                int port = address.getPort();
                if(port == -1) {
                    port = 80;
                }
                
                socket = new Socket();
                socket.connect(new InetSocketAddress(address.getHost(), port), getTimeout());
                
                // The read timeout is set, but nothing is read before the socket closes.
                socket.setSoTimeout(getTimeout());
                
                // This name may come from a reverse lookup of the connected address.
                String hostName = socket.getInetAddress().getHostName();
                status = "TCP connection test to " + hostName + " passed";
                success = true;
            }
            finally {
                // Errors while closing are ignored, so they cannot replace a result that was
                // already decided.
                if(socket != null) {
                    try {
                        socket.close();
                    }
                    catch(IOException ignored) {
                    }
                }
            }
        }
        catch(IOException e) {
            success = false;
            status = e.getMessage();
        }
        
        result.setResult(success, status);
    }

}
