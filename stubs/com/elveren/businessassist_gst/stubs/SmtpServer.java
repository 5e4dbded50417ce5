/*
 * Stand-in for the SMTP mail server the app sends through (the forgot-password mail goes
 * out over SMTP with GmailSender/JavaMail); that server can't be had here. This small replacement
 * speaks enough SMTP for JavaMail (EHLO/HELO, AUTH PLAIN or LOGIN accepting any password, MAIL,
 * RCPT, DATA, RSET, NOOP, QUIT; no TLS), accepts each message and keeps it, in memory and as
 * mail-<n>.eml in its directory, so a run can read it. Listens on 127.0.0.1 only.
 */
package com.elveren.businessassist_gst.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class SmtpServer {
    private final ServerSocket serverSocket;
    private final Path directory;
    private final List<ReceivedMail> messages = Collections.synchronizedList(new ArrayList<>());
    private final Thread acceptThread;
    private volatile boolean running = true;

    /** One accepted message: the envelope, the user it logged in as (or null) and the raw text. */
    public static final class ReceivedMail {
        private final String from;
        private final List<String> recipients;
        private final String authUser;
        private final String data;
        private final Path file;

        ReceivedMail(String from, List<String> recipients, String authUser, String data, Path file) {
            this.from = from;
            this.recipients = Collections.unmodifiableList(new ArrayList<>(recipients));
            this.authUser = authUser;
            this.data = data;
            this.file = file;
        }

        public String getFrom() {
            return from;
        }

        public List<String> getRecipients() {
            return recipients;
        }

        public String getAuthUser() {
            return authUser;
        }

        /** The message as sent after DATA (headers and body, CRLF line ends). */
        public String getData() {
            return data;
        }

        public Path getFile() {
            return file;
        }
    }

    private SmtpServer(int port, Path directory) throws IOException {
        this.directory = Files.createDirectories(directory);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptThread = new Thread(this::acceptLoop, "smtp-stub-accept");
        acceptThread.setDaemon(true);
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free port), writing messages into directory. */
    public static SmtpServer start(int port, Path directory) throws IOException {
        SmtpServer smtp = new SmtpServer(port, directory);
        smtp.acceptThread.start();
        return smtp;
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public String getHost() {
        return "127.0.0.1";
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public Path getDirectory() {
        return directory;
    }

    /** The messages accepted so far, oldest first. */
    public List<ReceivedMail> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Thread session = new Thread(() -> serve(socket), "smtp-stub-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             OutputStream raw = s.getOutputStream()) {
            Writer out = new OutputStreamWriter(raw, StandardCharsets.UTF_8);
            reply(out, "220 127.0.0.1 ESMTP stand-in ready");
            String from = null;
            String authUser = null;
            List<String> recipients = new ArrayList<>();
            String line;
            while ((line = in.readLine()) != null) {
                String upper = line.toUpperCase();
                if (upper.startsWith("EHLO")) {
                    reply(out, "250-127.0.0.1 greets you\r\n250-AUTH PLAIN LOGIN\r\n250-8BITMIME\r\n250 SIZE 10485760");
                } else if (upper.startsWith("HELO")) {
                    reply(out, "250 127.0.0.1");
                } else if (upper.startsWith("AUTH PLAIN")) {
                    String answer = line.length() > "AUTH PLAIN ".length() ? line.substring("AUTH PLAIN ".length()).trim() : null;
                    if (answer == null || answer.isEmpty()) {
                        reply(out, "334 ");
                        answer = in.readLine();
                    }
                    String[] parts = decode(answer).split("\u0000");
                    authUser = parts.length > 1 ? parts[1] : parts[0];
                    reply(out, "235 2.7.0 Authentication successful");
                } else if (upper.startsWith("AUTH LOGIN")) {
                    String user = line.length() > "AUTH LOGIN ".length() ? line.substring("AUTH LOGIN ".length()).trim() : "";
                    if (user.isEmpty()) {
                        reply(out, "334 VXNlcm5hbWU6");
                        user = in.readLine();
                    }
                    authUser = decode(user);
                    reply(out, "334 UGFzc3dvcmQ6");
                    in.readLine();
                    reply(out, "235 2.7.0 Authentication successful");
                } else if (upper.startsWith("MAIL FROM:")) {
                    from = address(line.substring("MAIL FROM:".length()));
                    recipients.clear();
                    reply(out, "250 2.1.0 OK");
                } else if (upper.startsWith("RCPT TO:")) {
                    if (from == null) {
                        reply(out, "503 5.5.1 MAIL first");
                    } else {
                        recipients.add(address(line.substring("RCPT TO:".length())));
                        reply(out, "250 2.1.5 OK");
                    }
                } else if (upper.equals("DATA")) {
                    if (recipients.isEmpty()) {
                        reply(out, "503 5.5.1 RCPT first");
                        continue;
                    }
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    StringBuilder data = new StringBuilder();
                    String dataLine;
                    while ((dataLine = in.readLine()) != null && !dataLine.equals(".")) {
                        data.append(dataLine.startsWith(".") ? dataLine.substring(1) : dataLine).append("\r\n");
                    }
                    int number;
                    Path file;
                    synchronized (messages) {
                        number = messages.size() + 1;
                        file = directory.resolve("mail-" + number + ".eml");
                        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
                        messages.add(new ReceivedMail(from, recipients, authUser, data.toString(), file));
                    }
                    from = null;
                    recipients.clear();
                    reply(out, "250 2.0.0 OK queued as " + number);
                } else if (upper.equals("RSET")) {
                    from = null;
                    recipients.clear();
                    reply(out, "250 2.0.0 OK");
                } else if (upper.startsWith("NOOP")) {
                    reply(out, "250 2.0.0 OK");
                } else if (upper.equals("QUIT")) {
                    reply(out, "221 2.0.0 Bye");
                    return;
                } else if (upper.equals("STARTTLS")) {
                    reply(out, "454 4.7.0 TLS not available");
                } else {
                    reply(out, "502 5.5.2 Command not recognized");
                }
            }
        } catch (SocketException e) {
            // client went away
        } catch (IOException e) {
            // a broken session only ends that session
        }
    }

    private static void reply(Writer out, String text) throws IOException {
        out.write(text + "\r\n");
        out.flush();
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
    }

    /** "<a@b>" or "<a@b> SIZE=123" gives a@b. */
    private static String address(String text) {
        String t = text.trim();
        int open = t.indexOf('<');
        int close = t.indexOf('>');
        return open >= 0 && close > open ? t.substring(open + 1, close) : t.split(" ")[0];
    }
}
