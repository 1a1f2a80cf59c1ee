/*
 * Loads short sounds into one SoundPool and plays them through integer handles that loadSound
 * returns. Four parallel lists share each handle as their index. m_soundLoading holds the pool's
 * sample id while loading. m_sounds holds it once it is ready, and -1 before that. m_playIds holds
 * the live stream id: -1 for none, -2 for a looped play asked for during loading. m_volumes holds
 * the volume as a fraction. onLoadComplete, called back by the pool, moves the id across and
 * starts a waiting loop; every play, stop and volume method first checks that the handle is in
 * range.
 */
package com.bririmex.core;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.ArrayList;

public class ASSoundManager implements SoundPool.OnLoadCompleteListener {

    private static final String TAG = "SoundManager";

    private final ArrayList<Integer> m_sounds;
    private final ArrayList<Integer> m_soundLoading;
    private final ArrayList<Integer> m_playIds;
    private final ArrayList<Float> m_volumes;
    private SoundPool m_soundPool;
    /**
     * Negative volumes count as 0, but there is no upper clamp here: 150 percent gives 1.5f, and
     * only playSound cuts it to 1.
     */
    private float volume(int _index) {
        return Math.max(0f, m_volumes.get(_index));
    }

    public ASSoundManager() {
        createNewSoundPool();

        m_sounds = new ArrayList<>();
        m_playIds = new ArrayList<>();
        m_soundLoading = new ArrayList<>();
        m_volumes= new ArrayList<>();
    }

    /**
     * Runs from the constructor before the lists exist; up to 20 streams may sound at once.
     */
    protected void createNewSoundPool() {
            AudioAttributes attributes =
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();
            m_soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .setMaxStreams(20)
                    .build();
    }

    /**
     * Returns the new handle, which is the list size before adding, or -1 when the file is missing
     * or opening fails. Loading finishes asynchronously, so the handle only plays after
     * onLoadComplete.
     */
    public int loadSound(String _filename) {
        int sampleId;
            try {
                _filename = ASCore.getAssetsName(_filename);
                if(!ASCore.assetsExists(_filename)){
                    ASCore.logE(TAG, "Can not find sound file '" + _filename + "'");
                    return -1;
                }
                // An absolute name is a downloaded file in the data dir, as getAssetsName gives it.
                if (_filename.startsWith("/")) {
                    sampleId = m_soundPool.load(_filename, 1);
                } else {
                    final AssetFileDescriptor fd = ASCore.core.m_context.getAssets().openFd(_filename);
                    sampleId = m_soundPool.load(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength(), 1);
                    fd.close();
                }
                m_soundPool.setOnLoadCompleteListener(this);
                // All four lists grow together so one index stays valid in each; the volume starts
                // at full.
                m_soundLoading.add(sampleId);
                m_volumes.add(1f);
                m_sounds.add(-1);
                m_playIds.add(-1);
                return m_sounds.size() - 1;
            } catch (Exception e) {
                ASCore.logE(TAG, "Error while loading sound file '" + _filename + "'");
                return -1;
            }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // A nonzero status is a failed load; that handle then stays at -1 and plays of it are
            // ignored.
            if (status != 0) {
                ASCore.logE(TAG, "loading error Status:" + status);
                return;
            }
            boolean found = false;

            int sound = 0;
            for (; sound < m_soundLoading.size(); sound++) {
                if (m_soundLoading.get(sound) == sampleId) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                ASCore.logE(TAG, "sound sample not found");
                return;
            }
            // The handle is now ready: m_sounds gets the real sample id, which the play methods
            // check for being nonnegative.
            m_soundLoading.set(sound, -1);
            m_sounds.set(sound, sampleId);

            // -2 marks a looped sound requested while it was still loading
            if (m_playIds.get(sound) == -2) {
                playLoopedSound(sound);
            }
    }

    /**
     * Stops every stream and also turns -2 into -1, so looped plays still waiting for their load
     * are dropped as well.
     */
    void pause() {
        for(int i = 0;i < m_playIds.size(); i++) {
            stopSound(i);
            m_playIds.set(i, -1);
        }
    }

    public void pauseSound(int _sound) {

        if (m_sounds.size() <= _sound || _sound < 0)
            return;

        final int playId = m_playIds.get(_sound);
        if (playId <= 0)
            return;

        // The stream id is forgotten after pausing, so a later play starts a new stream rather
        // than resuming this one.
        m_soundPool.pause(playId);
        m_playIds.set(_sound, -1);
    }

    public void playLoopedSound(int _sound) {
        if (m_sounds.size() <= _sound || _sound < 0)
            return;

        // A positive stream id means the loop already runs, so repeated calls do not stack loops.
        // The loop count of -1 below makes the pool repeat until stopped.
        if (m_playIds.get(_sound) > 0)
            return;

        final int sampleId = m_sounds.get(_sound);
        if (sampleId < 0) {
            m_playIds.set(_sound, -2);
            return;
        }
        float volF = volume(_sound);
        int playId = m_soundPool.play(sampleId, volF, volF,
                1, -1, 1.0f);
        m_playIds.set(_sound, playId);
    }

    public void playSound(int _sound) {
        try {
            if (m_sounds.size() <= _sound || _sound < 0)
                return;

            final int sampleId = m_sounds.get(_sound);
            if (sampleId < 0)
                return;

            float volF = volume(_sound);
            if (volF > 1)
                volF = 1;

            final int playId = m_soundPool.play(sampleId, volF, volF,
                    1, 0, 1.0f);

            // Only the last shot's stream id is kept, so stopSound and setVolume reach just that
            // one, and a looped stream's id on the same handle is overwritten.
            m_playIds.set(_sound, playId);
        } catch (Exception e) {
            ASCore.logE(TAG, "Error while playing sound ");
        }
    }

    public void setVolume(int _percent) {
        for(int i = 0;i < m_sounds.size(); i++) {
            setVolume(i, _percent);
        }
    }

    public void stopSound(int _sound) {
        if (m_sounds.size() <= _sound || _sound < 0)
            return;

        final int playId = m_playIds.get(_sound);

        if (playId <= 0)
            return;

        m_soundPool.stop(playId);
        m_playIds.set(_sound,-1);
    }
    public void setVolume(int _sound, int _percent) {
        if (m_sounds.size() <= _sound || _sound < 0)
            return;

        // Example: 50 percent is stored as 0.5f and applied at once to a playing stream; otherwise
        // it takes effect on the next play.
        m_volumes.set(_sound, _percent / 100.0f);

        final int playId = m_playIds.get(_sound);
        if (playId <= 0)
            return;

        float volF = volume(_sound);
        m_soundPool.setVolume(playId, volF, volF);
    }

}
