/*
 * Plays one media file at a time from the classpath through a single MMAPI Player. play picks a
 * content type from the file extension, closes any earlier player, creates a new one and starts a
 * thread. That thread's run realizes, prefetches, sets the loop count and volume, then starts
 * playback. play and run both synchronize on this object, so run cannot begin until play has
 * returned. stop closes the current player, and stopIfInfinite stops only endlessly looping sound.
 */
package com.valroto.dice;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.Log;

final public class SoundPlayer implements Runnable {

    /**
     * Holds at most one player: play replaces it and stop closes it.
     */
    private Player player;
    private String fileName = null;
    private int loopCount = 0;
    /**
     * Passed to VolumeControl.setLevel, whose scale runs from 0 to 100.
     */
    private int volume = 70;
    
    private Thread playerThread;

    public SoundPlayer() {
    }

    /**
     * Runs on playerThread and blocks until play releases the lock.
     */
    public final synchronized void run() {
        if (player != null) {
            try {
                player.realize();
                player.prefetch();
                player.setLoopCount(loopCount);

                VolumeControl vc = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
                vc.setLevel(volume);

                player.start();
            } catch (MediaException me1) {
            }
        }
    }

    public final synchronized void play(String uri, int loopCount) throws IOException, MediaException {
        // A repeat request for the same file while it is STARTED returns early, so looping music
        // is not restarted.
        if (fileName != null && fileName.equals(uri)) {
            if (player != null && player.getState() == Player.STARTED) {
                Log.print("重复播放了");
                return;
            }
        }

        // content type chosen from the file extension
        String type = null;
        // The extension is the text after the last dot, lowercased: "/0.mid" gives "mid" and
        // audio/midi. A name with no dot or an unlisted extension leaves type null and ends in the
        // NullPointerException below.
        int k = uri.lastIndexOf('.');

        if (k >= 0) {
            String s = uri.substring(k + 1).toLowerCase();
            if (s.equals("mpg") || s.equals("avi")) {
                type = "video/mpeg";
            } else if (s.equals("mid") || s.equals("kar") || s.equals("wof")) {
                type = "audio/midi";
            } else if (s.equals("wav")) {
                type = "audio/x-wav";
            } else if (s.equals("jts")) {
                type = "audio/x-tone-seq";
            } else if (s.equals("txt")) {
                type = "audio/x-txt";
            } else if (s.equals("amr")) {
                type = "audio/amr";
            } else if (s.equals("awb")) {
                type = "audio/amr-wb";
            } else if (s.equals("gif")) {
                type = "image/gif";
            } else {
                Log.print("不支持的格式");
            }
        }
        // fileName is set before the check, so even a rejected call records the new name.
        this.fileName = uri;
        if (fileName == null || type == null) {
            throw new NullPointerException("文件名不对");
        }

        this.loopCount = loopCount;
        // The previous player is closed before the new one is created.
        if (player != null) {
            player.close();
            player = null;
        }
        InputStream is = this.getClass().getResourceAsStream(fileName);
        player = Manager.createPlayer(is, type);
        if (playerThread != null) {
            playerThread = null;
        }

        playerThread = new Thread(this);
        playerThread.start();
    }

    public final void stopIfInfinite() {
        if (player != null) {
            // In MMAPI, CLOSED is state 0, so this test passes for any player that is not closed.
            if (player.getState() > 0) {
                processStop();
            }
        }
    }

    private void processStop() {
        // Only a loop count of -1, meaning endless repetition, leads to a stop.
        if (player != null && loopCount == -1 && player.getState() > 0) {
            stop();
        }
    }

    public final synchronized void stop() {
        // Only a player that is past UNREALIZED is closed. The thread reference is cleared either
        // way.
        if (player != null && player.getState() != Player.UNREALIZED) {
            player.close();
            player = null;
            System.gc();
        }
        playerThread = null;
    }
}
