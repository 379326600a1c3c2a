package com.talromex.gss.connector.agent.server;

import com.talromex.gss.connector.agent.AgentConfig;
import com.talromex.gss.connector.agent.AgentException;
import com.talromex.gss.connector.agent.AgentMessage;
import com.talromex.gss.connector.agent.AgentMessageCommand;
import com.talromex.gss.connector.agent.ConnectionState;
import com.talromex.gss.connector.logging.LogEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Element;

/**
 *  This is the class that controls all the between the GSS system and 
 *  the running MagikSF servers on this computer.  It has methods to communicate
 *  with the GSS server, maintain the current state of servers on this computer, and methods
 *  for starting and stopping MagikSF servers.
 */
public final class GSSAgent implements Runnable {
	/** Used for logging data (log4j) */
	Logger log;
	
	/** A resource bundle for translation of localized messages */
	ResourceBundle res;
	
	/**
	 *  This is a map of port numbers to connection wrappers 
	 *  for the MagikSF connections which are listening on
	 *  this computer.  It also holds current state information.
	 */
	Map<Integer, SmallworldConnection> serverMap;

	/** Connection to the GSS Server */
	private ServerConnection publisher;

	/** Object which wraps XML properties file configuration for the agent */
	private GSSAgentConfig agentProperties;

	/** Heartbeat interval in milliseconds */
	private long heartbeat;

	/** Interval at which the agent should attempt to start servers */
	private long startupInterval;

	/** This is the hostname (or IP Address) of this computer, as given to the GSS server */
	private String hostname;
	
	/** Wrapper object which holds the current state of the agent */
	private AgentConfig serverState;

	/** Time interval to wait in milliseconds between checks for connections that are ready to start. */
	private static final long SMALLWORLD_RETRY_INTERVAL = 10000;
	
	/** 
	 * Time interval to wait in milliseconds between connection retries to the server.
	 */
	private static final long SERVER_RETRY_INTERVAL = 30000;
	
	/** This is the default time the heartbeat interval */
	private static final long DEFAULT_HEARTBEAT = 10000;
	private static final long DEFAULT_STARTUP_INTERVAL = 0;
	private static final long MS_UNITS = 1000;
	private static final long DEFAULT_SLEEP_TIME = 5000;
	private Executor startExecutor = new ThreadPoolExecutor(0, 100, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	private StartScheduler startScheduler;
	
	/**
	 *  This is the constructor for the server object. It will gather all information for
	 *  the agent properties, i.e. ports, executables, directories, etc. It will also
	 *  start the thread which establishes the connection to the GSS server.  If the necessary data
	 *  is not supplied then an exception will be thrown.
	 * 
	 * @param xmlConfigFile The XML file containing the agent properties.
	 * @throws AgentException This exceptions is thrown for problems in the properties file.
	 */
	public GSSAgent(String xmlConfigFile) throws AgentException {
		
		log = Logger.getLogger(getClass());
		res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");
		
		serverMap = Collections.synchronizedMap(new HashMap<Integer, SmallworldConnection>());

		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable(){
			public void run() {
				log.info(res.getString("GSSAgent_024"));
				for (Iterator<SmallworldConnection> i = serverMap.values().iterator(); i.hasNext(); ){
					SmallworldConnection cnx = i.next();
					cnx.onAgentShutdown();
				}
					
			}
		}));
		
		FileReader agentConfigXML = null;
		
		try {
			if (xmlConfigFile != null) {
				agentConfigXML = new FileReader ( new File(xmlConfigFile) );
			}
		}
		catch (FileNotFoundException fne) {
			throw new AgentException(fne);
		}
		
		agentProperties = new GSSAgentConfig(agentConfigXML);
				
		// Configure the log4j log, if not available then throw an exception
		Element logConfig = agentProperties.getLog4jConfig();
		if (logConfig != null) {
			DOMConfigurator.configure(logConfig);
		}
		else {
			throw new AgentException(res.getString("GSSAgent_002"));
		}
		
		// Pick up the heartbeat property or default to the defined default
		try {
			heartbeat = Long.parseLong(agentProperties.getAgentProperty("heartbeat_interval"));
		}
		catch (Exception e) {
			log.error	(MessageFormat.format
						(res.getString("GSSAgent_003"), 
						DEFAULT_HEARTBEAT, 
						(DEFAULT_HEARTBEAT/MS_UNITS)));
			heartbeat = DEFAULT_HEARTBEAT;  // heartbeat defaults
		}

		// Pick up the startup interval property or default to the defined default
		try {
			String si = agentProperties.getAgentProperty("startup_interval");
			if (si != null && si.trim().length() != 0) {
				startupInterval = Long.parseLong(agentProperties.getAgentProperty("startup_interval"));
			} else {
				startupInterval = DEFAULT_STARTUP_INTERVAL;
			}			
		}
		catch (Exception e) {
			log.error	(MessageFormat.format
						(res.getString("GSSAgent_103"),
						DEFAULT_STARTUP_INTERVAL,
						DEFAULT_STARTUP_INTERVAL));
			startupInterval = DEFAULT_STARTUP_INTERVAL;  // startup interval defaults
		}

