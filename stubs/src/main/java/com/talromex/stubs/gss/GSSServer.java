/*
 * Stand-in for the GSS server, the host program that commands the GSS agents on other machines and
 * cannot run here. It listens on a loopback port, takes the agent's connection (Java-serialised
 * AgentMessages), sends the commands typed on its standard input and prints what the agent sends.
 */
package com.talromex.stubs.gss;

import com.talromex.gss.connector.agent.AgentConfig;
import com.talromex.gss.connector.agent.AgentMessage;
import com.talromex.gss.connector.agent.AgentMessageCommand;
import com.talromex.gss.connector.agent.ConnectionInfo;
import com.talromex.gss.connector.logging.LogEntry;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Usage: GSSServer PORT. Type one command a line: GET_AGENT_CONFIG, START_SERVER port, STOP_SERVER port,
 * RESTART_SERVER port, PREPARE_RESTART_SERVER port, LOG_INFO port [request id].
 */
public class GSSServer {

	private static ObjectOutputStream out;

	public static void main(String[] args) throws Exception {
		final ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress());
		System.out.println("GSS server stand-in on port " + server.getLocalPort() + "; waiting for the agent");
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						serve(server.accept());
					} catch (Exception e) {
						System.out.println("agent connection closed: " + e);
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+");
			if (words[0].length() == 0) {
				continue;
			}
			try {
				AgentMessage m = new AgentMessage(AgentMessageCommand.valueOf(words[0].toUpperCase()));
				if (words.length > 1) {
					m.setPort(Integer.parseInt(words[1]));
				}
				if (m.getCommand() == AgentMessageCommand.LOG_INFO) {
					m.setMessageProperty("requestID", words.length > 2 ? words[2] : null);
					m.setMessageProperty("startDate", new Date(0));
					m.setMessageProperty("endDate", new Date());
				}
				send(m);
			} catch (Exception e) {
				System.out.println("cannot send: " + e);
			}
		}
		server.close();
	}

	private static synchronized void send(AgentMessage m) throws Exception {
		if (out == null) {
			throw new IllegalStateException("no agent connected");
		}
		out.writeObject(m);
		out.flush();
		out.reset();
	}

	private static void serve(Socket s) throws Exception {
		System.out.println("agent connected from " + s.getInetAddress().getHostAddress());
		synchronized (GSSServer.class) {
			out = new ObjectOutputStream(s.getOutputStream());
		}
		ObjectInputStream in = new ObjectInputStream(s.getInputStream());
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;com.talromex.gss.**;!*"));
		while (true) {
			print((AgentMessage) in.readObject());
		}
	}

	@SuppressWarnings("unchecked")
	private static void print(AgentMessage m) {
		System.out.println("<- " + m.getCommand() + (m.getHostname() != null ? " " + m.getHostname() : "")
				+ (m.getPort() != 0 ? " port " + m.getPort() : ""));
		AgentConfig config = m.getAgentConfig();
		if (config != null) {
			for (Iterator<ConnectionInfo> i = config.getConnections(); i.hasNext(); ) {
				ConnectionInfo c = i.next();
				System.out.println("   " + config.getHostname() + " port " + c.getPort() + " name " + c.getName()
						+ " group " + c.getGroup() + " max_channels " + c.getMaxConnections() + " " + c.getRunState());
			}
		}
		List<LogEntry> entries = (List<LogEntry>) m.getMessageProperty("logEntries");
		if (entries != null) {
			System.out.println("   " + entries.size() + " log entries");
			for (LogEntry e : entries) {
				System.out.println("   " + e.getTimestamp() + " " + e.getLevel() + " " + e.getMessage());
			}
		}
	}
}
