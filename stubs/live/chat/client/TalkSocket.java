// Stand-in for live.chat.client.TalkSocket (the live-room chat client of a remote comment service; not a
// published artifact). There is no remote service: sockets of the same room id in this process form the
// room. connect() answers null (connected); send() answers {"code":0} and hands the message, as a
// "comment" JSON, to every listening socket of the room, itself included.
package live.chat.client;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TalkSocket {

    /** Answer of connect and send: null for success, otherwise the error or the server's reply. */
    public interface Callback {
        void onResult(String data);
    }

    /** A message of the room: its type and its JSON data. */
    public interface MessageListener {
        void onMessage(String msgType, String data);
    }

    public static final String TYPE_COMMENT = "comment";

    private static final Map<Integer, List<TalkSocket>> ROOMS = new ConcurrentHashMap<>();

    private final int mRoomId;
    private final String mUsername;
    private final String mUid;
    private String mHeadUrl = "";
    private volatile boolean mConnected;
    private volatile MessageListener mListener;

    public TalkSocket(int roomId, String username, String uid) {
        mRoomId = roomId;
        mUsername = username;
        mUid = uid;
    }

    public void setHeadUrl(String headUrl) {
        mHeadUrl = headUrl;
    }

    public void connect(Callback callback) {
        mConnected = true;
        List<TalkSocket> room = ROOMS.get(mRoomId);
        if (room == null) {
            room = new CopyOnWriteArrayList<>();
            List<TalkSocket> existing = ((ConcurrentHashMap<Integer, List<TalkSocket>>) ROOMS).putIfAbsent(mRoomId, room);
            if (existing != null) {
                room = existing;
            }
        }
        room.add(this);
        if (callback != null) {
            callback.onResult(null);
        }
    }

    /** Starts handing the room's messages to the listener; returns an error text, or null. */
    public String startListening(MessageListener listener) {
        if (!mConnected) {
            return "not connected";
        }
        mListener = listener;
        return null;
    }

    public void send(String message, Callback callback) {
        if (!mConnected) {
            if (callback != null) {
                callback.onResult("{\"code\":-1,\"msg\":\"not connected\"}");
            }
            return;
        }
        String data;
        try {
            data = new JSONObject()
                    .put("username", mUsername)
                    .put("uid", mUid)
                    .put("headUrl", mHeadUrl)
                    .put("message", message)
                    .put("time", System.currentTimeMillis() / 1000)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        List<TalkSocket> room = ROOMS.get(mRoomId);
        if (room != null) {
            for (TalkSocket socket : room) {
                MessageListener listener = socket.mListener;
                if (listener != null) {
                    listener.onMessage(TYPE_COMMENT, data);
                }
            }
        }
        if (callback != null) {
            callback.onResult("{\"code\":0,\"msg\":\"ok\"}");
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void close() {
        mConnected = false;
        mListener = null;
        List<TalkSocket> room = ROOMS.get(mRoomId);
        if (room != null) {
            room.remove(this);
        }
    }
}