		startScheduler = new StartScheduler(startExecutor, startupInterval);

		// Pick up the agent host or default to the machine host name
		try {
			hostname = agentProperties.getAgentProperty("agent_host");
			if (hostname == null || hostname.equals("")) {
				hostname = InetAddress.getLocalHost().getHostName();
			}
			if (hostname.equals("localhost") || hostname.equals("127.0.0.1") )
				throw new UnknownHostException();
		}
		catch (UnknownHostException e) {
			log.error(res.getString("GSSAgent_004"));
			throw new AgentException(e);
		}

		// Start up delay, in milliseconds
		long startupDelay = 0;
		try {
			startupDelay = Long.parseLong(agentProperties.getAgentProperty("startup_delay"));
		}
		catch (Exception e) {
			log.error(MessageFormat.format(res.getString("GSSAgent_005"), DEFAULT_SLEEP_TIME));
			startupDelay = DEFAULT_SLEEP_TIME;
		}
		
		log.info(MessageFormat.format(res.getString("GSSAgent_006"), (startupDelay/MS_UNITS)));
		long start = System.currentTimeMillis();
		while (System.currentTimeMillis() < start + startupDelay) {
			try { Thread.sleep(startupDelay); } catch (Exception e) {  /* ignore */}
		}
		
		log.info(res.getString("GSSAgent_007"));
		
		// Now create the server state information and the connection wrappers
		serverState = new AgentConfig();
		serverState.setHostname(hostname);

		// Pick up all of the ports and their details
		List<Integer> ports = agentProperties.getConnectionPorts();
		List<String> names = agentProperties.getConnectionNames();
		SmallworldConnection cNew;
		
		for (int index = 0; index < ports.size(); index++) {
			Integer port = ports.get(index);
			String name = names.get(index);
			
			try {
				String propGISDIR = agentProperties.getStringConnectionProperty(port, "smallworld_product_dir");
				String propGROUP = agentProperties.getStringConnectionProperty(port, "group");
				boolean propAUTOSTART = agentProperties.getBooleanConnectionProperty(port, "autostart");
				String propSTARTUPDIR = agentProperties.getStringConnectionProperty(port, "startup_dir");
				String propCOMMANDLINE = agentProperties.getStringConnectionProperty(port, "commandline");
				int propMAXCONNECTIONS = agentProperties.getIntegerConnectionProperty(port, "max_channels");
				
				String commandLine = propGISDIR + propCOMMANDLINE;

				cNew = new SmallworldConnection	(this, hostname, port, propSTARTUPDIR, commandLine, propAUTOSTART);
				
				ConnectionState cNewState;
				
				// Is this a new connection which needs to be started or can we expect there to already be one running?
				if (cNew.isReadyToStart()) {
					cNewState = ConnectionState.STARTING;
				}
				else {
					cNewState = ConnectionState.STOPPED;
				}
				
				serverState.addConnection(port, name, propGROUP, propMAXCONNECTIONS, cNewState);
				serverMap.put(port, cNew);
				
			} catch (Exception e) {
				log.error(MessageFormat.format(res.getString("GSSAgent_008"), port));
			}
		}
		
