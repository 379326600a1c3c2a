/*
 * Each test writes a gssagent.xml into a temporary folder, starts a GSSAgent and plays the GSS
 * server: it accepts the agent's socket and exchanges serialized AgentMessage objects over object
 * streams. The agent's server ports are loopback ServerSockets that the test holds open, so the
 * agent's probe finds them accepting. tearDown ends every started process and closes every socket.
 * Helpers send a command, skip messages until an expected one arrives, poll for a condition, and
 * read connection states from an AgentConfig.
 */
package com.talromex.gss.connector.agent.server;

import static org.junit.jupiter.api.Assertions.*;

import com.talromex.gss.connector.agent.AgentConfig;
import com.talromex.gss.connector.agent.AgentException;
import com.talromex.gss.connector.agent.AgentMessage;
import com.talromex.gss.connector.agent.AgentMessageCommand;
import com.talromex.gss.connector.agent.ConnectionInfo;
import com.talromex.gss.connector.agent.ConnectionState;
import com.talromex.gss.connector.logging.LogEntry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the agent (from the module folder, where gssagent.xsd is) against a GSS server played by the
 * test. Its "Magik servers" are a shell script that writes two lines and sleeps, on ports the test
 * listens on, so that they are seen to be up.
 */
class GSSAgentTest {

	/**
	 * Put into every agent configuration, with the root logger off so the agent writes nothing; an
	 * agent configuration without it is refused, as the last tests show.
	 */
	static final String LOG4J = "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">"
			+ "<appender name=\"C\" class=\"org.apache.log4j.ConsoleAppender\"><layout class=\"org.apache.log4j.SimpleLayout\"/></appender>"
			+ "<root><priority value=\"off\"/><appender-ref ref=\"C\"/></root></log4j:configuration>";

	@TempDir
	Path dir;
	List<ServerSocket> sockets = new ArrayList<ServerSocket>();
	GSSAgent agent;
	ObjectInputStream in;
	ObjectOutputStream out;

	/**
	 * Shuts down each connection so no script or sleep process outlives the test, then closes the
	 * sockets.
	 */
	@AfterEach
	void tearDown() throws Exception {
		if (agent != null) {
			for (SmallworldConnection c : agent.serverMap.values()) {
				c.onAgentShutdown();
			}
		}
		for (ServerSocket s : sockets) {
			s.close();
		}
	}

	ServerSocket listen() throws Exception {
		// Port 0 picks a free port. Nothing calls accept, but connections still complete through
		// the backlog of 50, which is enough for the agent's loopback probe.
		ServerSocket s = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		sockets.add(s);
		return s;
	}

	String connection(int port, String extra) {
		// Each connection is named "c" plus its port and runs server.sh with sh in the startup
		// directory.
		return "<connection port=\"" + port + "\" name=\"c" + port + "\" commandline=\"sh server.sh\" " + extra + "/>";
	}

	/** Starts an agent with these connections and takes its connection as the GSS server. */
	void startAgent(String connections) throws Exception {
		// The script writes an INFO line holding req-7 and a WARN line, then uses exec to become
		// the sleep, so ending the process ends the sleep.
		Files.writeString(dir.resolve("server.sh"), "echo INFO req-7 first\necho WARN other\nexec sleep 60\n");
		ServerSocket gss = listen();
		Path config = dir.resolve("gssagent.xml");
		// The 200 ms heartbeat and zero startup delay keep tests short; autostart defaults to
		// false, so only connections that set it start by themselves.
		Files.writeString(config, "<gssagent heartbeat_interval=\"200\" startup_delay=\"0\" agent_host=\"agenthost\">"
				+ "<server host=\"localhost\" port=\"" + gss.getLocalPort() + "\" retryPeriod=\"60000\"/>"
				+ "<default_connection smallworld_product_dir=\"\" startup_dir=\"" + dir + "\" group=\"g\" autostart=\"false\"/>"
				+ connections + LOG4J + "</gssagent>");
		agent = new GSSAgent(config.toString());
		// accept and every later read fail after 15 s instead of hanging.
		gss.setSoTimeout(15000);
		Socket s = gss.accept();
		s.setSoTimeout(15000);
		// The output stream is created and flushed before the input stream, because the
		// ObjectInputStream constructor waits for the peer's stream header; otherwise both sides
		// could wait for each other.
		out = new ObjectOutputStream(s.getOutputStream());
		out.flush();
		in = new ObjectInputStream(s.getInputStream());
	}

