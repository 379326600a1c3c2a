package com.talromex.gss.connector.agent.server;

import com.talromex.gss.connector.agent.AgentMessage;
import com.talromex.gss.connector.agent.AgentMessageCommand;
import com.talromex.gss.connector.agent.ConnectionState;
import com.talromex.gss.connector.logging.LogEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  One MagikSF server process, listening on one port of this computer, that the GSSAgent
 *  starts and stops. run() starts the command line in the startup directory and returns;
 *  a watcher then tells the GSS server when the server accepts connections on its port
 *  (SERVER_STARTED), sends a HEARTBEAT every heartbeat interval while it runs, and reports
 *  through the agent when the process ends. The lines the process writes are its log entries.
 */
public class SmallworldConnection implements Runnable {

	/** Time in milliseconds between checks that the started server accepts connections */
	private static final long PROBE_INTERVAL = 500;

	/** Time in milliseconds a server is given to end when the agent shuts down */
	private static final long SHUTDOWN_WAIT = 5000;

	private GSSAgent agent;
	private String host;
	private int port;
	private String startupDir;
	private String commandLine;
	private boolean autostart;
	private Logger log = Logger.getLogger(getClass());
	private ResourceBundle res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");
	private List<LogEntry> logEntries = Collections.synchronizedList(new ArrayList<LogEntry>());

	private volatile boolean readyToStart;
	private volatile boolean manuallyStarted;
	private volatile boolean stopRequested;
	private volatile ConnectionState state = ConnectionState.STOPPED;
	private Process process;

	/**
	 * @param agent The agent that reports this server's state to the GSS server.
	 * @param host The name of this computer, as given to the GSS server.
	 * @param port The port the server listens on.
	 * @param startupDir The directory the command line runs in.
	 * @param commandLine The command line that starts the server.
	 * @param autostart True if the agent starts the server by itself.
	 */
	public SmallworldConnection(GSSAgent agent, String host, int port, String startupDir, String commandLine, boolean autostart) {
		this.agent = agent;
		this.host = host;
		this.port = port;
		this.startupDir = startupDir;
		this.commandLine = commandLine;
		this.autostart = autostart;
		this.readyToStart = autostart;
	}

	public int getPort() {
		return port;
	}

	public boolean isReadyToStart() {
		return readyToStart;
	}

	/**
	 * Marks the server to be started by the agent's next check.
	 */
	public void setReadyToStart() {
		readyToStart = true;
	}

	/**
	 * @param manual True if the GSS server asked for this start. A server started by the agent
	 * itself (autostart) is made ready to start again when it ends without being stopped.
	 */
	public void setManuallyStarted(boolean manual) {
		manuallyStarted = manual;
	}

	public boolean isStopped() {
		return state == ConnectionState.STOPPED;
	}

	public boolean isStopping() {
		return state == ConnectionState.STOPPING;
	}

	/**
	 * Starts the server process, unless it runs already; while it is still stopping, the start
	 * waits for the agent's next check.
	 */
	public synchronized void run() {
		if (!isStopped()) {
			readyToStart = isStopping();
			return;
		}
		readyToStart = false;
		stopRequested = false;
		setState(ConnectionState.STARTING);
		log.info(MessageFormat.format(res.getString("SmallworldConnection_001"), port, commandLine));
		try {
			ProcessBuilder pb = new ProcessBuilder(commandLine.trim().split("\\s+"));
			if (startupDir != null && startupDir.length() > 0) {
				pb.directory(new File(startupDir));
			}
			process = pb.redirectErrorStream(true).start();
		} catch (Exception e) {
			log.error(MessageFormat.format(res.getString("SmallworldConnection_002"), port, e.getMessage()));
			onEnded(null);
			return;
		}
		final Process p = process;
		startThread("output", new Runnable() {
			public void run() {
				readOutput(p);
			}
		});
		startThread("watcher", new Runnable() {
			public void run() {
				watch(p);
			}
		});
	}

