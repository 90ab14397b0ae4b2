/*
 * Sends messages through SocketManager to a local EchoServer and checks the "game" log: only the
 * message sent while connected comes back, and messages sent before connecting or after
 * disconnecting never show up there.
 */
package slide.wordFrenzy;

import static org.junit.Assert.assertFalse;

import gameserver.EchoServer;

import org.junit.Test;

public class SocketTest extends AppTestSupport {
    @Test
    public void messagesGoToTheServerAndComeBackToNativeCode() throws Exception {
        launch();
        SocketManager.SocketSendMsg("too early");
        awaitLog("dd", "cp1 error");

        try (EchoServer server = new EchoServer()) {
            SlideUtil.SetPrefString("SocketServerUrl", server.url());
            SocketManager.SocketConnect();
            SocketManager.SocketSendMsg("hello");
            awaitLog("game", "SocketMsg(hello)");
            SocketManager.SocketDisconnect();
            SocketManager.SocketSendMsg("after the end");
            // Waits a second so that, if the message sent after disconnecting were echoed, it
            // would be logged before the checks run.
            SlideUtil.Sleep(1000);
        }
        glIdle();
        assertFalse(logs("game").contains("SocketMsg(too early)"));
        assertFalse(logs("game").contains("SocketMsg(after the end)"));
    }
}