	/**
	 * Port 0 is used for commands that concern the whole agent.
	 */
	void send(AgentMessageCommand command, int port) throws Exception {
		AgentMessage m = new AgentMessage(command);
		m.setPort(port);
		out.writeObject(m);
		out.flush();
	}

	/** Reads the agent's messages until one with this command and port arrives. */
	AgentMessage expect(AgentMessageCommand command, int port) throws Exception {
		// Other messages, such as heartbeats, are skipped; a port of 0 matches any port.
		while (true) {
			AgentMessage m = (AgentMessage) in.readObject();
			if (m.getCommand() == command && (port == 0 || m.getPort() == port)) {
				return m;
			}
		}
	}

	/** Waits, at most 15 s, until the condition holds. */
	void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	/**
	 * Returns null if no connection has that port.
	 */
	ConnectionState stateOf(AgentConfig config, int port) {
		for (Iterator<ConnectionInfo> i = config.getConnections(); i.hasNext(); ) {
			ConnectionInfo c = i.next();
			if (c.getPort() == port) {
				return c.getRunState();
			}
		}
		return null;
	}

	ConnectionState askState(int port) throws Exception {
		// A fresh AgentConfig is asked for each time, so the returned state is current.
		send(AgentMessageCommand.GET_AGENT_CONFIG, 0);
		return stateOf(expect(AgentMessageCommand.AGENT_CONFIG, 0).getAgentConfig(), port);
	}

	@Test
	void getAgentConfigAnswersTheConnectionsAndTheirCurrentStates() throws Exception {
		int a = listen().getLocalPort();
		startAgent(connection(a, "max_channels=\"3\""));
		send(AgentMessageCommand.GET_AGENT_CONFIG, 0);
		AgentConfig config = expect(AgentMessageCommand.AGENT_CONFIG, 0).getAgentConfig();
		assertEquals("agenthost", config.getHostname());
		ConnectionInfo c = config.getConnections().next();
		assertEquals(a, c.getPort());
		assertEquals("c" + a, c.getName());
		assertEquals("g", c.getGroup());
		// The max_channels attribute is reported as the maximum number of connections.
		assertEquals(3, c.getMaxConnections());
		assertEquals(ConnectionState.STOPPED, c.getRunState());
		send(AgentMessageCommand.START_SERVER, a);
		expect(AgentMessageCommand.SERVER_STARTED, a);
		// the same AgentConfig object, sent again, carries its new state
		assertEquals(ConnectionState.ONLINE, askState(a));
	}

	@Test
	void startAndStopServer() throws Exception {
		int a = listen().getLocalPort();
		startAgent(connection(a, "max_channels=\"3\""));
		send(AgentMessageCommand.START_SERVER, a);
		assertEquals("agenthost", expect(AgentMessageCommand.SERVER_STARTED, a).getHostname());
		// A heartbeat follows within a few 200 ms intervals once the server is online.
		expect(AgentMessageCommand.HEARTBEAT, a);
		SmallworldConnection c = agent.serverMap.get(a);
		send(AgentMessageCommand.STOP_SERVER, a);
		expect(AgentMessageCommand.SERVER_STOPPED, a);
		assertTrue(c.isStopped());
		// A server stopped on request is not made ready to start again.
		assertFalse(c.isReadyToStart());
		assertEquals(ConnectionState.STOPPED, stateOf(agent.getServerState(), a));
	}

	@Test
	void restartServerStopsItAndStartsItAgain() throws Exception {
		int a = listen().getLocalPort();
		startAgent(connection(a, "max_channels=\"3\""));
		send(AgentMessageCommand.START_SERVER, a);
		expect(AgentMessageCommand.SERVER_STARTED, a);
		send(AgentMessageCommand.RESTART_SERVER, a);
		expect(AgentMessageCommand.SERVER_STOPPED, a);
		expect(AgentMessageCommand.SERVER_STARTED, a);
		send(AgentMessageCommand.PREPARE_RESTART_SERVER, a);
		assertEquals("agenthost", expect(AgentMessageCommand.RESTART_SERVER_PREPARED, a).getHostname());
	}

