/*
 * Plays one media resource at a time on a separate thread. play picks a MIME type from the file
 * extension, closes any earlier Player, builds a new one from a classpath resource and starts a
 * thread whose run realizes and prefetches it, applies the loop count and volume, then starts
 * playback. play, run and stop all lock the same instance, so the new thread's run waits until
 * play has returned.
 */
package com.valroto.game;

import java.io.IOException;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.Log;

public final class AudioPlayer implements Runnable {
    private Player player;
    private String fileName=null;
    private int loopCount=0;
    /**
     * Level passed to VolumeControl, whose scale runs from 0 to 100.
     */
    private int volume=70;
    private Thread playerThread;
    
    public synchronized final void run() {
        if(player != null){
            try{
                player.realize();
                player.prefetch();
                // In the media API a count of -1 loops without end, and stopIfInfinite relies on
                // that value.
                player.setLoopCount(loopCount);
                VolumeControl vc=(VolumeControl)((Controllable)player).getControl("VolumeControl");
                vc.setLevel(volume);
                player.start();
            } catch(MediaException me){
                // A failure here leaves the player unstarted and is not reported to the caller.
                return ;
            }
        }
    }
    
    public synchronized final void play(String fileName, int loopCount) throws IOException, MediaException {
        // A request is skipped only when it names the file already loaded and that player is
        // STARTED; the same file after it has finished, or any other file, is loaded again.
        if ((this.fileName == null || !this.fileName.equals(fileName)) ||
                (player == null || player.getState() != Player.STARTED)){
            String type=null;
            int i=fileName.lastIndexOf('.');
            if(i>=0){
                String ext = fileName.substring(i+1).toLowerCase();
                if (ext.equals("mpg") || ext.equals("avi")) {
                    type = "video/mpeg";
                } else if(ext.equals("mid") || ext.equals("kar") || ext.equals("wof")){
                    type = "audio/midi";
                } else if (ext.equals("wav")) {
                    type = "audio/x-wav";
                } else if(ext.equals("jts")) {
                    type = "audio/x-tone-seq";
                } else if (ext.equals("txt")) {
                    type = "audio/x-txt";
                } else if(ext.equals("amr")) {
                    type = "audio/amr";
                } else if (ext.equals("awb")) {
                    type = "audio/amr-wb";
                } else if (ext.equals("gif")) {
                    type = "image/gif";
                } else {
                    Log.print("不支持的格式");
                }
            }
            
            this.fileName = fileName;
            // A name without a dot, or with an unlisted extension, leaves type null, so play ends
            // here with a NullPointerException after fileName has already been replaced.
            if (this.fileName == null || type == null) {
                throw new NullPointerException("文件名不对");
            }
            
            this.loopCount = loopCount;
            if (player != null) {
                player.close();
                player = null;
            }
            
            player=Manager.createPlayer(getClass().
                    getResourceAsStream(fileName),type);
            
            
            // The earlier thread reference is only dropped, not interrupted.
            if (playerThread != null) {
                playerThread = null;
            }
            
            playerThread = new Thread(this);
            playerThread.start();
        } else {
            Log.print("重复播放了");
        }
    }
    
    /**
     * Stops only looping playback (loopCount -1) on a player past UNREALIZED, so a finite clip is
     * left to finish; the close itself goes through the synchronized stop.
     */
    public final void stopIfInfinite(){
        int state = Player.UNREALIZED;
        if(player != null){
            state = player.getState();
        }
        
        if(state > Player.UNREALIZED){
            if(player!=null && loopCount == -1 &&
                    player.getState() > Player.UNREALIZED){
                this.stop();
            }
        }
    }
   public synchronized final void stop(){
        if(player != null && player.getState() !=
                Player.UNREALIZED){
            player.close();
            player = null;
            System.gc();
        }
        playerThread = null;
    }
}
