/*
 * Stand-in for the game's socket.io server (a game server, not rebuilt), for the tests: on
 * 127.0.0.1 and a free port, it sends each "from_client" message back to its sender as
 * "from_server". Point the app at it with the preference "SocketServerUrl" = url().
 */
package gameserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;

public class EchoServer implements AutoCloseable {
    private final SocketIOServer server;
    private final int port;

    public EchoServer() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("from_client", String.class,
                (client, message, ack) -> client.sendEvent("from_server", message));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    @Override
    public void close() {
        server.stop();
    }
}
