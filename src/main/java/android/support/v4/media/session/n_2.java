/*
 * Adds prepare actions to a media session callback bridge. b_2 extends m_2.b_2 with four onPrepare
 * handlers, and each one calls the matching method on a; the three that take extras first run
 * MediaSessionCompat.ensureClassLoader on the Bundle. a_2 extends m_2.a_2 with the same prepare
 * methods. createCallback wraps an a_2 in a b_2, and getCallingPackage reads the calling package
 * from a MediaSession by reflection.
 */
package android.support.v4.media.session;

import android.content.Intent;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class n_2 {
    static class b_2<T extends a_2> extends m_2.b_2<T> {

        public b_2(T callback) {
            super(callback);
        }

        @Override
        public void onPrepare() {
            a.onPrepare();
        }

        @Override
        public void onPrepareFromMediaId(String mediaId, Bundle extras) {
            // ensureClassLoader sets the class loader on extras before the handoff, so Parcelable
            // values inside the Bundle can be unmarshalled by the receiving callback.
            MediaSessionCompat.ensureClassLoader(extras);
            a.onPrepareFromMediaId(mediaId, extras);
        }

        @Override
        public void onPrepareFromSearch(String query, Bundle extras) {
            MediaSessionCompat.ensureClassLoader(extras);
            a.onPrepareFromSearch(query, extras);
        }

        @Override
        public void onPrepareFromUri(Uri uri, Bundle extras) {
            MediaSessionCompat.ensureClassLoader(extras);
            a.onPrepareFromUri(uri, extras);
        }
    }

    public interface a_2 extends m_2.a_2 {
        void onPrepare();
        void onPrepareFromMediaId(String mediaId, Bundle extras);
        void onPrepareFromSearch(String query, Bundle extras);
        void onPrepareFromUri(Uri uri, Bundle extras);
        // Base Callback methods
        @Override
        void onPlay();
        @Override
        void onPlayFromMediaId(String mediaId, Bundle extras);
        @Override
        void onPlayFromSearch(String query, Bundle extras);
        @Override
        void onSkipToQueueItem(long id);
        @Override
        void onPause();
        @Override
        void onStop();
        @Override
        void onSkipToNext();
        @Override
        void onSkipToPrevious();
        @Override
        void onFastForward();
        @Override
        void onRewind();
        @Override
        void onSeekTo(long pos);
        @Override
        void onSetRating(Object ratingObj);
        @Override
        void onSetRating(Object ratingObj, Bundle extras);
        @Override
        void onCustomAction(final String action, final Bundle extras);
        @Override
        boolean onMediaButtonEvent(Intent mediaButtonEvent);
        @Override
        void onPlayFromUri(Uri uri, Bundle extras);
        @Override
        void onCommand(String command, Bundle extras,
                       ResultReceiver cb);
    }

    /**
     * Wraps the given callback in a b_2; the result is typed Object, so callers must cast it to
     * use it.
     */
    public static Object createCallback(a_2 playbackCallback) {
        return new b_2<>(playbackCallback);
    }

    /**
     * The cast sits outside the try, so a non-MediaSession argument throws ClassCastException.
     * Otherwise the method returns the reflected method's String result, or null when the method
     * is absent or inaccessible. getMethod finds only public methods, including inherited ones.
     */
    public static String getCallingPackage(Object mediaSessionObj) {
        MediaSession mediaSession = (MediaSession) mediaSessionObj;
        try {
            // looked up reflectively since it is not part of the public API
            Method method = mediaSession.getClass().getMethod("getCallingPackage");
            // An exception thrown by the invoked method arrives wrapped in
            // InvocationTargetException, which is caught below, so it also yields null.
            return (String) method.invoke(mediaSession);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            return null;
        }
    }
}
