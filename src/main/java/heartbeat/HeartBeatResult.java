package heartbeat;

import com.google.auto.value.AutoValue;

import java.util.List;

/** Holds a user agent and the dates on which it was used. */
@AutoValue
public abstract class HeartBeatResult {

  /**
   * Pairs a user agent with its used dates; AutoValue generates equals, hashCode and toString.
   */
  public static HeartBeatResult create(String userAgent, List<String> usedDates) {
    return new AutoValue_HeartBeatResult(userAgent, usedDates);
  }

  public abstract String getUserAgent();

  public abstract List<String> getUsedDates();
}
