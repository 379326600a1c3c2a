package com.talromex.gss.connector.agent.server;

import com.talromex.gss.connector.agent.AgentMessage;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 *  This class maintains the connection with the GSS server on behalf of GSSAgent.
 *  It uses a TCP socket to connect to the server considering it uses just one connection for 
 *  all requests from GSSAgent to/from the GSS Server.
 */
public class ServerConnection implements Runnable {

	GSSAgent agent;
    String serverHost;
    private Socket conn;
	private boolean disabled = true;
    private Logger log = Logger.getLogger(getClass());
    private ObjectOutputStream oos;
    private ResourceBundle res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");
    
    private int serverPort;
    private long retry;
    private static final long MS_UNITS = 1000;

    /**
     * Initialize server connection.
     * 
     * @param agent The GSSAgent which will handle messages received by this connection.
     * @param hostname The name of the host that this connection will try to connect to.
     * @param port The port number of the server that this connection will try to connect to.
     * @param period How often the ServerConnection should attempt to reconnect to the server
     */
    public ServerConnection(GSSAgent agent, String hostname, int port, long period) {
		this.agent = agent;
    	this.serverHost = hostname;
    	this.serverPort = port;
    	this.retry = period;
		Thread t = new Thread(this,"GSS Agent Server Connection"); 	
		t.start();
    }
    
    public String getHostname(){
    	Socket c = conn;
    	if(c != null){
    		return c.getInetAddress().getHostAddress();
    	}
    	return null;
    }
    
	/**
	 * @return True if this Server Connection is not enabled.
	 */
	public boolean isDisabled() {
		return disabled;
	}

    public void run() {
		ObjectInputStream ois;
		while (true) {
			connect();
			try {
				ois = new ObjectInputStream(conn.getInputStream()) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if (!isAcceptedClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "Unexpected class in agent message");
						}
						return super.resolveClass(desc);
					}
				};
				while(conn.isConnected()){
					AgentMessage am = (AgentMessage) ois.readObject();
					agent.onMessage(this, am);
				}
			} catch (Exception e) {
				disabled = true;
				try { conn.close(); } catch (IOException e1) {}
				conn = null;
				log.error(MessageFormat.format(res.getString("GSSAgent_022"), new Object []{}));
			}
		}
    }

	/**
	 * @return True if the named class may appear in a message from the GSS server.
	 */
	private static boolean isAcceptedClass(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		return n.startsWith("java.") || n.startsWith("com.talromex.gss.");
	}

	public synchronized void sendMessage(AgentMessage m) {
		if (oos != null) {
			try {
				oos.writeObject(m);
				oos.flush();
				oos.reset(); // else the next message sends the same AgentConfig as a back-reference to this state
			} catch (IOException e) {
				log.error((MessageFormat.format(res.getString("GSSAgent_022"), new Object []{})));
			}
		}
	}     
    
    /**
     * Attempt to connect to server, if fails then wait (the retry period) and try again.
     */
    private void connect() {
    	while(conn == null) {
    		try {
    			
    			conn = new Socket(serverHost, serverPort);
    			oos = new ObjectOutputStream(conn.getOutputStream());
    			disabled = false;
    			
                log.info(res.getString("GSSAgent_023"));
                break;
    		}
             catch(IOException e) {
    			if (conn != null) {
    				try { conn.close(); } catch (IOException e1) {}
    				conn = null;
    			}
    			log.error(MessageFormat.format(res.getString("GSSAgent_009"), (retry/MS_UNITS)));
    			
    			try { Thread.sleep(retry); } catch (InterruptedException e1) {}
    		}
    	}
    }
    
}