		// Starts the agent on a separate thread.
		Thread t = new Thread(this,"GSS Agent Thread"); t.start();
	}
	
	/**
	 * Entry point 
	 */
	public static void main(String[] args) throws AgentException {
		if (args.length > 0) {
			if (args[0].equals("-config") && args.length > 1)
				new GSSAgent(args[1]);
			else
				new GSSAgent("gssagent.xml");
		}
		else {
			new GSSAgent("gssagent.xml"); // Will run off a properties file with the default name
		}
	}

	public long getHeartbeat() {
		return this.heartbeat;
	}
	
	public String getHostname() {
		return this.hostname;
	}
	
	public AgentConfig getServerState() {
		return serverState;
	}

	public void onMessage(ServerConnection conn, AgentMessage message) {
		AgentMessageCommand sCommand = message.getCommand();
		log.info( (MessageFormat.format(res.getString("GSSAgent_011"), sCommand)));
		
		if (sCommand.equals(AgentMessageCommand.GET_AGENT_CONFIG)) {
			AgentMessage amNew = new AgentMessage(AgentMessageCommand.AGENT_CONFIG);
			amNew.setAgentConfig(serverState);
			
			log.info( (MessageFormat.format(res.getString("GSSAgent_012"), conn.getHostname())));
			conn.sendMessage(amNew);
		}
		else if (sCommand.equals(AgentMessageCommand.START_SERVER)) {
			int port = message.getPort();
			
			SmallworldConnection cnx = serverMap.get(port);
			if (cnx != null) {
				startScheduler.schedule(cnx, true);
			}
		}
		else if (sCommand.equals(AgentMessageCommand.STOP_SERVER)) { 
			int port = message.getPort();
			
			SmallworldConnection cnx = serverMap.get(port);
			if (cnx != null	) {
				if (!cnx.isStopped()) {
					cnx.stopConnection(); 
				}
			}
		}
		else if (sCommand.equals(AgentMessageCommand.RESTART_SERVER)) { 
			int port = message.getPort();
			
			SmallworldConnection cnx = serverMap.get(port);
			if (cnx != null) {
				if (!cnx.isStopping()		&&
					!cnx.isStopped()) {
					cnx.stopConnection(); 
				}
				cnx.setReadyToStart();
			}
		}
		else if (sCommand.equals(AgentMessageCommand.PREPARE_RESTART_SERVER)) { 
			int port = message.getPort();
			onServerReadyToRestart(port);
		}
		else if (sCommand.equals(AgentMessageCommand.LOG_INFO)) {
			int port = message.getPort();
			
			SmallworldConnection cnx = serverMap.get(port);
			ArrayList<LogEntry> results = new ArrayList<LogEntry>();
			
			if (cnx != null) {
				String requestID = (String)message.getMessageProperty("requestID");
				Date startDate =  (Date)message.getMessageProperty("startDate");
				Date endDate =  (Date)message.getMessageProperty("endDate");
				
				results = cnx.getLogData(requestID, startDate, endDate);
			}
			
			message.setMessageProperty("logEntries", results);
			
			conn.sendMessage(message);
		}
	}
	
	public void publishEvent(AgentMessage am) {
		if (!publisher.isDisabled()) {
			publisher.sendMessage(am);
		}
	}
	
	public void run() {
		try {
			startup();
		} catch (Exception e) {
			log.error(res.getString("GSSAgent_022"), e);
			return;
		}

		while (true) {
			Iterator<SmallworldConnection> it = serverMap.values().iterator();
			while (it.hasNext()) {
				SmallworldConnection conn = it.next();
				if (conn.isReadyToStart()) {
					startScheduler.schedule(conn, false);
				}
			}
			try {
				Thread.sleep(SMALLWORLD_RETRY_INTERVAL);
			} catch (InterruptedException e1) {}
		}
	}

	protected ServerConnection getPublisher() {
		return publisher;
	}
	
	void onServerStopped(int port) {
		try {
			serverState.setConnectionState(port, ConnectionState.STOPPED);
		
			AgentMessage mReply = new AgentMessage(AgentMessageCommand.SERVER_STOPPED);
			mReply.setHostname(hostname);
			mReply.setPort(port);
			
			publishEvent(mReply);
			
			log.info(res.getString("GSSAgent_014"));
		}
		catch (Exception e) {
			log.error(res.getString("GSSAgent_015"));
		}
	}
	 
	void onServerReadyToRestart(int port) {
		try {			
			AgentMessage mReply = new AgentMessage(AgentMessageCommand.RESTART_SERVER_PREPARED);
			mReply.setHostname(hostname);
			mReply.setPort(port);
			
			publishEvent(mReply);
			
			log.info(res.getString("GSSAgent_0141"));
		}
		catch (Exception e) {
			log.error(res.getString("GSSAgent_015"));
		}
	}
	
    private void startup() throws Exception {
        try {
          	String host = agentProperties.getServerProperty("host");
          	String portStr = agentProperties.getServerProperty("port");
          	String retryStr = agentProperties.getServerProperty("retryPeriod");
          	
          	int port = 0;
          	if (portStr != null)
          		port = Integer.parseInt(portStr);
          	
          	long retry = SERVER_RETRY_INTERVAL;
          	if (retryStr != null)
          		retry = Long.parseLong(retryStr);
          	
            // Initialize server connection
            publisher = new ServerConnection(this, host, port, retry);

        }
        catch (Exception e) {
            throw e;
        }
    }
    
    /**
     *  This class manages the starting of Smallworld Connections that have 
     *  been signalled for starting.
     *
     */
    private class StartScheduler implements Runnable {
    	private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    	private ScheduledExecutorService timer = null;
    	private Executor executor;
    	
    	/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
    		if(!queue.isEmpty()) {
    			
		    	SmallworldConnection cc = (SmallworldConnection)queue.remove();
		    	
		    	runConnection(cc);
		    }
    	}

        /**
         * Starts the start scheduler. 
         */
        public StartScheduler(Executor e, long interval){
        	executor = e;
        	if (interval > 0) {
        		timer = new ScheduledThreadPoolExecutor(1);
		    	timer.scheduleAtFixedRate(this, 0, interval, TimeUnit.MILLISECONDS);
        	}
        }
        
        /**
         * Schedules a connection to be started.
         * @param c The connection to be started.
         * @param manual True if the start was requested manually.
         */
        public void schedule(SmallworldConnection c, boolean manual) {
        	c.setManuallyStarted(manual);
        	if (timer != null) {
        		if (!queue.contains(c)) queue.add(c);
        	} else {
        		runConnection(c);
        	}
        }
        
        /**
         * Runs the connection.
         * @param c The SmallworldConnection to run.
         */
        private void runConnection(SmallworldConnection c) {
	    	log.info("STARTING PORT " + c.getPort());
	    	executor.execute(c);
        }
    }
}