	@Test
	@SuppressWarnings("unchecked")
	void logInfoReturnsTheServersLinesForTheRequestBetweenTheDates() throws Exception {
		int a = listen().getLocalPort();
		startAgent(connection(a, "max_channels=\"3\""));
		Date before = new Date(System.currentTimeMillis() - 1000);
		send(AgentMessageCommand.START_SERVER, a);
		expect(AgentMessageCommand.SERVER_STARTED, a);
		SmallworldConnection c = agent.serverMap.get(a);
		// The output is read by another thread, so the test waits until both script lines are
		// kept.
		waitUntil(() -> c.getLogData(null, null, null).size() == 2);
		AgentMessage m = new AgentMessage(AgentMessageCommand.LOG_INFO);
		m.setPort(a);
		// Only the INFO line holds req-7; the dates, from a second before the start to a minute
		// ahead, cover both lines.
		m.setMessageProperty("requestID", "req-7");
		m.setMessageProperty("startDate", before);
		m.setMessageProperty("endDate", new Date(System.currentTimeMillis() + 60000));
		out.writeObject(m);
		List<LogEntry> entries = (List<LogEntry>) expect(AgentMessageCommand.LOG_INFO, a).getMessageProperty("logEntries");
		assertEquals(1, entries.size());
		assertEquals("INFO req-7 first", entries.get(0).getMessage());
		// Entries found for a request carry that request's id.
		assertEquals("req-7", entries.get(0).getRequestID());

		// The first word of the line, WARN, gives the entry's level.
		assertEquals("WARN", c.getLogData(null, null, null).get(1).getLevel().toString());
		// An end date before the server started finds no lines.
		assertTrue(c.getLogData(null, null, before).isEmpty());
	}

	@Test
	void autostartConnectionStartsAndIncompleteConnectionIsSkipped() throws Exception {
		int b = listen().getLocalPort();
		int skipped = listen().getLocalPort();
		// The connection given no extra attributes is not set up by the agent.
		startAgent(connection(b, "max_channels=\"2\" autostart=\"true\"") + connection(skipped, ""));
		// its SERVER_STARTED may come before the agent reaches the GSS server; heartbeats follow
		expect(AgentMessageCommand.HEARTBEAT, b);
		assertEquals(ConnectionState.ONLINE, askState(b));
		assertTrue(agent.getServerState().containsPort(b));
		assertFalse(agent.getServerState().containsPort(skipped));
		assertNull(agent.serverMap.get(skipped));
	}

	@Test
	void agentShutdownEndsItsServers() throws Exception {
		int a = listen().getLocalPort();
		startAgent(connection(a, "max_channels=\"3\""));
		send(AgentMessageCommand.START_SERVER, a);
		expect(AgentMessageCommand.SERVER_STARTED, a);
		SmallworldConnection c = agent.serverMap.get(a);
		c.onAgentShutdown();
		expect(AgentMessageCommand.SERVER_STOPPED, a);
		assertTrue(c.isStopped());
	}

	@Test
	void serverThatEndsByItselfIsRestartedOnlyWhenTheAgentStartedIt() throws Exception {
		// The script exits at once with code 3, so the server ends by itself.
		Files.writeString(dir.resolve("quit.sh"), "echo ran; exit 3\n");
		int a = listen().getLocalPort();
		startAgent("<connection port=\"" + a + "\" commandline=\"sh quit.sh\" max_channels=\"1\" autostart=\"true\"/>");
		SmallworldConnection c = agent.serverMap.get(a);
		// Because the connection is autostart and was not started manually, ending makes it ready
		// to start again; the check waits for all three conditions together, since the state
		// passes through STARTING.
		waitUntil(() -> !c.getLogData(null, null, null).isEmpty() && c.isStopped() && c.isReadyToStart());
		// After a manual start the same ending leaves it not ready.
		c.setManuallyStarted(true);
		c.run();
		waitUntil(c::isStopped);
		assertFalse(c.isReadyToStart());
	}