	/**
	 * Ends the server process; the GSS server is told once it has ended.
	 */
	public synchronized void stopConnection() {
		if (process == null) {
			return;
		}
		stopRequested = true;
		setState(ConnectionState.STOPPING);
		log.info(MessageFormat.format(res.getString("SmallworldConnection_005"), port));
		process.descendants().forEach(ProcessHandle::destroy);
		process.destroy();
	}

	/**
	 * Stops the server when the agent shuts down, and waits a little for it to end.
	 */
	public void onAgentShutdown() {
		Process p;
		synchronized (this) {
			p = process;
		}
		if (p == null) {
			return;
		}
		stopConnection();
		try {
			if (!p.waitFor(SHUTDOWN_WAIT, TimeUnit.MILLISECONDS)) {
				p.destroyForcibly();
			}
		} catch (InterruptedException e) { /* ignore */ }
	}

	/**
	 * @param requestID Only lines that hold this text; null for all.
	 * @param from The earliest time, or null.
	 * @param to The latest time, or null.
	 * @return The lines the server wrote between the two dates, oldest first.
	 */
	public ArrayList<LogEntry> getLogData(String requestID, Date from, Date to) {
		ArrayList<LogEntry> found = new ArrayList<LogEntry>();
		synchronized (logEntries) {
			for (LogEntry e : logEntries) {
				Date t = e.getTimestamp();
				if ((from == null || !t.before(from)) && (to == null || !t.after(to))
						&& (requestID == null || e.getMessage().contains(requestID))) {
					found.add(new LogEntry(t, e.getLevel(), requestID, e.getMessage(), null, null, null));
				}
			}
		}
		return found;
	}

	private void setState(ConnectionState s) {
		state = s;
		agent.getServerState().setConnectionState(port, s);
	}

	private void publish(AgentMessageCommand command) {
		AgentMessage m = new AgentMessage(command);
		m.setHostname(host);
		m.setPort(port);
		agent.publishEvent(m);
	}

	private void startThread(String name, Runnable r) {
		Thread t = new Thread(r, "Smallworld connection " + port + " " + name);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Keeps each line the process writes as a log entry; a line that starts with a log4j level
	 * name has that level, others INFO.
	 */
	private void readOutput(Process p) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				Level level = Level.toLevel(line.trim().split("\\s", 2)[0], Level.INFO);
				logEntries.add(new LogEntry(new Date(), level, null, line, null, null, null));
				log.debug(port + ": " + line);
			}
		} catch (IOException e) { /* the process has ended */ }
	}

	/**
	 * Waits until the server accepts connections, then sends heartbeats until the process ends.
	 */
	private void watch(Process p) {
		try {
			while (p.isAlive() && !stopRequested && !accepts()) {
				p.waitFor(PROBE_INTERVAL, TimeUnit.MILLISECONDS);
			}
			if (setRunningState(p, ConnectionState.ONLINE)) {
				log.info(MessageFormat.format(res.getString("SmallworldConnection_003"), port));
				publish(AgentMessageCommand.SERVER_STARTED);
				// A server that no longer accepts connections is OFFLINE, and gets no heartbeat.
				while (!p.waitFor(agent.getHeartbeat(), TimeUnit.MILLISECONDS)) {
					if (setRunningState(p, accepts() ? ConnectionState.ONLINE : ConnectionState.OFFLINE)
							&& state == ConnectionState.ONLINE) {
						publish(AgentMessageCommand.HEARTBEAT);
					}
				}
			}
			p.waitFor();
		} catch (InterruptedException e) {
			return;
		}
		onEnded(p);
	}

	private synchronized boolean setRunningState(Process p, ConnectionState s) {
		if (!p.isAlive() || stopRequested) {
			return false;
		}
		setState(s);
		return true;
	}

	private boolean accepts() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), (int) PROBE_INTERVAL);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * @param p The process that ended, or null if it could not be started.
	 */
	private void onEnded(Process p) {
		synchronized (this) {
			state = ConnectionState.STOPPED;
			process = null;
			if (!stopRequested && autostart && !manuallyStarted) {
				readyToStart = true;
			}
		}
		if (p != null) {
			log.info(MessageFormat.format(res.getString("SmallworldConnection_004"), port, p.exitValue()));
		}
		agent.onServerStopped(port);
	}
}
