/*
 * Stand-in for the UPnP network and the TV on it (a DLNA media renderer). The app's casting code
 * (package listener) searches this network for renderers and sends the chosen one its AVTransport
 * controls: set the media URL, play, pause, stop, seek, ask the position. The UPnP stack the app
 * was written for is not served by Maven Central, and there is no TV on this machine's network, so
 * this plain stand-in answers instead: one TV is always found, and it keeps its state (current URL,
 * transport state, position) for as long as the process lives, as a real TV would between searches.
 */
package com.tellavex.electronicworkshop.tv;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The control point's view of the network: the devices it has found (its registry) and the
 * listeners told when devices are found or forgotten.
 */
public class UpnpNetwork {

    /** Transport states, named as UPnP AVTransport names them. */
    public static final String PLAYING = "PLAYING";
    public static final String PAUSED_PLAYBACK = "PAUSED_PLAYBACK";
    public static final String STOPPED = "STOPPED";
    public static final String TRANSITIONING = "TRANSITIONING";

    /** Registry listener: a device answered a search, or was forgotten. */
    public interface Listener {
        void deviceAdded(Tv tv);

        void deviceRemoved(Tv tv);
    }

    /** Subscriber to a renderer's AVTransport events. */
    public interface EventListener {
        void transportStateChanged(Tv tv, String state);
    }

    /** The TV in the room. It is on the network whenever the app searches. */
    private static final Tv TV = new Tv("uuid:tellavex-standin-tv-1", "Living Room TV");

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Tv> devices = new LinkedHashMap<>();

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Sends a search to the network; each renderer not known yet is added and reported. */
    public void search() {
        Tv found = TV;
        synchronized (devices) {
            if (devices.containsKey(found.getUdn())) {
                return;
            }
            devices.put(found.getUdn(), found);
        }
        for (Listener l : listeners) {
            l.deviceAdded(found);
        }
    }

    /** Forgets every device found on the network, telling the listeners. */
    public void removeAllRemoteDevices() {
        List<Tv> gone;
        synchronized (devices) {
            gone = new ArrayList<>(devices.values());
            devices.clear();
        }
        for (Tv tv : gone) {
            for (Listener l : listeners) {
                l.deviceRemoved(tv);
            }
        }
    }

    /** This control point announces no devices of its own, so there are none to remove. */
    public void removeAllLocalDevices() {
    }

    public Collection<Tv> getDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices.values());
        }
    }

    /** Leaves the network: the found devices and the listeners are dropped. */
    public void shutdown() {
        listeners.clear();
        synchronized (devices) {
            devices.clear();
        }
    }

    /** The TV's renderer: takes the transport controls and keeps its state. */
    public static class Tv {
        private final String udn;
        private final String friendlyName;
        private final List<EventListener> subscribers = new CopyOnWriteArrayList<>();
        private String url;
        private String state = STOPPED;
        private long positionMs;
        private long playingSince;

        Tv(String udn, String friendlyName) {
            this.udn = udn;
            this.friendlyName = friendlyName;
        }

        public String getUdn() {
            return udn;
        }

        public String getFriendlyName() {
            return friendlyName;
        }

        public synchronized String getUrl() {
            return url;
        }

        public synchronized String getTransportState() {
            return state;
        }

        /** Loads a new media URL from its start. A missing URL is refused. */
        public boolean setAVTransportURI(String newUrl) {
            synchronized (this) {
                if (newUrl == null || newUrl.length() == 0) {
                    return false;
                }
                url = newUrl;
                positionMs = 0;
                state = TRANSITIONING;
            }
            send(TRANSITIONING);
            return true;
        }

        /** Plays the loaded URL; refused when nothing was loaded. */
        public boolean play() {
            synchronized (this) {
                if (url == null) {
                    return false;
                }
                if (!PLAYING.equals(state)) {
                    playingSince = SystemClock.elapsedRealtime();
                    state = PLAYING;
                }
            }
            send(PLAYING);
            return true;
        }

        /** Pauses, keeping the position; only possible while playing. */
        public boolean pause() {
            synchronized (this) {
                if (!PLAYING.equals(state)) {
                    return false;
                }
                positionMs = getPositionMs();
                state = PAUSED_PLAYBACK;
            }
            send(PAUSED_PLAYBACK);
            return true;
        }

        /** Stops and goes back to the start; the URL stays loaded. */
        public boolean stop() {
            synchronized (this) {
                positionMs = 0;
                state = STOPPED;
            }
            send(STOPPED);
            return true;
        }

        /** Moves to a position (ms) of the loaded URL. */
        public synchronized boolean seek(long toMs) {
            if (url == null || toMs < 0) {
                return false;
            }
            positionMs = toMs;
            playingSince = SystemClock.elapsedRealtime();
            return true;
        }

        /** Position in ms; it runs on while playing. */
        public synchronized long getPositionMs() {
            if (PLAYING.equals(state)) {
                return positionMs + SystemClock.elapsedRealtime() - playingSince;
            }
            return positionMs;
        }

        /** A new subscriber is first sent the current state, as a UPnP event subscription is. */
        public void subscribe(EventListener listener) {
            subscribers.add(listener);
            listener.transportStateChanged(this, getTransportState());
        }

        public void unsubscribe(EventListener listener) {
            subscribers.remove(listener);
        }

        private void send(String newState) {
            for (EventListener l : subscribers) {
                l.transportStateChanged(this, newState);
            }
        }
    }
}
