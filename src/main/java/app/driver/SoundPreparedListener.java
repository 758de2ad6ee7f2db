package app.driver;

import android.media.MediaPlayer;

/**
 * Starts a popup sound as soon as the player has prepared it (playSound prepares asynchronously).
 */
public class SoundPreparedListener implements MediaPlayer.OnPreparedListener
{
    @Override
    public void onPrepared(MediaPlayer mp)
    {
        // Runs only once preparation completes, because calling start on a player that is still
        // preparing throws IllegalStateException.
        mp.start();
    }
}
