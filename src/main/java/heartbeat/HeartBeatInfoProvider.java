package heartbeat;

import com.google.android.gms.tasks.Task;

/**
 * Supplies the heartbeat header value asynchronously as a Task.
 */
public interface HeartBeatInfoProvider {
  /**
   * Provides the HeartBeat header String.
   */
  Task<String> getHeartBeatsHeader();
}