	@Test
	void serverThatStopsAcceptingIsOfflineAndAStartWhileStoppingIsKept() throws Exception {
		// On TERM the script sleeps a second before exiting, which keeps the connection STOPPING
		// long enough to call run during the stop.
		Files.writeString(dir.resolve("slow.sh"), "trap 'sleep 1; exit 0' TERM\nwhile :; do sleep 0.1; done\n");
		ServerSocket server = listen();
		int a = server.getLocalPort();
		startAgent("<connection port=\"" + a + "\" commandline=\"sh slow.sh\" max_channels=\"1\"/>");
		SmallworldConnection c = agent.serverMap.get(a);
		c.run();
		waitUntil(() -> stateOf(agent.getServerState(), a) == ConnectionState.ONLINE);
		// Closing the listening socket makes the probe fail, so the next heartbeat check reports
		// OFFLINE.
		server.close();
		waitUntil(() -> stateOf(agent.getServerState(), a) == ConnectionState.OFFLINE);
		c.stopConnection();
		// A start during STOPPING returns at once but keeps the connection ready, so it is started
		// after it has ended.
		c.run();
		assertTrue(c.isStopping() && c.isReadyToStart());
	}

	@Test
	void commandThatCannotStartReportsTheServerStopped() throws Exception {
		int a = listen().getLocalPort();
		// The process cannot be started, and the failure is reported as SERVER_STOPPED.
		startAgent("<connection port=\"" + a + "\" commandline=\"no-such-command-here\" max_channels=\"1\"/>");
		send(AgentMessageCommand.START_SERVER, a);
		expect(AgentMessageCommand.SERVER_STOPPED, a);
		assertEquals(ConnectionState.STOPPED, stateOf(agent.getServerState(), a));
	}

	@Test
	void connectionAttributesFallBackToTheDefaultConnection() throws Exception {
		// Connections 1 and 2 take any attribute they lack from default_connection: "0x10" reads
		// as 16, connection 1's own startup_dir and autostart win, commandline is null as neither
		// element has one, and both names, one missing and one blank, come back as "-".
		GSSAgentConfig config = new GSSAgentConfig(new ByteArrayInputStream(("<gssagent>"
				+ "<default_connection startup_dir=\"/d\" max_channels=\"0x10\" autostart=\"true\"/>"
				+ "<connection port=\"1\" startup_dir=\"/own\" autostart=\"false\"/><connection port=\"2\" name=\" \"/>"
				+ "</gssagent>").getBytes()));
		assertEquals("/own", config.getStringConnectionProperty(1, "startup_dir"));
		assertEquals("/d", config.getStringConnectionProperty(2, "startup_dir"));
		assertEquals(16, config.getIntegerConnectionProperty(1, "max_channels"));
		assertFalse(config.getBooleanConnectionProperty(1, "autostart"));
		assertTrue(config.getBooleanConnectionProperty(2, "autostart"));
		assertNull(config.getStringConnectionProperty(2, "commandline"));
		assertEquals(List.of(1, 2), config.getConnectionPorts());
		assertEquals(List.of("-", "-"), config.getConnectionNames());
	}

	@Test
	void configThatIsMissingOrBreaksTheSchemaIsRefused() throws Exception {
		// A missing file is refused with an AgentException caused by FileNotFoundException.
		AgentException e = assertThrows(AgentException.class, () -> new GSSAgent(new File(dir.toFile(), "none.xml").toString()));
		assertTrue(e.getCause() instanceof java.io.FileNotFoundException);

		Path config = dir.resolve("bad.xml");
		// A connection without a port breaks the schema.
		Files.writeString(config, "<gssagent><connection name=\"no port\"/>" + LOG4J + "</gssagent>");
		e = assertThrows(AgentException.class, () -> new GSSAgent(config.toString()));
		assertEquals("The agent configuration file is not valid.", e.getMessage());

		// This passes the schema but lacks the log4j element.
		Files.writeString(config, "<gssagent startup_delay=\"0\"><server port=\"1\"/></gssagent>");
		e = assertThrows(AgentException.class, () -> new GSSAgent(config.toString()));
		assertEquals("The agent configuration holds no log4j:configuration element.", e.getMessage());
	}

	@Test
	void sampleConfigIsValid() throws Exception {
		// Reads the sample gssagent.xml from the working directory, which must be the module
		// folder, and expects three connections in it.
		GSSAgentConfig config = new GSSAgentConfig(new java.io.FileReader("gssagent.xml"));
		assertNotNull(config.getLog4jConfig());
		assertEquals(3, config.getConnectionPorts().size());
	}
}
