/*
 * Asynchronous operations on an installation: its ID, a token that can be forced to refresh,
 * deletion, and ID change listeners.
 */
package app.installation;

import app.installation.listener.FidListener;
import app.installation.listener.FidListenerHandle;
import com.google.android.gms.tasks.Task;

import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationsApi  {

    Task<String> getId();

    Task<InstallationTokenResult> getToken(boolean forceRefresh);

    Task<Void> delete();

    FidListenerHandle registerFidListener(FidListener fidListener);

}
