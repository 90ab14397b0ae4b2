/*
 * Keeps a single Socket.IO connection whose server URL comes from the shared preferences, with a
 * fixed default. SocketConnect creates the socket and registers the listener only once, then
 * connects on every call; SocketDisconnect keeps the socket so a later connect reuses it. Outgoing
 * text goes out as "from_client" events; each "from_server" event is turned into a string and
 * handed to native code on the GL thread.
 */
package slide.wordFrenzy;

import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

public class SocketManager
{
    private static Socket m_socket;
    private static boolean m_hasInitialized = false;

    public static void SocketConnect()
    {
        try
        {
            Log.d("dd", "cp1 socket connect");
            if (!m_hasInitialized)
            {
                m_socket = IO.socket(SlideUtil.GetPrefString("SocketServerUrl", "https://socket-server.example"));
                m_socket.on("from_server", onNewMessage);
                // Set only after the socket is created and the listener added, so if IO.socket
                // throws, the next call tries again.
                m_hasInitialized = true;
            }
            m_socket.connect();
        }
        catch (Exception e)
        {
            Log.d("dd", "cp1 error "+e);
        }
    }

    public static void SocketDisconnect()
    {
        try
        {
            Log.d("dd", "cp1 socket disconnect");
            if (m_socket != null) m_socket.disconnect();
        }
        catch (Exception e)
        {
            Log.d("dd", "cp1 error "+e);
        }
    }

    public static void SocketSendMsg(final String msg_)
    {
        try
        {
            // Before SocketConnect has created the socket, this call fails inside the try and is
            // only logged.
            m_socket.emit("from_client", msg_);
        }
        catch (Exception e)
        {
            Log.d("dd", "cp1 error "+e);
        }
    }

    private static Emitter.Listener onNewMessage = new Emitter.Listener()
    {
        @Override
        public void call(Object... args)
        {
            // Only the first argument is used; string concatenation turns null into "null".
            SocketMsgSafe(""+args[0]);
        }
    };

    // hands the message to native code on the GL thread
    public static void SocketMsgSafe(final String msg_)
    {
        // Messages that arrive while no GL view is set are dropped, not queued.
        if (SlideUtil.mGLView!=null)
        {
            SlideUtil.mGLView.queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    SocketMsg(msg_);
                }
            });
        }
    }

    public native static void SocketMsg(String str);
}
